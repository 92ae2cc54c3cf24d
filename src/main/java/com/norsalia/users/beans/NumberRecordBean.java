/*
 * One invite record holds the invitee's nickname, the time added and the rebate amount, all kept
 * as the strings received, so any arithmetic or formatting needs parsing first.
 */
package com.norsalia.users.beans;

/** One invite record. */
public class NumberRecordBean {
    private String nickName;
    private String addTime;
    private String rebateAmount;
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getAddTime() { return addTime; }
    public void setAddTime(String addTime) { this.addTime = addTime; }
    public String getRebateAmount() { return rebateAmount; }
    public void setRebateAmount(String rebateAmount) { this.rebateAmount = rebateAmount; }
}
