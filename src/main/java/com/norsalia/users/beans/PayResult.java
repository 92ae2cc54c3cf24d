package com.norsalia.users.beans;

import java.util.Map;

/** Alipay PayTask result map. */
public class PayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;
    public PayResult(Map<String, String> map) {
        resultStatus = map.get("resultStatus");
        result = map.get("result");
        memo = map.get("memo");
    }
    public String getResultStatus() { return resultStatus; }
    public String getResult() { return result; }
    public String getMemo() { return memo; }
}
