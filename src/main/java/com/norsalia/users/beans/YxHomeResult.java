/*
 * Holds a reply that groups a pickup point, a first-level type list, an activity block, new-user
 * goods, pre-sale goods and a list of link columns under one result. The three goods blocks each
 * pair a text count with a list of YxGoodsListBean, so their lines share goodsId-based equality
 * with the other lists and the cart. Every nested class is a plain holder. All blocks and lists
 * start null, and these counts are Strings, unlike the int count in YxGoodsListResultBean.
 */
package com.norsalia.users.beans;

import java.util.List;

public class YxHomeResult {
    /**
     * Null until set, so every nested getter must be reached through a null check on getResult().
     */
    private ResultBean result;
    public ResultBean getResult() { return result; }
    public void setResult(ResultBean result) { this.result = result; }
    /**
     * None of these blocks gets a default, so any of them may be null when its part was never set.
     */
    public static class ResultBean {
        private PickupInfo pickupInfo;
        private List<OneType> oneTypeList;
        private ActivityInfo activityInfo;
        private NewUserGoods newUserGoods;
        private PreSaleGoods preSaleGoods;
        private List<YxRecommendType> appYxColumnList;
        public PickupInfo getPickupInfo() { return pickupInfo; }
        public void setPickupInfo(PickupInfo pickupInfo) { this.pickupInfo = pickupInfo; }
        public List<OneType> getOneTypeList() { return oneTypeList; }
        public void setOneTypeList(List<OneType> oneTypeList) { this.oneTypeList = oneTypeList; }
        public ActivityInfo getActivityInfo() { return activityInfo; }
        public void setActivityInfo(ActivityInfo activityInfo) { this.activityInfo = activityInfo; }
        public NewUserGoods getNewUserGoods() { return newUserGoods; }
        public void setNewUserGoods(NewUserGoods newUserGoods) { this.newUserGoods = newUserGoods; }
        public PreSaleGoods getPreSaleGoods() { return preSaleGoods; }
        public void setPreSaleGoods(PreSaleGoods preSaleGoods) { this.preSaleGoods = preSaleGoods; }
        public List<YxRecommendType> getAppYxColumnList() { return appYxColumnList; }
        public void setAppYxColumnList(List<YxRecommendType> appYxColumnList) { this.appYxColumnList = appYxColumnList; }
        /**
         * A single pickup point; distance and canPickTime are text, so any distance comparison
         * needs a numeric parse first.
         */
        public static class PickupInfo {
            /**
             * Keeps its spelling in both getter and setter; it is the only id in this block.
             */
            private String poindId;
            private String shopName;
            private String shopAddress;
            private String shopPicture;
            private String canPickTime;
            private String distance;
            public String getPoindId() { return poindId; }
            public void setPoindId(String poindId) { this.poindId = poindId; }
            public String getShopName() { return shopName; }
            public void setShopName(String shopName) { this.shopName = shopName; }
            public String getShopAddress() { return shopAddress; }
            public void setShopAddress(String shopAddress) { this.shopAddress = shopAddress; }
            public String getShopPicture() { return shopPicture; }
            public void setShopPicture(String shopPicture) { this.shopPicture = shopPicture; }
            public String getCanPickTime() { return canPickTime; }
            public void setCanPickTime(String canPickTime) { this.canPickTime = canPickTime; }
            public String getDistance() { return distance; }
            public void setDistance(String distance) { this.distance = distance; }
        }
        /**
         * A type id and name pair, with the same shape as YxShopBean.Type but without the selected
         * flag.
         */
        public static class OneType {
            private String typeId;
            private String typeName;
            public String getTypeId() { return typeId; }
            public void setTypeId(String typeId) { this.typeId = typeId; }
            public String getTypeName() { return typeName; }
            public void setTypeName(String typeName) { this.typeName = typeName; }
        }
        /**
         * activityId plus goods lines; count is a String and is not kept equal to
         * goodsList.size().
         */
        public static class ActivityInfo {
            private String activityId;
            private String count;
            private List<YxGoodsListBean> goodsList;
            public String getActivityId() { return activityId; }
            public void setActivityId(String activityId) { this.activityId = activityId; }
            public String getCount() { return count; }
            public void setCount(String count) { this.count = count; }
            public List<YxGoodsListBean> getGoodsList() { return goodsList; }
            public void setGoodsList(List<YxGoodsListBean> goodsList) { this.goodsList = goodsList; }
        }
        /**
         * Same count-plus-list shape as ActivityInfo, without an id.
         */
        public static class NewUserGoods {
            private String count;
            private List<YxGoodsListBean> newUserGoodsList;
            public String getCount() { return count; }
            public void setCount(String count) { this.count = count; }
            public List<YxGoodsListBean> getNewUserGoodsList() { return newUserGoodsList; }
            public void setNewUserGoodsList(List<YxGoodsListBean> newUserGoodsList) { this.newUserGoodsList = newUserGoodsList; }
        }
        /**
         * Same count-plus-list shape as NewUserGoods, under its own list name.
         */
        public static class PreSaleGoods {
            private String count;
            private List<YxGoodsListBean> preSaleGoodsList;
            public String getCount() { return count; }
            public void setCount(String count) { this.count = count; }
            public List<YxGoodsListBean> getPreSaleGoodsList() { return preSaleGoodsList; }
            public void setPreSaleGoodsList(List<YxGoodsListBean> preSaleGoodsList) { this.preSaleGoodsList = preSaleGoodsList; }
        }
        /**
         * A titled picture with linkType and linkId as text; this class does not interpret the
         * link.
         */
        public static class YxRecommendType {
            private String title;
            private String picture;
            private String linkType;
            private String linkId;
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getPicture() { return picture; }
            public void setPicture(String picture) { this.picture = picture; }
            public String getLinkType() { return linkType; }
            public void setLinkType(String linkType) { this.linkType = linkType; }
            public String getLinkId() { return linkId; }
            public void setLinkId(String linkId) { this.linkId = linkId; }
        }
    }
}
