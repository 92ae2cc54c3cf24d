package com.norsalia.users.beans;

/** EventBus: a cart line was checked or unchecked. */
public class ShopCarCheckStatusChanged {
}
