package com.norsalia.users.beans;

/** EventBus: show the community tab at pos. */
public class ShowFragmentWithPos {
    private final int pos;
    public ShowFragmentWithPos(int pos) { this.pos = pos; }
    public int getPos() { return pos; }
}
