/*
 * Decodes the key text with Base64Codec, builds an RSA private key through KeyFactory, signs the
 * content's UTF-8 bytes and Base64-encodes the signature.
 */
package com.selroria.edu.tools.crypto;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs text with SHA1WithRSA using a Base64-encoded PKCS#8 private key; returns null on failure.
 */
public class RsaSigner {
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
            KeyFactory factory = KeyFactory.getInstance("RSA");
            PrivateKey key = factory.generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            byte[] byteSigned = signature.sign();
            return Base64Codec.encode(byteSigned);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
