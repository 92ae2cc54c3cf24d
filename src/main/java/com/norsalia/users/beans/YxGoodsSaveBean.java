/*
 * Holds one cart row exactly as DBTools writes and reads it, field for column, and is
 * Serializable.
 */
package com.norsalia.users.beans;

import java.io.Serializable;

/** A local cart row: goods id and count (goodsType 0 community cart, 1 shop cart). */
public class YxGoodsSaveBean implements Serializable {
    private String goodsId;
    /**
     * num and both prices are text, matching the TEXT columns in DBTools; any counting needs a
     * parse first.
     */
    private String num;
    private String goodsPrice;
    private String goodsOriginalPrice;
    /**
     * An int that defaults to 0 when never set, so an unset row lands in the type 0 cart.
     */
    private int goodsType;
    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public String getNum() { return num; }
    public void setNum(String num) { this.num = num; }
    public String getGoodsPrice() { return goodsPrice; }
    public void setGoodsPrice(String goodsPrice) { this.goodsPrice = goodsPrice; }
    public String getGoodsOriginalPrice() { return goodsOriginalPrice; }
    public void setGoodsOriginalPrice(String goodsOriginalPrice) { this.goodsOriginalPrice = goodsOriginalPrice; }
    public int getGoodsType() { return goodsType; }
    public void setGoodsType(int goodsType) { this.goodsType = goodsType; }
}
