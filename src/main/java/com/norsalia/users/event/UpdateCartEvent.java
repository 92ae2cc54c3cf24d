/*
 * Immutable EventBus message holding one cart snapshot: saved lines, item count, total as a double
 * and saving as text. Each value is set once in the constructor, and the list is stored as passed
 * in.
 */
package com.norsalia.users.event;

import com.norsalia.users.beans.YxGoodsSaveBean;
import java.util.ArrayList;

/** EventBus: the hot-list selection (lines, count, amount to pay, saving). */
public class UpdateCartEvent {
    private final ArrayList<YxGoodsSaveBean> beans;
    private final int totalNum;
    private final double totalAmount;
    /**
     * Already formatted text, not a number. HotListFragment formats it with the pattern "0.##"
     * before posting.
     */
    private final String discountAmount;
    public UpdateCartEvent(ArrayList<YxGoodsSaveBean> beans, int totalNum, double totalAmount, String discountAmount) {
        this.beans = beans;
        this.totalNum = totalNum;
        this.totalAmount = totalAmount;
        this.discountAmount = discountAmount;
    }
    public ArrayList<YxGoodsSaveBean> getBeans() { return beans; }
    public int getTotalNum() { return totalNum; }
    public double getTotalAmount() { return totalAmount; }
    public String getDiscountAmount() { return discountAmount; }
}
