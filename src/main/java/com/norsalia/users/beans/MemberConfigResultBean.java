/*
 * Holds the member configuration answer under result. It carries whether the user is a member and
 * until when, a picture, a coupon message, a monthly amount, the couponCountPerXday and
 * couponAmountPerXday values, and a list of coupons, each with an amount and a status. Every value
 * is a string, so any arithmetic or comparison needs parsing first.
 */
package com.norsalia.users.beans;

import java.util.List;

public class MemberConfigResultBean {
    private ResultBean result;
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }
    public static class ResultBean {
        /**
         * A flag kept as text; what it means rests on the string values the answer sends, and it
         * is null when absent.
         */
        private String isMember;
        private String memberEndTime;
        private String rebatePic;
        private String memberCouponMsg;
        /**
         * The amounts and counts are strings, not numbers, and are kept exactly as sent; a null or
         * non-numeric value makes a parse such as Double.parseDouble throw.
         */
        private String monthAmount;
        private String couponCountPerXday;
        private String couponAmountPerXday;
        /**
         * Null rather than empty when the answer had no coupons, since nothing initialises the
         * field.
         */
        private List<CouponsBean> coupons;
        public String getIsMember() { return isMember; }
        public void setIsMember(String isMember) { this.isMember = isMember; }
        public String getMemberEndTime() { return memberEndTime; }
        public void setMemberEndTime(String memberEndTime) { this.memberEndTime = memberEndTime; }
        public String getRebatePic() { return rebatePic; }
        public void setRebatePic(String rebatePic) { this.rebatePic = rebatePic; }
        public String getMemberCouponMsg() { return memberCouponMsg; }
        public void setMemberCouponMsg(String memberCouponMsg) { this.memberCouponMsg = memberCouponMsg; }
        public String getMonthAmount() { return monthAmount; }
        public void setMonthAmount(String monthAmount) { this.monthAmount = monthAmount; }
        public String getCouponCountPerXday() { return couponCountPerXday; }
        public void setCouponCountPerXday(String couponCountPerXday) { this.couponCountPerXday = couponCountPerXday; }
        public String getCouponAmountPerXday() { return couponAmountPerXday; }
        public void setCouponAmountPerXday(String couponAmountPerXday) { this.couponAmountPerXday = couponAmountPerXday; }
        public List<CouponsBean> getCoupons() { return coupons; }
        public void setCoupons(List<CouponsBean> coupons) { this.coupons = coupons; }
        /**
         * One coupon entry; compare status with equals, since == on strings compares references.
         */
        public static class CouponsBean {
            private String amount;
            private String status;
            public String getAmount() { return amount; }
            public void setAmount(String amount) { this.amount = amount; }
            public String getStatus() { return status; }
            public void setStatus(String status) { this.status = status; }
        }
    }
}
