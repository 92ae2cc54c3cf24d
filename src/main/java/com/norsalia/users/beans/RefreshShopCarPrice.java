package com.norsalia.users.beans;

/** EventBus: reload the cart from the local table. */
public class RefreshShopCarPrice {
}
