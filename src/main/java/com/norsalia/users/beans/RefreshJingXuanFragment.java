package com.norsalia.users.beans;

/** EventBus: cart counts changed, refresh the goods lists. */
public class RefreshJingXuanFragment {
}
