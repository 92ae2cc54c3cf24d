package com.norsalia.users.beans;

import java.util.Map;

/** Alipay PayTask result map. */
public class PayResult {
    private final String resultStatus;
    private final String result;
    /**
     * Reads the two keys from the map once. A missing key leaves that field null, and a null map
     * throws NullPointerException.
     */
    public PayResult(Map<String, String> map) {
        resultStatus = map.get("resultStatus");
        result = map.get("result");
    }
    public String getResultStatus() { return resultStatus; }
    public String getResult() { return result; }
}
