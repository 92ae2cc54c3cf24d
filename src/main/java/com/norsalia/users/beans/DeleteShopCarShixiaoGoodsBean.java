package com.norsalia.users.beans;

/** EventBus: clear the invalid cart lines. */
public class DeleteShopCarShixiaoGoodsBean {
}
