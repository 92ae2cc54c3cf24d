/*
 * Confirmation dialog for a pickup point before an order is placed. The distance string, in
 * metres, goes through formatDistance. The distance and pickup-time rows are hidden when their
 * values are missing. Both buttons dismiss first and then call the listener set through
 * setListener, if any.
 */
package com.norsalia.users.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norsalia.users.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 提交订单前确认提货点：名称、距离、地址、可自提时间；“确认下单”回调 onReturn，“更换提货点”回调 onChange。
 */
public class CommitOrderDialog extends Dialog {

    public interface OnReturnMessageListener {
        void onReturn();

        void onChange();
    }

    private OnReturnMessageListener listener;

    public CommitOrderDialog(Context context, String name, String distance, String address, String pickTime) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.dialog_commit_order);
        ((TextView) findViewById(R.id.commit_name_tv)).setText(name);
        ((TextView) findViewById(R.id.commit_address_tv)).setText(address);
        TextView distanceTv = findViewById(R.id.commit_distance_tv);
        String d = formatDistance(distance);
        // formatDistance returns null for a missing or non-numeric distance, and that row is then
        // hidden.
        distanceTv.setVisibility(d == null ? View.GONE : View.VISIBLE);
        distanceTv.setText("距您：" + d);
        TextView timeTv = findViewById(R.id.commit_time_tv);
        // An empty pickup time hides its row.
        timeTv.setVisibility(TextUtils.isEmpty(pickTime) ? View.GONE : View.VISIBLE);
        timeTv.setText("可自提时间：" + pickTime);
        findViewById(R.id.commit_change_tv).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onChange();
            }
        });
        findViewById(R.id.commit_sure_tv).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onReturn();
            }
        });
    }

    /** 米数转文字：1000 米以内 “xxm”，以上 “x.xkm”（去掉 .0），超过 9.9km 为 “9.9+km”；空或非数字返回 null */
    private static String formatDistance(String distance) {
        double m;
        try {
            // Catching RuntimeException covers both a null input (NullPointerException) and text
            // that is not a number (NumberFormatException).
            m = Double.parseDouble(distance);
        } catch (RuntimeException e) {
            return null;
        }
        if (m <= 1000) {
            // The fraction is truncated: 850.7 gives "850m", and exactly 1000 still gives "1000m".
            return (int) m + "m";
        }
        // For example, 12000 m is 12 km, which is more than 9.9, so the result is "9.9+km".
        if (m / 1000 > 9.9) {
            return "9.9+km";
        }
        // Locale.US fixes the decimal separator to a dot, so the ".0" check below works on every
        // device locale.
        String s = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(m / 1000);
        // 2500 gives "2.5km" and 3000 gives "3.0", which is trimmed to "3km".
        return (s.endsWith(".0") ? s.substring(0, s.length() - 2) : s) + "km";
    }

    public void setListener(OnReturnMessageListener listener) {
        this.listener = listener;
    }
}
