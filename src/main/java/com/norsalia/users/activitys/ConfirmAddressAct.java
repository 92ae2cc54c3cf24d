/*
 * Lets the user edit the place name of an address before confirming it. initParms takes the
 * "addressItemBean" extra, or a blank bean when none is passed, and initView puts its text in the
 * edit box. The confirm button writes the edited text back as lbsName and returns the bean under
 * the same key with result code 9.
 */
package com.norsalia.users.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.norsalia.users.R;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.beans.AddressItemBean;

/**
 * 确认位置：编辑传入的 "addressItemBean" 地址文字，确认后以 resultCode 9 返回
 */
public class ConfirmAddressAct extends BaseActivity {
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.address_et)
    EditText addressEt;
    @BindView(R.id.confirm_btn)
    Button confirmBtn;

    private AddressItemBean addressItemBean;

    @Override
    public int getLayout() {
        return R.layout.act_confirm_address;
    }

    @Override
    public void initParms(Bundle parms) {
        addressItemBean = (AddressItemBean) parms.getSerializable("addressItemBean");
        // A missing extra falls back to an empty bean, so initView and the confirm button never
        // dereference null.
        if (addressItemBean == null) {
            addressItemBean = new AddressItemBean();
        }
    }

    @Override
    public void initView(View view) {
        setSheetStatusBar();
        titleTv.setText("确认位置");
        backIv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // Falls back to the raw address field when lbsName is null or empty. For example, lbsName
        // "" with address "Main St 5" shows "Main St 5".
        addressEt.setText(TextUtils.isEmpty(addressItemBean.getLbsName()) ? addressItemBean.address : addressItemBean.getLbsName());
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.confirm_btn:
                // Whatever is in the box replaces lbsName, even an empty string if the user
                // cleared it.
                addressItemBean.setLbsName(addressEt.getText().toString());
                Intent intent = new Intent();
                intent.putExtra("addressItemBean", addressItemBean);
                setResult(9, intent);
                finish();
                break;
        }
    }
}
