package com.norsalia.users.beans;

/** EventBus: settle the checked cart lines. */
public class CommitGoods {
}
