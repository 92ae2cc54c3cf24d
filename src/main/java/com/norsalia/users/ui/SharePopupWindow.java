/*
 * Bottom share panel built on PopupWindow. The constructor inflates the panel, routes every button
 * to this class's onClick, and hides the QQ pair and the system-share entry according to the two
 * flags. show() anchors the panel at the bottom of the activity's decor view. onClick dismisses it
 * and maps the tapped id to one of the flag constants, which it passes to the listener unless the
 * tap was cancel or no listener was given.
 */
package com.norsalia.users.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norsalia.users.R;

/**
 * 底部分享面板：微信好友、朋友圈、QQ、QQ空间、系统分享，点击回调对应的 flag 后关闭。
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Flag values handed to OnShareClickListener. The value 0 is used inside onClick for taps that
     * must not reach the listener, such as cancel.
     */
    public static final int WEIXIN = 1;
    public static final int WEIXIN_CIRCLE = 2;
    public static final int QQ = 3;
    public static final int QZONE = 4;
    public static final int SYSTEM = 5;

    public interface OnShareClickListener {
        void onClick(int flag);
    }

    private final Activity activity;
    private final OnShareClickListener listener;

    public SharePopupWindow(Activity activity, boolean showQQ, boolean showSystemShare, OnShareClickListener listener) {
        // Passing true as the focusable argument lets the popup take focus, so the back key
        // dismisses it.
        super(LayoutInflater.from(activity).inflate(R.layout.view_share_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.listener = listener;
        View v = getContentView();
        int[] ids = {R.id.share_wx_tv, R.id.share_pyq_tv, R.id.share_qq_tv, R.id.share_qzone_tv, R.id.share_sys_tv, R.id.share_cancel_tv};
        for (int id : ids) {
            v.findViewById(id).setOnClickListener(this);
        }
        // Both QQ targets follow the single showQQ flag. Hidden buttons keep their listeners but
        // cannot be tapped.
        v.findViewById(R.id.share_qq_tv).setVisibility(showQQ ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.share_qzone_tv).setVisibility(showQQ ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.share_sys_tv).setVisibility(showSystemShare ? View.VISIBLE : View.GONE);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setOutsideTouchable(true);
    }

    /** 显示在当前界面底部 */
    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        // Cancel, and any id not listed here, falls through to 0.
        int flag = id == R.id.share_wx_tv ? WEIXIN : id == R.id.share_pyq_tv ? WEIXIN_CIRCLE
                : id == R.id.share_qq_tv ? QQ : id == R.id.share_qzone_tv ? QZONE : id == R.id.share_sys_tv ? SYSTEM : 0;
        if (flag != 0 && listener != null) {
            listener.onClick(flag);
        }
    }
}
