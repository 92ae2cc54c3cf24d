package com.norsalia.users.beans;

/** EventBus: an order was made, refresh the community home. */
public class RefreshYouxuanMainList {
}
