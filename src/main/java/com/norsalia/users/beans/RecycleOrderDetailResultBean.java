/*
 * Holds the detail of one recycle order under result. It carries the type name and weight, the
 * chosen time, the sender's address, name and phone, the order code and the time added, and the
 * status, cancel operator and isFree values. Every field is a string, and result is null until it
 * is set.
 */
package com.norsalia.users.beans;

public class RecycleOrderDetailResultBean {
    private ResultBean result;
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }
    public static class ResultBean {
        private String typeName;
        /**
         * Weight is text, so arithmetic on it needs parsing, and a null or non-numeric value makes
         * Double.parseDouble throw.
         */
        private String weight;
        private String selectTime;
        private String sendAddress;
        private String sendName;
        private String sendPhone;
        private String orderCode;
        private String addTime;
        /**
         * status, cancleOperator and isFree are codes kept as strings; compare them with equals,
         * since == on strings compares references.
         */
        private String status;
        private String cancleOperator;
        private String isFree;
        public String getTypeName() { return typeName; }
        public void setTypeName(String typeName) { this.typeName = typeName; }
        public String getWeight() { return weight; }
        public void setWeight(String weight) { this.weight = weight; }
        public String getSelectTime() { return selectTime; }
        public void setSelectTime(String selectTime) { this.selectTime = selectTime; }
        public String getSendAddress() { return sendAddress; }
        public void setSendAddress(String sendAddress) { this.sendAddress = sendAddress; }
        public String getSendName() { return sendName; }
        public void setSendName(String sendName) { this.sendName = sendName; }
        public String getSendPhone() { return sendPhone; }
        public void setSendPhone(String sendPhone) { this.sendPhone = sendPhone; }
        public String getOrderCode() { return orderCode; }
        public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
        public String getAddTime() { return addTime; }
        public void setAddTime(String addTime) { this.addTime = addTime; }
        public String getStatus() { return status; }
        public void setStatus(String status) { this.status = status; }
        public String getCancleOperator() { return cancleOperator; }
        public void setCancleOperator(String cancleOperator) { this.cancleOperator = cancleOperator; }
        public String getIsFree() { return isFree; }
        public void setIsFree(String isFree) { this.isFree = isFree; }
    }
}
