package com.norsalia.users.beans;

/** EventBus: the pickup point changed. */
public class ShowZtdBean {
}
