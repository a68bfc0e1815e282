/*
 * Splits a raw payment result into key parts and keeps the resultStatus and result values. memo
 * and unknown keys are ignored, and a missing key leaves its field null.
 */
package com.selroria.edu.tools.crypto;

/**
 * 支付结果解析，原始结果形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // 只在下一个键之前的分号处切分，result 内容里的分号、括号保持原样
        for (String part : rawResult.split(";(?=(resultStatus|memo|result)=\\{)")) {
            if (part.startsWith("resultStatus={")) {
                resultStatus = valueOf(part, "resultStatus={");
            } else if (part.startsWith("result={")) {
                result = valueOf(part, "result={");
            }
        }
    }

    private static String valueOf(String part, String prefix) {
        // Cuts at the last closing brace, so braces inside the value survive; a part with no
        // closing brace throws StringIndexOutOfBoundsException.
        return part.substring(prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
