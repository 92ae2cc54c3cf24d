/*
 * Shows an existing recycling order and lets the user book another doorstep pickup for it.
 * doBusiness loads the order detail by the "orderId" extra and fills the goods, address and sender
 * lines. The button posts againRecyclingOrder with the same id. On success it passes the new order
 * id from the reply to RecycleOrderDetailAct through startActivityFinishThis. Both requests extend
 * the inner Listener, which handles loading and errors, so each call supplies only success.
 */
package com.norsalia.users.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsalia.users.R;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.beans.RecycleOrderDetailResultBean;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import butterknife.BindView;

/**
 * 上门回收预约：按原订单的信息重新预约上门
 */
public class DoorRecycleMainAct extends BaseActivity {

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.good_name_tv)
    TextView goodNameTv;
    @BindView(R.id.door_addr_tv)
    TextView doorAddressTv;
    @BindView(R.id.send_tv)
    TextView sendTv;
    @BindView(R.id.btn)
    TextView btn;

    /**
     * Id of the original order. It is used both to load the order's detail and to book it again.
     */
    private String orderId;

    @Override
    public int getLayout() {
        return R.layout.act_door_recycle_main;
    }

    @Override
    public void initParms(Bundle parms) {
        orderId = parms.getString("orderId");
    }

    @Override
    public void initView(View view) {
        titleTv.setText("预约上门回收");
        backIv.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        Map<String, String> data = new HashMap<>();
        data.put("orderId", orderId);
        OkHttpUtils.getInstance().doPost("http://api.example/read_interface/cmd/", "order", "appQueryRecyclingOrderDetail", data, new Listener() {
            @Override
            public void success(String result) {
                RecycleOrderDetailResultBean bean = JSON.parseObject(result, RecycleOrderDetailResultBean.class);
                // A missing result leaves the three text views as the layout set them, with no
                // message shown.
                if (bean.getResult() != null) {
                    // Type name and weight are joined by two spaces, so type "Paper" with weight
                    // "5" shows "Paper  5".
                    goodNameTv.setText(bean.getResult().getTypeName() + "  " + bean.getResult().getWeight());
                    doorAddressTv.setText(bean.getResult().getSendAddress());
                    sendTv.setText(bean.getResult().getSendName() + "   " + bean.getResult().getSendPhone());
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.btn:
                Map<String, String> data = new HashMap<>();
                data.put("orderId", orderId);
                OkHttpUtils.getInstance().doPost("http://api.example/write_interface/cmd/", "order", "againRecyclingOrder", data, new Listener() {
                    @Override
                    public void success(String result) {
                        JSONObject json = JSON.parseObject(result);
                        // A resultcode other than "0" shows the server's description and keeps the
                        // user on this screen.
                        if (!"0".equals(json.getString("resultcode"))) {
                            toast(json.getString("resultdesc"));
                            return;
                        }
                        toast("预约成功");
                        Bundle bundle = new Bundle();
                        // The detail screen receives the id from result.orderId in this reply, not
                        // the id that was sent.
                        bundle.putString("orderId", json.getJSONObject("result").getString("orderId"));
                        startActivityFinishThis(RecycleOrderDetailAct.class, bundle);
                    }
                });
                break;
        }
    }

    /**
     * Shared callback base. It shows the loading indicator on start and hides it on end, toasts
     * the server message on fail and the bad-network string on a connection failure, and does
     * nothing on logout. Subclasses supply only success.
     */
    private abstract class Listener implements OkHttpListener {
        @Override
        public void start() {
            showLoading();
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
    }
}
