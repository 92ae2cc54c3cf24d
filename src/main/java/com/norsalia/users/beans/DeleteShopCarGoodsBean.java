/*
 * Carries the cart lines to delete as one event; the list reference is stored as passed and is
 * final but not copied.
 */
package com.norsalia.users.beans;

import java.util.List;

/** EventBus: delete these cart lines. */
public class DeleteShopCarGoodsBean {
    private final List<YxGoodsListBean> yxGoodsListBean;
    public DeleteShopCarGoodsBean(List<YxGoodsListBean> yxGoodsListBean) { this.yxGoodsListBean = yxGoodsListBean; }
    public List<YxGoodsListBean> getYxGoodsListBean() { return yxGoodsListBean; }
}
