/*
 * Payment-success page. It sets the title from pay_success_str1, closes when the back arrow is
 * tapped, takes no extras and makes no requests.
 */
package com.norsalia.users.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.norsalia.users.R;
import com.norsalia.users.base.BaseActivity;

/**
 * 支付成功页面
 */
public class WPaySuccessAct extends BaseActivity {
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;

    @Override
    public int getLayout() {
        return R.layout.act_w_pay_success;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void initView(View view) {
        setSheetStatusBar();
        titleTv.setText(R.string.pay_success_str1);
        backIv.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void widgetClick(View v) {
        // The back arrow is the only view initView registers with this handler.
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }
}
