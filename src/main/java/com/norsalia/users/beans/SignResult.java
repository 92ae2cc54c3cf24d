/*
 * Holds the answer to a signing request: resultcode and resultdesc give the outcome, and result
 * carries a payId plus the fields of a WeChat Pay app request, namely partner id, prepay id, nonce
 * string, timestamp, package and sign.
 */
package com.norsalia.users.beans;

public class SignResult {
    private String resultcode;
    private String resultdesc;
    private ResultBean result;
    public String getResultcode() { return resultcode; }
    public void setResultcode(String resultcode) { this.resultcode = resultcode; }
    public String getResultdesc() { return resultdesc; }
    public void setResultdesc(String resultdesc) { this.resultdesc = resultdesc; }
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }
    public static class ResultBean {
        private String payId;
        /**
         * All values are strings kept exactly as received, because a signature covers the exact
         * text; changing any of them, even a timestamp's format, would make the sign check fail.
         */
        private String sign;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        /**
         * Named wxPackage because package is a Java keyword and cannot be a field name; it holds
         * the request's package value.
         */
        private String wxPackage;
        public String getPayId() { return payId; }
        public void setPayId(String payId) { this.payId = payId; }
        public String getSign() { return sign; }
        public void setSign(String sign) { this.sign = sign; }
        public String getPartnerId() { return partnerId; }
        public void setPartnerId(String partnerId) { this.partnerId = partnerId; }
        public String getPrepayId() { return prepayId; }
        public void setPrepayId(String prepayId) { this.prepayId = prepayId; }
        public String getNonceStr() { return nonceStr; }
        public void setNonceStr(String nonceStr) { this.nonceStr = nonceStr; }
        public String getTimeStamp() { return timeStamp; }
        public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }
        public String getWxPackage() { return wxPackage; }
        public void setWxPackage(String wxPackage) { this.wxPackage = wxPackage; }
    }
}
