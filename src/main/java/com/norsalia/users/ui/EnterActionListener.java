/*
 * An editor-action listener that calls its callback once when the keyboard's search or done action
 * fires, or when the Enter key is pressed.
 */
package com.norsalia.users.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 输入框回车/搜索键监听：按下时回调 onEnter。
 */
public class EnterActionListener implements TextView.OnEditorActionListener {

    public interface Callback {
        void onEnter();
    }

    private final Callback callback;

    public EnterActionListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME actions usually arrive with a null event. The hardware Enter key arrives as a key
        // event.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || enter) {
            // Enter sends both a down and an up event. Firing only on down, or on a null event,
            // gives one call per press.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                callback.onEnter();
            }
            // Both halves of the press are consumed. Other actions return false and get the
            // default handling.
            return true;
        }
        return false;
    }
}
