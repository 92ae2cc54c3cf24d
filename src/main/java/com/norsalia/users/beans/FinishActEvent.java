package com.norsalia.users.beans;

/** EventBus: close the community shop. */
public class FinishActEvent {
}
