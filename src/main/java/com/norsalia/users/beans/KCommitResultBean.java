/*
 * Order-commit answer read through public fields: resultcode, then result's orderId and orderCode.
 */
package com.norsalia.users.beans;

public class KCommitResultBean {
    public String resultcode;
    public Result result;

    public static class Result {
        public String orderId;
        public String orderCode;
    }
}
