/*
 * Splits a raw payment result on semicolons and picks out three fields by their leading key,
 * taking each value from after the key's "={" up to the part's last "}". Empty or null input
 * leaves all three fields null.
 */
package com.example.jiuyi.uitls;

import android.text.TextUtils;

/**
 * Alipay's synchronous answer of PayTask.pay, "resultStatus={9000};memo={...};result={...}",
 * taken apart. "9000" is paid, "8000" still being confirmed, anything else not paid.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = gatValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    private String gatValue(String content, String key) {
        String prefix = key + "={";
        // For example, "memo={ok}" with key memo: the prefix "memo={" ends at index 6 and the last
        // brace is at 8, giving "ok".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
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
