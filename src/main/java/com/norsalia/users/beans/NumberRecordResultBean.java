/*
 * Holds the invite summary answer under result. It carries the invite count and total rebate, the
 * rebate type with fixed and linear rebate values, the couponAmountPerXday and couponCountPerXday
 * values, a phone, a sendUserId and the list of NumberRecordBean invite records. All scalar values
 * are strings.
 */
package com.norsalia.users.beans;

import java.util.ArrayList;
import java.util.List;

public class NumberRecordResultBean {
    private ResultBean result;
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }
    public static class ResultBean {
        private String inviteCount;
        private String rebateAmounts;
        /**
         * Both fixedRebate and linearRebate are stored whatever rebateType holds; nothing in this
         * class picks one of them.
         */
        private String rebateType;
        private String fixedRebate;
        private String linearRebate;
        private String couponAmountPerXday;
        private String couponCountPerXday;
        private String phone;
        private String sendUserId;
        /**
         * Starts as an empty ArrayList, so a result without an invite list still iterates as
         * empty, unlike the null lists of the other answers; only a later
         * setInviteRecodeList(null) makes it null.
         */
        private List<NumberRecordBean> inviteRecodeList = new ArrayList<>();
        public String getInviteCount() { return inviteCount; }
        public void setInviteCount(String inviteCount) { this.inviteCount = inviteCount; }
        public String getRebateAmounts() { return rebateAmounts; }
        public void setRebateAmounts(String rebateAmounts) { this.rebateAmounts = rebateAmounts; }
        public String getRebateType() { return rebateType; }
        public void setRebateType(String rebateType) { this.rebateType = rebateType; }
        public String getFixedRebate() { return fixedRebate; }
        public void setFixedRebate(String fixedRebate) { this.fixedRebate = fixedRebate; }
        public String getLinearRebate() { return linearRebate; }
        public void setLinearRebate(String linearRebate) { this.linearRebate = linearRebate; }
        public String getCouponAmountPerXday() { return couponAmountPerXday; }
        public void setCouponAmountPerXday(String couponAmountPerXday) { this.couponAmountPerXday = couponAmountPerXday; }
        public String getCouponCountPerXday() { return couponCountPerXday; }
        public void setCouponCountPerXday(String couponCountPerXday) { this.couponCountPerXday = couponCountPerXday; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getSendUserId() { return sendUserId; }
        public void setSendUserId(String sendUserId) { this.sendUserId = sendUserId; }
        /**
         * Returns the live list, not a copy, so changes made by a caller show up in this object.
         */
        public List<NumberRecordBean> getInviteRecodeList() { return inviteRecodeList; }
        public void setInviteRecodeList(List<NumberRecordBean> inviteRecodeList) { this.inviteRecodeList = inviteRecodeList; }
    }
}
