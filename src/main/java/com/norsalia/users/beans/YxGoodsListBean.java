/*
 * Holds one goods line that appears in the goods lists, the home blocks, the search and shop
 * results and the cart events, with text fields plus a few typed local fields. Identity rests on
 * goodsId alone. equals and hashCode both read only that field, so two instances from different
 * lists with the same goodsId count as the same goods in a HashSet, a HashMap or List.contains and
 * indexOf, whatever their other fields hold. Prices, stock, limits and flags are Strings that
 * readers must parse. cartNum, num, checked and enableNewUser are the only typed fields, and they
 * start at 0, 0, true and false.
 */
package com.norsalia.users.beans;

/** A goods line of the shop lists and the cart; equal by goodsId. */
public class YxGoodsListBean {
    /**
     * Since goodsId drives hashCode, changing it while the bean sits in a HashSet or as a HashMap
     * key leaves it in the wrong bucket, and later lookups miss it.
     */
    private String goodsId;
    private String goodsName;
    private String goodsImg;
    private String goodsSpec;
    /**
     * price, originalPrice, priceNewUser and seckillPrice are independent strings; which one
     * applies is not decided in this class.
     */
    private String price;
    private String originalPrice;
    private String priceNewUser;
    private String seckillPrice;
    /**
     * isSeckill and isForSale are String flags, so checks on them must compare text values.
     */
    private String isSeckill;
    private String isForSale;
    /**
     * qty and limitedNumber are text too; comparing a count with either needs Integer.parseInt or
     * similar, which throws NumberFormatException on empty or non-numeric text.
     */
    private String qty;
    private String limitedNumber;
    private String goodsYNewUserId;
    /**
     * priceStrategy and the four discount fields below only carry values; no price is derived from
     * them here.
     */
    private String priceStrategy;
    private String discountAmount;
    private String discountRate;
    private String discountAmountNewUser;
    private String discountRateNewUser;
    private String saleCount;
    private String hotSaleSort;
    private String firstTypeName;
    private String firstLabel;
    private String secondLabel;
    private String thirdLabel;
    private String sessionStatus;
    private String sessionTime;
    private String endTime;
    private String presaleDeliveryTime;
    /**
     * quantity and goodsAmount are Strings, unlike cartNum and num below, which are int.
     */
    private String quantity;
    private String goodsAmount;
    /**
     * cartNum and num start at 0; no code here keeps them in step with quantity or with each
     * other.
     */
    private int cartNum;
    private int num;
    /**
     * Starts true, so a newly built bean counts as selected until setChecked(false) is called.
     */
    private boolean checked = true;
    /**
     * Starts false until set.
     */
    private boolean enableNewUser;
    /**
     * True only when the argument is a YxGoodsListBean and this goodsId is non-null and equal to
     * its goodsId. For example, two beans with goodsId "7" but different cartNum are equal. A bean
     * whose goodsId is null equals no bean.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof YxGoodsListBean && goodsId != null && goodsId.equals(((YxGoodsListBean) o).goodsId);
    }
    /**
     * Consistent with equals: equal beans share a goodsId and therefore a hash, and a null goodsId
     * hashes to 0.
     */
    @Override
    public int hashCode() { return goodsId == null ? 0 : goodsId.hashCode(); }
    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public String getGoodsName() { return goodsName; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public String getGoodsImg() { return goodsImg; }
    public void setGoodsImg(String goodsImg) { this.goodsImg = goodsImg; }
    public String getGoodsSpec() { return goodsSpec; }
    public void setGoodsSpec(String goodsSpec) { this.goodsSpec = goodsSpec; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getOriginalPrice() { return originalPrice; }
    public void setOriginalPrice(String originalPrice) { this.originalPrice = originalPrice; }
    public String getPriceNewUser() { return priceNewUser; }
    public void setPriceNewUser(String priceNewUser) { this.priceNewUser = priceNewUser; }
    public String getSeckillPrice() { return seckillPrice; }
    public void setSeckillPrice(String seckillPrice) { this.seckillPrice = seckillPrice; }
    public String getIsSeckill() { return isSeckill; }
    public void setIsSeckill(String isSeckill) { this.isSeckill = isSeckill; }
    public String getIsForSale() { return isForSale; }
    public void setIsForSale(String isForSale) { this.isForSale = isForSale; }
    public String getQty() { return qty; }
    public void setQty(String qty) { this.qty = qty; }
    public String getLimitedNumber() { return limitedNumber; }
    public void setLimitedNumber(String limitedNumber) { this.limitedNumber = limitedNumber; }
    public String getGoodsYNewUserId() { return goodsYNewUserId; }
    public void setGoodsYNewUserId(String goodsYNewUserId) { this.goodsYNewUserId = goodsYNewUserId; }
    public String getPriceStrategy() { return priceStrategy; }
    public void setPriceStrategy(String priceStrategy) { this.priceStrategy = priceStrategy; }
    public String getDiscountAmount() { return discountAmount; }
    public void setDiscountAmount(String discountAmount) { this.discountAmount = discountAmount; }
    public String getDiscountRate() { return discountRate; }
    public void setDiscountRate(String discountRate) { this.discountRate = discountRate; }
    public String getDiscountAmountNewUser() { return discountAmountNewUser; }
    public void setDiscountAmountNewUser(String discountAmountNewUser) { this.discountAmountNewUser = discountAmountNewUser; }
    public String getDiscountRateNewUser() { return discountRateNewUser; }
    public void setDiscountRateNewUser(String discountRateNewUser) { this.discountRateNewUser = discountRateNewUser; }
    public String getSaleCount() { return saleCount; }
    public void setSaleCount(String saleCount) { this.saleCount = saleCount; }
    public String getHotSaleSort() { return hotSaleSort; }
    public void setHotSaleSort(String hotSaleSort) { this.hotSaleSort = hotSaleSort; }
    public String getFirstTypeName() { return firstTypeName; }
    public void setFirstTypeName(String firstTypeName) { this.firstTypeName = firstTypeName; }
    public String getFirstLabel() { return firstLabel; }
    public void setFirstLabel(String firstLabel) { this.firstLabel = firstLabel; }
    public String getSecondLabel() { return secondLabel; }
    public void setSecondLabel(String secondLabel) { this.secondLabel = secondLabel; }
    public String getThirdLabel() { return thirdLabel; }
    public void setThirdLabel(String thirdLabel) { this.thirdLabel = thirdLabel; }
    public String getSessionStatus() { return sessionStatus; }
    public void setSessionStatus(String sessionStatus) { this.sessionStatus = sessionStatus; }
    public String getSessionTime() { return sessionTime; }
    public void setSessionTime(String sessionTime) { this.sessionTime = sessionTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getPresaleDeliveryTime() { return presaleDeliveryTime; }
    public void setPresaleDeliveryTime(String presaleDeliveryTime) { this.presaleDeliveryTime = presaleDeliveryTime; }
    public String getQuantity() { return quantity; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
    public String getGoodsAmount() { return goodsAmount; }
    public void setGoodsAmount(String goodsAmount) { this.goodsAmount = goodsAmount; }
    public int getCartNum() { return cartNum; }
    public void setCartNum(int cartNum) { this.cartNum = cartNum; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public boolean isEnableNewUser() { return enableNewUser; }
    public void setEnableNewUser(boolean enableNewUser) { this.enableNewUser = enableNewUser; }
}
