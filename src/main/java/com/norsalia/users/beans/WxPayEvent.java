package com.norsalia.users.beans;

/** EventBus: WeChat pay result (0 ok, -1 fail, -2 cancel, -4 denied). */
public class WxPayEvent {
    private final int code;
    public WxPayEvent(int code) { this.code = code; }
    public int getCode() { return code; }
}
