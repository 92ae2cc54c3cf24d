/*
 * Holds an answer with resultcode and resultdesc, plus a result giving the remaining pay time, the
 * total amount and the shop name.
 */
package com.norsalia.users.beans;

public class RemainTimeResult {
    private String resultcode;
    private String resultdesc;
    private RemainTimeBean result;
    public String getResultcode() { return resultcode; }
    public void setResultcode(String resultcode) { this.resultcode = resultcode; }
    public String getResultdesc() { return resultdesc; }
    public void setResultdesc(String resultdesc) { this.resultdesc = resultdesc; }
    public RemainTimeBean getResult() { return result; }
    public void setResult(RemainTimeBean result) { this.result = result; }
    public static class RemainTimeBean {
        /**
         * remainPayTime and totalAmount are strings, so a countdown or a sum must parse them
         * first. A null result means none of the three values is available.
         */
        private String remainPayTime;
        private String totalAmount;
        private String shopName;
        public String getRemainPayTime() { return remainPayTime; }
        public void setRemainPayTime(String remainPayTime) { this.remainPayTime = remainPayTime; }
        public String getTotalAmount() { return totalAmount; }
        public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
        public String getShopName() { return shopName; }
        public void setShopName(String shopName) { this.shopName = shopName; }
    }
}
