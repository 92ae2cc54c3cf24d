/*
 * Screen for paying a pending order by Alipay or WeChat Pay, with a countdown of the time left to
 * pay. initParms takes the order id and display values from the launching Bundle. doBusiness loads
 * the remaining time and price, sets up the WeChat API and registers with EventBus. The confirm
 * button asks the server for a prepay signature. Alipay then runs on a worker thread and posts its
 * result to mHandler, while the WeChat outcome arrives as a WxPayEvent on the main thread.
 * onDestroy cancels the countdown and unregisters, so neither can act on a closed screen.
 */
package com.norsalia.users.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.norsalia.users.R;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.beans.PayResult;
import com.norsalia.users.beans.RemainTimeResult;
import com.norsalia.users.beans.SignResult;
import com.norsalia.users.beans.WxPayEvent;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.tools.Tools;
import com.norsalia.users.ui.CountTimerTextView;
import com.norsalia.users.ui.NoticeDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付定额vip
 */
public class MemberPayAct extends BaseActivity {
    /**
     * 获取签名成功
     */
    private static final int GET_SIGN_SUCCESS = 0;
    /**
     * Message codes for mHandler; its switch handles only GET_SIGN_FAIL and SDK_PAY_FLAG, and any
     * other code is ignored.
     */
    private static final int GET_SIGN_FAIL = 1;
    private static final int SDK_PAY_FLAG = 2;
    private static final int GET_REMAIN_TIME_SUCCESS = 3;
    private static final int GET_REMAIN_TIME_FAIL = 4;

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.lesstime_tv)
    CountTimerTextView lesstimeTv;
    @BindView(R.id.order_price)
    TextView orderPrice;
    @BindView(R.id.meal_name_tv)
    TextView mealNameTv;
    @BindView(R.id.weixin_cb)
    RadioButton weixinCb;
    @BindView(R.id.alipay_cb)
    RadioButton alipayCb;
    @BindView(R.id.paymethod_rg)
    RadioGroup paymethodRg;
    @BindView(R.id.sure_btn)
    Button sureBtn;

    /**
     * Read from the Bundle in initParms and sent as "orderId" both to gotoPay and to prePay.
     */
    private String mOrderId = "";
    private String orderCode = "";

    /**
     * Created on each successful remaining-time reply; any earlier instance is cancelled first so
     * two timers never drive the same label.
     */
    private CountDownTimer countDownTimer;
    private String strminute;
    private String strsecond;

    /**
     * Created and registered in doBusiness; getSign's WeChat branch sends the PayReq through it.
     */
    IWXAPI msgApi;
    /**
     * Taken from the prePay reply just before the payment SDK is launched.
     */
    private String payId;
    private String monthLength;
    private String totalAmount;

    @Override
    public int getLayout() {
        return R.layout.act_w_pay_order;
    }

    @Override
    public void initParms(Bundle parms) {
        // Any key missing from the Bundle leaves its field null. totalAmount is later checked for
        // null, and when present it overrides the server price in the price label.
        mOrderId = parms.getString("orderId");
        orderCode = parms.getString("orderCode");
        monthLength = parms.getString("monthLength");
        totalAmount = parms.getString("totalAmount");
    }

    @Override
    public void initView(View view) {
        setSheetStatusBar();

        backIv.setOnClickListener(this);
        sureBtn.setOnClickListener(this);

        titleTv.setText(R.string.pay_online_str);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Loading the time and price first means the labels and the confirm button text are filled
        // before the user pays.
        getRemainTime();

        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		msgApi.registerApp("YOUR_WX_APP_ID");

        // Needed before onEventMainThread can receive WeChat payment results; undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finishDialog();
                break;
            case R.id.sure_btn:
                getSign();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns without calling super, so the back key does not close the screen by itself; the
        // dialog in finishDialog decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
            finishDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirmation for leaving; cancelBtn removes the order activity through
     * application.removeOrderActivity() and finishes, while sureBtn does nothing and keeps the
     * user on this screen.
     */
    public void finishDialog() {
        showNoticeDialog(R.string.give_up_str, Color.TRANSPARENT, R.string.continue_pay_str, Color.TRANSPARENT, "",
                0, "\n真的要放弃支付吗?\n", R.color.color_333333, Gravity.CENTER, new NoticeDialog.DialogBtnClickListener() {
                    @Override
                    public void sureBtn() {

                    }
                    @Override
                    public void cancelBtn() {
                        application.removeOrderActivity();
                        finish();
                    }
                });
    }

    /**
     * 获取当前剩余时间
     */
    private void getRemainTime() {
        // hideLoading runs in the listener's end() callback, which pairs with this call.
        showLoading();
        Map<String, String> parms = new HashMap<>();
        parms.put("custId", ContactUtils.USERKEY);
        parms.put("orderId", mOrderId);
        OkHttpUtils.getInstance().doPost("https://read.service.example/xtwl_read_interface/cmd/", "apporder", "gotoPay", parms, new OkHttpListener() {
            @Override
            public void start() {
            }

            @Override
            public void success(String result) {
                RemainTimeResult remainTimeResult = JSON.parseObject(result, RemainTimeResult.class);
                // Result code "0" is success; any other code only shows the server's description.
                if ("0".equals(remainTimeResult.getResultcode())) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // No timer starts when the result or its remaining pay time is missing.
                    if (remainTimeResult.getResult() != null && !TextUtils.isEmpty(remainTimeResult.getResult().getRemainPayTime())) {
                        // remainPayTime is seconds as a decimal string, turned into milliseconds
                        // with a one-second tick. It must parse as a long, or Long.parseLong
                        // throws.
                        countDownTimer = new CountDownTimer(Long.parseLong(remainTimeResult.getResult().getRemainPayTime()) * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Splits the remaining milliseconds into parts. For 3725000 ms:
                                // hour 1, minute (3725000-3600000)/60000 = 2, second
                                // (125000-120000)/1000 = 5.
                                long hour = millisUntilFinished / 3600000;
                                long minute = (millisUntilFinished - hour * 3600000) / 60000;
                                long second = (millisUntilFinished - hour * 3600000 - minute * 60000) / 1000;

                                if (("" + minute).length() == 1) {
                                    strminute = "0" + minute;
                                }
                                if (("" + second).length() == 1) {
                                    strsecond = "0" + second;
                                }

                                // Pads to two digits, so 2 minutes and 5 seconds become "02" and
                                // "05".
                                strminute = ("" + minute).length() == 1 ? "0" + minute : minute + "";
                                strsecond = ("" + second).length() == 1 ? "0" + second : second + "";
                                lesstimeTv.setText(strminute + ":" + strsecond);
                                // The hour is shown only when non-zero: 125000 ms shows "02:05",
                                // and 3725000 ms shows "1:02:05".
                                if ("0".equals("" + hour)) {//小时为0分钟降序
                                    lesstimeTv.setText(strminute + ":" + strsecond);
                                } else {
                                    lesstimeTv.setText(hour + ":" + strminute + ":" + strsecond);
                                }
                            }

                            @Override
                            public void onFinish() {
                                // The pay window has run out, so the screen closes itself.
                                finish();
                            }
                        };
                        countDownTimer.start();
                    }
                    if (remainTimeResult.getResult() != null) {
                        RemainTimeResult.RemainTimeBean bean = remainTimeResult.getResult();
                        // The confirm button always shows the server amount, but the price label
                        // switches to the Bundle's totalAmount when one was passed.
                        orderPrice.setText(getString(R.string.rmb_str) + bean.getTotalAmount());
                        sureBtn.setText("确认支付 " + getString(R.string.rmb_str) + bean.getTotalAmount());
                        if (totalAmount != null) orderPrice.setText(getString(R.string.rmb_str) + totalAmount);
                        mealNameTv.setText(bean.getShopName());
                    }
                } else {
                    toast(remainTimeResult.getResultdesc());
                }
            }

            @Override
            public void fail(String resultCode, String resultDesc) {
                toast(resultDesc);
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

    /**
     * 获取签名
     */
    private void getSign() {
        showLoading();

        Map<String, String> parms = new HashMap<>();
        parms.put("orderId", mOrderId);
        // Fixed order type sent with every prePay request from this screen.
        parms.put("orderType", "8");

        // "1" is Alipay and "2" is WeChat; it stays "1" when neither option is checked.
        String payWay = "1";
        if (alipayCb.isChecked()) {
            payWay = "1";
        } else if (weixinCb.isChecked()) {
            payWay = "2";
        }
        if (payWay.equals("2")) {
            // Returns before any request, so hideLoading must be called here; no listener's end()
            // will do it.
            if (!Tools.isWeixinAvailable(this)) {
                hideLoading();
                toast("您未安装微信，请先安装！");
                return;
            }
        }
        parms.put("payWay", payWay);

        OkHttpUtils.getInstance().doPost("https://comm.service.example/xtwl_universal_interface/cmd/", "pay", "prePay", parms, new OkHttpListener() {
            @Override
            public void start() {

            }

            @Override
            public void success(String result) {
                SignResult signResult = JSON.parseObject(result, SignResult.class);
                if ("0".equals(signResult.getResultcode())) {
                    // A success reply with no result body does nothing beyond the loading dialog
                    // being hidden in end().
                    if (signResult.getResult() != null) {
                        final SignResult.ResultBean info = signResult.getResult();
                        payId = info.getPayId();

                        // The radio state is read again here rather than the payWay sent, so the
                        // SDK launched follows the current selection.
                        if (alipayCb.isChecked()) {//支付宝支付逻辑
                            // For Alipay, the sign field holds the whole signed order string
                            // passed to payV2.
                            final String orderInfo = info.getSign();   // 订单信息
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(MemberPayAct.this);
                                    // 调用支付接口，获取支付结果
                                    Map<String, String> result = alipay.payV2(orderInfo, true);

                                    // payV2 blocks until the user finishes, so this runs on a
                                    // worker thread; the result map goes through mHandler so the
                                    // UI is updated on the main thread.
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    msg.sendToTarget();
                                }
                            };

                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                        } else if (weixinCb.isChecked()) {//微信支付逻辑
                            // Each PayReq field is copied from the prePay reply, with the app id
                            // matching the one registered in doBusiness. The result comes back
                            // later as a WxPayEvent.
                            PayReq request = new PayReq();
                            request.appId = "YOUR_WX_APP_ID";
                            request.partnerId = info.getPartnerId();
                            request.prepayId = info.getPrepayId();
                            request.nonceStr = info.getNonceStr();
                            request.timeStamp = info.getTimeStamp();
                            request.packageValue = info.getWxPackage();
                            request.sign = info.getSign();
                            request.extData = "app data"; // optional
                            // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                            msgApi.sendReq(request);
                        }
                    }
                } else if ("1003".equals(signResult.getResultcode())) {
                    // Code "1003": the shop has paused orders; confirming the dialog closes the
                    // screen and cancelling leaves it open.
                    showNoticeDialog("店铺已暂停接单",
                            "商家已经暂停接单",
                            new NoticeDialog.DialogBtnClickListener() {
                                @Override
                                public void sureBtn() {
                                    finish();
                                }

                                @Override
                                public void cancelBtn() {
                                }
                            });
                } else if ("0002".equals(signResult.getResultcode())) {
                    toast(signResult.getResultdesc());
                } else if ("1012".equals(signResult.getResultcode())) {
                    // Code "1012": the errand service has stopped taking orders; handled like
                    // "1003" but with the styled dialog.
                    showNoticeDialog(R.string.cancel_str, R.color.color_34AEFF,
                            R.string.back_str, R.color.color_34AEFF, "跑腿业务已暂停营业", 0,
                            "目前已停止接单", R.color.color_333333, Gravity.CENTER, new NoticeDialog.DialogBtnClickListener() {
                                @Override
                                public void sureBtn() {
                                    finish();
                                }

                                @Override
                                public void cancelBtn() {
                                }
                            });
                } else {
                    toast(signResult.getResultdesc());
                }
            }

            @Override
            public void fail(String resultCode, String resultDesc) {
                toast(resultDesc);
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

    /**
     * Created with the no-argument constructor, so it is bound to the thread that builds the
     * activity, the main thread. This is where the Alipay worker thread's results land.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_SIGN_FAIL:
                    hideLoading();
                    toast(R.string.bad_network);
                    break;
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        finish();
                        removeActivity(MemberOpenAct.class);
                        startActivity(WPaySuccessAct.class);
                    } else {
                        // Any other status, including a cancel, shows the failure dialog with just
                        // one confirm button, and a toast as well.
                        showNoticeDialog(0, Color.TRANSPARENT, R.string.sure_str, Color.TRANSPARENT, "",
                                0, "\n支付失败!\n", R.color.color_333333, Gravity.CENTER, new NoticeDialog.DialogBtnClickListener() {
                                    @Override
                                    public void sureBtn() {

                                    }

                                    @Override
                                    public void cancelBtn() {

                                    }
                                });
                        toast(R.string.pay_success_fail);
                    }
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WxPayEvent event) {
        // Code 0 closes this screen and MemberOpenAct without opening WPaySuccessAct, unlike the
        // Alipay path. Code -1 is silent, and codes not listed are ignored.
        switch (event.getCode()) {
            case 0://微信支付成功
                toast(R.string.pay_success_str1);
                finish();
                removeActivity(MemberOpenAct.class);
                break;
            case -1://微信支付失败
                break;
            case -2://微信支付取消支付
                toast(R.string.pay_cancel);
                break;
            case -4://微信支付无权限
                toast(R.string.pay_success_fail);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onFinish cannot call finish on a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Pairs with the register call in doBusiness; without it, EventBus would keep a reference
        // to this closed activity and deliver events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
