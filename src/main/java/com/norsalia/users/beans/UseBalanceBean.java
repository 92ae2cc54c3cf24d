/*
 * Holds one toUpBalance string under result; the amount stays text as received, and result is null
 * when the answer lacked it.
 */
package com.norsalia.users.beans;

public class UseBalanceBean {
    private ResultBean result;
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }
    public static class ResultBean {
        private String toUpBalance;
        public String getToUpBalance() { return toUpBalance; }
        public void setToUpBalance(String toUpBalance) { this.toUpBalance = toUpBalance; }
    }
}
