package com.norsalia.users.beans;

/** A member card option (type = months, value = price) or a coupon amount. */
public class MemberBean {
    private String type;
    private String value;
    private boolean check;
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public boolean isCheck() { return check; }
    public void setCheck(boolean check) { this.check = check; }
}
