/*
 * Subclass that only narrows the listener type to its own nested interface; the panel, the flags
 * and the click handling all come unchanged from SharePopupWindow.
 */
package com.norsalia.users.ui;

import android.app.Activity;

/**
 * 分享面板（Tc 变体）：与 SharePopupWindow 相同的面板和 flag，监听类型为本类的 OnShareClickListener。
 */
public class ShareTcPopupWindow extends SharePopupWindow {

    public interface OnShareClickListener extends SharePopupWindow.OnShareClickListener {
    }

    public ShareTcPopupWindow(Activity activity, boolean showQQ, boolean showSystemShare, OnShareClickListener listener) {
        super(activity, showQQ, showSystemShare, listener);
    }
}
