/*
 * Splits the raw pay result on semicolons and keeps the text between each key's "={" and the last
 * "}" of that part; for example "memo={ok}" gives memo "ok". A null string, or a key that never
 * appears, leaves its field null.
 */
package com.drabelix.sesame.bean;

/**
 * Parses the raw string PayTask.pay returns, "resultStatus={…};memo={…};result={…}", into its
 * status ("9000" paid, "6001" cancelled) and result.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested before result because it also starts with "result"; in the
            // other order the status would land in result.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        return part.substring(prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
