/*
 * Holds a shop reply: resultcode, then a ResultBean with shop info, a list of goods types and a
 * list of activity goods lines. ShopInfo keeps name, picture, order count, delivery time, freight
 * and distance as text. Type pairs an id and name with a local selected flag. actGoodsList is the
 * only list that starts as an empty ArrayList, so it reads as empty rather than null until a
 * setter replaces it, while shopInfo and typeList start null. Unlike the other results here, this
 * reply has no resultdesc.
 */
package com.norsalia.users.beans;

import java.util.ArrayList;
import java.util.List;

public class YxShopBean {
    private String resultcode;
    private ResultBean result;
    public String getResultcode() { return resultcode; }
    public void setResultcode(String resultcode) { this.resultcode = resultcode; }
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }
    public static class ResultBean {
        private ShopInfo shopInfo;
        private List<Type> typeList;
        /**
         * Starting empty lets callers iterate or add without a null check, though
         * setActGoodsList(null) removes that guarantee.
         */
        private List<YxGoodsListBean> actGoodsList = new ArrayList<>();
        public ShopInfo getShopInfo() { return shopInfo; }
        public void setShopInfo(ShopInfo shopInfo) { this.shopInfo = shopInfo; }
        public List<Type> getTypeList() { return typeList; }
        public void setTypeList(List<Type> typeList) { this.typeList = typeList; }
        public List<YxGoodsListBean> getActGoodsList() { return actGoodsList; }
        public void setActGoodsList(List<YxGoodsListBean> actGoodsList) { this.actGoodsList = actGoodsList; }
    }
    public static class ShopInfo {
        private String shopName;
        private String shopPicture;
        private String orderCount;
        private String deliveryTime;
        /**
         * freight and freightRule are both text; no freight amount is worked out from the rule
         * here.
         */
        private String freight;
        private String freightRule;
        private String distance;
        public String getShopName() { return shopName; }
        public void setShopName(String shopName) { this.shopName = shopName; }
        public String getShopPicture() { return shopPicture; }
        public void setShopPicture(String shopPicture) { this.shopPicture = shopPicture; }
        public String getOrderCount() { return orderCount; }
        public void setOrderCount(String orderCount) { this.orderCount = orderCount; }
        public String getDeliveryTime() { return deliveryTime; }
        public void setDeliveryTime(String deliveryTime) { this.deliveryTime = deliveryTime; }
        public String getFreight() { return freight; }
        public void setFreight(String freight) { this.freight = freight; }
        public String getFreightRule() { return freightRule; }
        public void setFreightRule(String freightRule) { this.freightRule = freightRule; }
        public String getDistance() { return distance; }
        public void setDistance(String distance) { this.distance = distance; }
    }
    public static class Type {
        private String typeId;
        private String typeName;
        /**
         * Starts false and is only local state; nothing in Type clears the flag on other Types, so
         * keeping a single selection is up to the caller.
         */
        private boolean selected;
        public String getTypeId() { return typeId; }
        public void setTypeId(String typeId) { this.typeId = typeId; }
        public String getTypeName() { return typeName; }
        public void setTypeName(String typeName) { this.typeName = typeName; }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }
    }
}
