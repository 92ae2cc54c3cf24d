package com.norsalia.users.beans;

/** EventBus: one more of this goods in the community cart. */
public class YxAddClickBean {
    private final YxGoodsListBean yxGoodsListBean;
    public YxAddClickBean(YxGoodsListBean yxGoodsListBean) { this.yxGoodsListBean = yxGoodsListBean; }
    public YxGoodsListBean getYxGoodsListBean() { return yxGoodsListBean; }
}
