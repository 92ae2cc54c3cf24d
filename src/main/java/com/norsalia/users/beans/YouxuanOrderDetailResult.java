/*
 * Holds one order's detail under a result wrapper: codes and status, amounts, payment, delivery or
 * pickup details, and the ordered goods lines. YxOrderDetailBean carries the order fields and a
 * list of GoodsBean, each with name, picture, spec, price, quantity and line amount. Every value,
 * including amounts, times and flags, is a String, so code that reads it must parse or compare it
 * as text. Nothing here checks or converts a value. The wrapper's result, the goods list and each
 * field stay null until set.
 */
package com.norsalia.users.beans;

import java.util.List;

public class YouxuanOrderDetailResult {
    /**
     * Reading any order field goes through getResult() first, which is null until setResult is
     * called.
     */
    private YxOrderDetailBean result;
    public YxOrderDetailBean getResult() { return result; }
    public void setResult(YxOrderDetailBean result) { this.result = result; }
    public static class YxOrderDetailBean {
        private String orderId;
        private String orderCode;
        private String orderStatus;
        private String addTime;
        /**
         * allAmount, discountTotalAmount and totalAmount are three separate strings; no code here
         * derives one from the others, so a screen that shows a total must use the stored value or
         * parse the parts itself.
         */
        private String allAmount;
        private String discountTotalAmount;
        private String totalAmount;
        private String freight;
        private String buyerRemark;
        private String payWay;
        /**
         * Kept as the text it was set with; no countdown or time arithmetic happens in this class.
         */
        private String payRemainTime;
        private String dispatchMode;
        /**
         * Both the cnee fields and the pickup fields below exist on every instance; this class
         * does not tie either set to dispatchMode, so whichever set is not filled simply stays
         * null.
         */
        private String cneeName;
        private String cneeTel;
        private String cneeAddress;
        private String selectTime;
        private String pickupName;
        private String pickupAddress;
        private String pickupCode;
        private String pinkupLeader;
        private String pinkupTel;
        /**
         * A String rather than a boolean, so a check on it must compare text.
         */
        private String isEvaluate;
        /**
         * No default list is set, so code that iterates goods must handle null as well as empty.
         */
        private List<GoodsBean> goods;
        public String getOrderId() { return orderId; }
        public void setOrderId(String orderId) { this.orderId = orderId; }
        public String getOrderCode() { return orderCode; }
        public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
        public String getOrderStatus() { return orderStatus; }
        public void setOrderStatus(String orderStatus) { this.orderStatus = orderStatus; }
        public String getAddTime() { return addTime; }
        public void setAddTime(String addTime) { this.addTime = addTime; }
        public String getAllAmount() { return allAmount; }
        public void setAllAmount(String allAmount) { this.allAmount = allAmount; }
        public String getDiscountTotalAmount() { return discountTotalAmount; }
        public void setDiscountTotalAmount(String discountTotalAmount) { this.discountTotalAmount = discountTotalAmount; }
        public String getTotalAmount() { return totalAmount; }
        public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
        public String getFreight() { return freight; }
        public void setFreight(String freight) { this.freight = freight; }
        public String getBuyerRemark() { return buyerRemark; }
        public void setBuyerRemark(String buyerRemark) { this.buyerRemark = buyerRemark; }
        public String getPayWay() { return payWay; }
        public void setPayWay(String payWay) { this.payWay = payWay; }
        public String getPayRemainTime() { return payRemainTime; }
        public void setPayRemainTime(String payRemainTime) { this.payRemainTime = payRemainTime; }
        public String getDispatchMode() { return dispatchMode; }
        public void setDispatchMode(String dispatchMode) { this.dispatchMode = dispatchMode; }
        public String getCneeName() { return cneeName; }
        public void setCneeName(String cneeName) { this.cneeName = cneeName; }
        public String getCneeTel() { return cneeTel; }
        public void setCneeTel(String cneeTel) { this.cneeTel = cneeTel; }
        public String getCneeAddress() { return cneeAddress; }
        public void setCneeAddress(String cneeAddress) { this.cneeAddress = cneeAddress; }
        public String getSelectTime() { return selectTime; }
        public void setSelectTime(String selectTime) { this.selectTime = selectTime; }
        public String getPickupName() { return pickupName; }
        public void setPickupName(String pickupName) { this.pickupName = pickupName; }
        public String getPickupAddress() { return pickupAddress; }
        public void setPickupAddress(String pickupAddress) { this.pickupAddress = pickupAddress; }
        public String getPickupCode() { return pickupCode; }
        public void setPickupCode(String pickupCode) { this.pickupCode = pickupCode; }
        public String getPinkupLeader() { return pinkupLeader; }
        public void setPinkupLeader(String pinkupLeader) { this.pinkupLeader = pinkupLeader; }
        public String getPinkupTel() { return pinkupTel; }
        public void setPinkupTel(String pinkupTel) { this.pinkupTel = pinkupTel; }
        public String getIsEvaluate() { return isEvaluate; }
        public void setIsEvaluate(String isEvaluate) { this.isEvaluate = isEvaluate; }
        public List<GoodsBean> getGoods() { return goods; }
        public void setGoods(List<GoodsBean> goods) { this.goods = goods; }
        /**
         * One ordered line; price, quantity and goodsAmount are kept as separate strings, and
         * goodsAmount is not computed from price times quantity here.
         */
        public static class GoodsBean {
            private String goodsName;
            private String goodsPicture;
            private String spec;
            private String price;
            private String quantity;
            private String goodsAmount;
            public String getGoodsName() { return goodsName; }
            public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
            public String getGoodsPicture() { return goodsPicture; }
            public void setGoodsPicture(String goodsPicture) { this.goodsPicture = goodsPicture; }
            public String getSpec() { return spec; }
            public void setSpec(String spec) { this.spec = spec; }
            public String getPrice() { return price; }
            public void setPrice(String price) { this.price = price; }
            public String getQuantity() { return quantity; }
            public void setQuantity(String quantity) { this.quantity = quantity; }
            public String getGoodsAmount() { return goodsAmount; }
            public void setGoodsAmount(String goodsAmount) { this.goodsAmount = goodsAmount; }
        }
    }
}
