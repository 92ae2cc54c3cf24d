/*
 * Lets the user review a selection order with a star rating and text. The commit button refuses
 * empty text; otherwise commit() posts the order id, the text and the rating to appraiseYxOrder.
 * The server's description is toasted for every reply, and the screen closes only on resultcode
 * "0", so a rejected review stays editable and can be sent again.
 */
package com.norsalia.users.activitys.youxuan;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.norsalia.users.R;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.beans.ResultBean;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 优选订单评价
 */
public class YouWriteAppriseAct extends BaseActivity {
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.score_rb)
    RatingBar scoreRb;
    @BindView(R.id.content_et)
    EditText contentEt;
    @BindView(R.id.commit_btn)
    Button commitBtn;

    /**
     * Order under review, taken from the "orderId" extra and sent unchanged.
     */
    private String orderId;

    @Override
    public int getLayout() {
        return R.layout.act_you_write_apprise;
    }

    @Override
    public void initParms(Bundle parms) {
        orderId = parms.getString("orderId");
    }

    @Override
    public void initView(View view) {
        setSheetStatusBar();
        titleTv.setText("评价");
        backIv.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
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
            case R.id.commit_btn:
                // The text is trimmed first, so text made only of spaces counts as empty and only
                // shows the prompt.
                String content = contentEt.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    toast("请输入评价内容");
                } else {
                    commit(content);
                }
                break;
        }
    }

    /**
     * Reads the rating bar when called, so the score sent is whatever is shown at the moment of
     * the tap.
     */
    private void commit(String content) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("content", content);
        // Casting to int drops any fraction, so 3.5 stars sends "3" and 0.5 sends "0".
        params.put("score", String.valueOf((int) scoreRb.getRating()));
        OkHttpUtils.getInstance().doPost("http://api.example/write_interface/cmd/", "yxOrder", "appraiseYxOrder", params, new OkHttpListener() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void success(String result) {
                ResultBean bean = JSON.parseObject(result, ResultBean.class);
                // Toasted for success and failure alike, before the code decides whether to close.
                toast(bean.getResultdesc());
                if ("0".equals(bean.getResultcode())) {
                    finish();
                }
            }

            @Override
            public void fail(String code, String msg) {
                toast(msg);
            }

            @Override
            public void connectFail(String msg) {
                toast(R.string.bad_network);
            }

            @Override
            public void logout() {
            }

            @Override
            public void end() {
                hideLoading();
            }
        });
    }
}
