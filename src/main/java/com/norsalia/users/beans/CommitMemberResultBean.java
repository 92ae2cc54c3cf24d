/*
 * Wraps the answer to committing a member order: result carries the order's id and code, both as
 * strings, and is null until it is assigned.
 */
package com.norsalia.users.beans;

public class CommitMemberResultBean {
    private ResultBean result;
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }
    /**
     * Static nested, so it can be created without an outer instance.
     */
    public static class ResultBean {
        private String orderId;
        private String orderCode;
        public String getOrderId() { return orderId; }
        public void setOrderId(String orderId) { this.orderId = orderId; }
        public String getOrderCode() { return orderCode; }
        public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
    }
}
