/*
 * Holds precompiled patterns for the phone and password checks, and compares dotted version
 * strings segment by segment through part.
 */
package com.selroria.edu.tools;

import java.util.regex.Pattern;

/**
 * 输入校验工具
 */

public class ValidateUtils {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern LETTER = Pattern.compile("[A-Za-z]");
    private static final Pattern DIGIT = Pattern.compile("[0-9]");

    /**
     * 是否为手机号：11位，1开头，第二位3-9
     */
    public static boolean isPhoneNumber(String phone) {
        return PHONE.matcher(phone).matches();
    }

    /**
     * 密码规则：必须同时包含字母和数字，可以有特殊字符（空格、长度由调用方另行检查）
     */
    public static boolean containsLetterAndDigit(String password) {
        // find succeeds on a match anywhere in the string, so "abc1" passes while "abcd" and
        // "1234" fail.
        return LETTER.matcher(password).find() && DIGIT.matcher(password).find();
    }

    /**
     * 比较版本号，如 "1.2" 与 "1.10"，按点分段逐段比较数字，缺少的段按0计；
     * null 或空串也按0计（AppUpdater 在判空之前就调用）
     * @return current 较旧返回-1，相同返回0，较新返回1
     */
    public static int compareVersions(String current, String latest) {
        String[] a = current == null ? new String[0] : current.split("\\.");
        String[] b = latest == null ? new String[0] : latest.split("\\.");
        // Worked example, "1.2" against "1.10": segment 0 gives 1 and 1, segment 1 gives 2 and 10,
        // so the result is -1.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = part(a, i);
            int y = part(b, i);
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    // 取一段开头的数字，如 "3-beta" 取3；没有数字按0计
    private static int part(String[] parts, int i) {
        if (i >= parts.length) return 0;
        String s = parts[i].trim();
        int end = 0;
        while (end < s.length() && end < 9 && Character.isDigit(s.charAt(end))) end++;
        return end == 0 ? 0 : Integer.parseInt(s.substring(0, end));
    }
}
