package com.norsalia.users.event;

/** EventBus: switch ShequYouXuanAct to tab index (1 classify, 2 cart). */
public class ChangeYouXuanTabEvent {
    private final int index;
    public ChangeYouXuanTabEvent(int index) { this.index = index; }
    public int getIndex() { return index; }
}
