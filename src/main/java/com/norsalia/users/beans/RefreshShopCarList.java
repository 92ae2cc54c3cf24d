package com.norsalia.users.beans;

/** EventBus: refresh the cart tab's list. */
public class RefreshShopCarList {
}
