package com.norsalia.users.beans;

/** EventBus: the community cart's totals. */
public class SendPriceToShopCar {
    /**
     * The three prices are strings as set by the sender, while num is an int that stays 0 when
     * never set; nothing in this class checks that the prices agree.
     */
    private String price;
    private String lessPrice;
    private String originalPrice;
    private int num;
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getLessPrice() { return lessPrice; }
    public void setLessPrice(String lessPrice) { this.lessPrice = lessPrice; }
    public String getOriginalPrice() { return originalPrice; }
    public void setOriginalPrice(String originalPrice) { this.originalPrice = originalPrice; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
}
