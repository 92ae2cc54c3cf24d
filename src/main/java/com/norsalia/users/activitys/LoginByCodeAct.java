/*
 * Logs in with a phone number and an SMS code. The login button posts both trimmed values to
 * loginByCode. On resultcode "0" with a result, the user key, nickname and head portrait go into
 * static ContactUtils fields and the screen returns RESULT_OK. Any other reply toasts the server
 * description and keeps the form open.
 */
package com.norsalia.users.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norsalia.users.R;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.beans.LoginResultBean;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;

import java.util.HashMap;

import butterknife.BindView;

/**
 * 验证码登录：手机号 + 验证码，成功后保存 userKey 并以 RESULT_OK 返回。
 */
public class LoginByCodeAct extends BaseActivity {
    @BindView(R.id.phone_et)
    EditText phoneEt;
    @BindView(R.id.code_et)
    EditText codeEt;
    @BindView(R.id.login_btn)
    TextView loginBtn;

    @Override
    public int getLayout() {
        return R.layout.act_login_by_code;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void initView(View view) {
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void widgetClick(View v) {
        // Nothing is checked locally: a blank phone or code is still sent, and the server's reply
        // decides the outcome.
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phoneEt.getText().toString().trim());
        map.put("code", codeEt.getText().toString().trim());
        OkHttpUtils.getInstance().doPost("http://api.example/write_interface/cmd/", "user", "loginByCode", map, new OkHttpListener() {
            @Override
            public void success(String result) {
                LoginResultBean bean = JSON.parseObject(result, LoginResultBean.class);
                if ("0".equals(bean.getResultcode()) && bean.getResult() != null) {
                    // These statics outlive this screen. MainTabAct reads NICKNAME and
                    // HEADPORTRAIT from them when opening the member page.
                    ContactUtils.USERKEY = bean.getResult().getUserKey();
                    ContactUtils.NICKNAME = bean.getResult().getNickName();
                    ContactUtils.HEADPORTRAIT = bean.getResult().getHeadPortrait();
                    // RESULT_OK with no data is the only success signal the caller receives.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    toast(bean.getResultdesc());
                }
            }

            @Override
            public void fail(String code, String msg) {
                toast(msg);
            }

            @Override
            public void connectFail(String msg) {
                toast(msg);
            }

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void end() {
                hideLoading();
            }

            @Override
            public void logout() {
            }
        });
    }
}
