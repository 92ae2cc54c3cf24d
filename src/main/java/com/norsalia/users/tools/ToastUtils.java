/*
 * Process-wide toast helper that keeps one Toast and cancels it before showing the next, so quick
 * messages replace each other instead of queuing.
 */
package com.norsalia.users.tools;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    private static ToastUtils instance;
    private final Context context;
    private Toast toast;

    private ToastUtils(Context context) {
        // Keeps the application context, so the singleton holds no activity. The context passed to
        // later getInstance calls is ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized ToastUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ToastUtils(context);
        }
        return instance;
    }

    /** Shows the text, replacing the toast still showing. */
    public void showMessage(String message) {
        // Null or empty text shows nothing and leaves the current toast up.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showMessage(int resId) {
        showMessage(context.getString(resId));
    }
}
