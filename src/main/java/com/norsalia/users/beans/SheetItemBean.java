package com.norsalia.users.beans;

/** One option of the action sheet. */
public class SheetItemBean {
    private String name;

    public SheetItemBean() { }
    public SheetItemBean(String name) { this.name = name; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
