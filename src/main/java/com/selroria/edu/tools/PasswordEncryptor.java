/*
 * Hashes a password to hex text in one pass: digest the bytes, then format each digest byte as two
 * hex digits.
 */
package com.selroria.edu.tools;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码加密：SHA-256 单向摘要，取 UTF-8 字节，输出64位小写十六进制；服务器按同样形式保存密码
 */

public class PasswordEncryptor {
    public static String encrypt(String password) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(Charset.forName("UTF-8")));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff turns the signed byte into 0-255, so -1 prints as ff rather than a
            // sign-extended ffffffff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
