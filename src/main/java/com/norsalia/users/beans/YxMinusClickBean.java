package com.norsalia.users.beans;

/** EventBus: one less of this goods in the community cart. */
public class YxMinusClickBean {
    private final YxGoodsListBean yxGoodsListBean;
    public YxMinusClickBean(YxGoodsListBean yxGoodsListBean) { this.yxGoodsListBean = yxGoodsListBean; }
    public YxGoodsListBean getYxGoodsListBean() { return yxGoodsListBean; }
}
