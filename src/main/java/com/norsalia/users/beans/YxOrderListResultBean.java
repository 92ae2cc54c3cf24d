/*
 * Holds an order-list reply: text status, then a ResultBean with an int count and a list of
 * ListBean orders, each carrying a short goods preview. A ListBean has a smaller field set than
 * YouxuanOrderDetailResult.YxOrderDetailBean. Its status field is named status, not orderStatus,
 * so code moving between the two must map that name.
 */
package com.norsalia.users.beans;

import java.util.List;

/** yxOrder/queryYxOrderList answer. */
public class YxOrderListResultBean {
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
        /**
         * count is independent of list.size(); it starts at 0, and list starts null.
         */
        private int count;
        private List<ListBean> list;

        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        public static class ListBean {
            private String orderId;
            private String orderCode;
            private String status;
            private String totalAmount;
            private String addTime;
            /**
             * goodsNum is text and is not derived from goodsList.size().
             */
            private String goodsNum;
            private List<GoodsBean> goodsList;

            public String getOrderId() { return orderId; }
            public void setOrderId(String orderId) { this.orderId = orderId; }
            public String getOrderCode() { return orderCode; }
            public void setOrderCode(String orderCode) { this.orderCode = orderCode; }
            public String getStatus() { return status; }
            public void setStatus(String status) { this.status = status; }
            public String getTotalAmount() { return totalAmount; }
            public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
            public String getAddTime() { return addTime; }
            public void setAddTime(String addTime) { this.addTime = addTime; }
            public String getGoodsNum() { return goodsNum; }
            public void setGoodsNum(String goodsNum) { this.goodsNum = goodsNum; }
            public List<GoodsBean> getGoodsList() { return goodsList; }
            public void setGoodsList(List<GoodsBean> goodsList) { this.goodsList = goodsList; }
        }

        /**
         * Keeps only name and picture; it is a separate class from the detail GoodsBean, which
         * also has spec, price, quantity and amount.
         */
        public static class GoodsBean {
            private String goodsName;
            private String goodsPicture;

            public String getGoodsName() { return goodsName; }
            public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
            public String getGoodsPicture() { return goodsPicture; }
            public void setGoodsPicture(String goodsPicture) { this.goodsPicture = goodsPicture; }
        }
    }
}
