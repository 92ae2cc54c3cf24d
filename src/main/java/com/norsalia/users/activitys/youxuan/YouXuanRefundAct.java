/*
 * Lets the user apply for a refund on an order. The order id and amount arrive in the launch
 * bundle, and the user picks one of five fixed reasons, types details and attaches photos. Each
 * photo is uploaded as soon as it is picked. OkHttp callbacks run off the main thread, so every
 * result is posted to mHandler, which updates the loading indicator, the uploaded-image list and
 * the screen. The commit button is enabled only after a reason is chosen. Submitting sends the
 * reason text, the details and the uploaded image URLs.
 */
package com.norsalia.users.activitys.youxuan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.PictureSelector;
import com.norsalia.users.R;
import com.norsalia.users.adapters.GridImageAdapter;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.beans.LocalMedia;
import com.norsalia.users.beans.RefundReasonResult;
import com.norsalia.users.beans.ResultBean;
import com.norsalia.users.net.AbstractPriorityRunnable;
import com.norsalia.users.net.MyThreadPoolExecutor;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.tools.Tools;
import com.norsalia.users.ui.GridSpacingItemDecoration;
import com.norsalia.users.ui.NoticeDialog;
import com.norsalia.users.ui.RefundReasonDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import butterknife.BindView;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class YouXuanRefundAct extends BaseActivity {
    /**
     * Values for Message.what sent to mHandler; each one selects a branch in handleMessage.
     */
    private static final int GET_REASON_FAIL = 1;
    private static final int APPLY_SUCCESS = 2;
    private static final int APPLY_FAIL = 3;
    private static final int UPLOAD_IMG_SUCCESS = 4;
    private static final int UPLOAD_IMG_FAIL = 5;

    @BindView(R.id.back_iv)
    ImageView backIv;//返回
    @BindView(R.id.title_tv)
    TextView titleTv;//标题
    @BindView(R.id.refund_reason_et)
    EditText refundReasonEt;//退款原因
    @BindView(R.id.refund_reason_detail_et)
    EditText refundReasonDetailEt;//退款详细
    @BindView(R.id.reason_length_tv)
    TextView reasonLengthTv;//原因字符长度
    @BindView(R.id.rv_pic)
    RecyclerView rvPic;//图片列表
    @BindView(R.id.commit_btn)
    Button commitBtn;//提交按钮

    @BindView(R.id.refund_monery_et)
    EditText refundMoneyEt;//退款金额

    /**
     * Read from the launch bundle in initParms and sent unchanged as "orderId" in commit.
     */
    private String mOrderId;

    /**
     * Also read from the bundle; shown after the currency prefix in doBusiness and sent as
     * "refundAmount".
     */
    private String mRefundAmount;

    /**
     * The picker is asked only for the slots still free, so with 3 images uploaded it allows 9 - 3
     * = 6 more.
     */
    private int maxSelectNum = 9;// 图片最大选择数量
    //上传成功后才加入的图片,均已带云端url
    private List<LocalMedia> selectList = new ArrayList<>();

    private RefundReasonDialog mRefundReasonDialog;

    /**
     * Null until a reason is picked in the dialog. It controls the commit button and whether
     * leaving asks for confirmation.
     */
    private RefundReasonResult.ResultBean.ReasonBean mReasonBean;

    /**
     * Filled once by initReason and passed to the reason dialog.
     */
    private final List<RefundReasonResult.ResultBean.ReasonBean> mReasonBeen = new ArrayList<>();

    private GridImageAdapter gridImageAdapter;

    /**
     * Goes up when an upload starts and down on each success or failure message. The loading
     * indicator hides only when it reaches 0, so one indicator covers a batch: picking 3 images
     * counts 3, 2, 1, 0.
     */
    private int uploading;//上传中的图片数

    /**
     * Creates the dialog once and reuses it on later calls. The listener stores the picked reason,
     * refreshes the button state and shows the reason text in the read-only reason field.
     */
    private void showReasonDialog(List<RefundReasonResult.ResultBean.ReasonBean> reasonBeans) {
        if (mRefundReasonDialog == null) {
            mRefundReasonDialog = new RefundReasonDialog(this, R.style.BottomDialog);
            mRefundReasonDialog.setChooseReasonListener(reasonBean -> {
                mReasonBean = reasonBean;
                isBtnEnable();
                refundReasonEt.setText(mReasonBean.getContent());
            });
        }
        mRefundReasonDialog.showThis(reasonBeans);
    }

    @Override
    public int getLayout() {
        return R.layout.act_yx_zxtk_refund;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 图片、视频选择结果回调
            if (requestCode == 909 ||
                    requestCode == 188) {
                for (int i = 0; i < PictureSelector.obtainMultipleResult(data).size(); i++) {
                    LocalMedia media = JSON.parseObject(JSON.toJSONString(PictureSelector.obtainMultipleResult(data).get(i)), LocalMedia.class);
                    // A new single-thread pool is built for each item. Calling shutdown right
                    // after execute still lets the queued task run.
                    MyThreadPoolExecutor threadPoolExecutor = new MyThreadPoolExecutor(
                            1, 1,
                            0L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>()
                    );
                    threadPoolExecutor.execute(new AbstractPriorityRunnable(android.R.attr.priority) {
                        @Override
                        public void doSth() {
                            runOnUiThread(() -> uploadImg(media));
                        }
                    });
                    threadPoolExecutor.shutdown();
                }
            }
        }
    }

    //上传图片
    private void uploadImg(LocalMedia localMedia) {
        uploading++;
        showLoading();
        OkHttpUtils.getInstance()
                .doFile(
                        "https://comm.shop-server.example/xtwl_universal_interface/upload",
                        localMedia.getCompressPath(),
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                System.out.println(e.toString());
                                // This callback runs on an OkHttp thread, so the failure is handed
                                // to the main-thread handler.
                                mHandler.sendEmptyMessage(UPLOAD_IMG_FAIL);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String result = response.body().string();
                                    if (!TextUtils.isEmpty(result)) {
                                        localMedia.setCloudUrl(result);
                                        Message message = mHandler.obtainMessage();
                                        message.what = UPLOAD_IMG_SUCCESS;
                                        message.obj = localMedia;
                                        message.sendToTarget();
                                    } else {
                                        mHandler.sendEmptyMessage(UPLOAD_IMG_FAIL);
                                    }
                                } else {
                                    // The response is closed here because its body is never read
                                    // on this branch.
                                    response.close();
                                    mHandler.sendEmptyMessage(UPLOAD_IMG_FAIL);
                                }
                            }
                        }
                );
    }

    @Override
    public void initParms(Bundle parms) {
        mOrderId = parms.getString("orderId");
        mRefundAmount = parms.getString("refundAmount");
    }

    @Override
    public void initView(View view) {
        setSheetStatusBar();
        titleTv.setText(R.string.zxtk_str);
        backIv.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        refundReasonEt.setOnClickListener(this);
        // No reason is chosen yet, so this leaves the button disabled and greyed out.
        isBtnEnable();
    }

    @Override
    public void doBusiness(Context mContext) {
        // For example, an amount of "12.50" is shown as the currency string followed by 12.50.
        refundMoneyEt.setText(getString(R.string.rmb_str) + mRefundAmount);
        refundReasonDetailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current character count of the detail text after every edit.
                reasonLengthTv.setText(String.valueOf(refundReasonDetailEt.getText().toString().length()));
            }
        });
        initReason();
        // Four columns, matching the span count given to the spacing decoration below.
        GridLayoutManager manager = new GridLayoutManager(
                this,
                4,
                GridLayoutManager.VERTICAL,
                false
        );
        rvPic.setLayoutManager(manager);
        rvPic.addItemDecoration(
                new GridSpacingItemDecoration(
                        4,
                        Tools.dip2px(this, 5.0F),
                        true
                )
        );
        gridImageAdapter = new GridImageAdapter(
                this,
                new GridImageAdapter.onAddPicClickListener() {
                    @Override
                    public void onAddPicClick() {
                        // Opens the picker with a limit of the slots left after the uploaded
                        // images.
                        Tools.chooseMultiPhotoWithTakeIconAndMaxNum(YouXuanRefundAct.this, maxSelectNum - selectList.size());
                    }
                },
                true, true
        );
        gridImageAdapter.setDelImgClickListener(new GridImageAdapter.delImgClickListener() {
            @Override
            public void delImgClick(LocalMedia media, int position) {
                // The adapter position is used as an index into selectList, so the adapter must
                // list items in selectList order. The range update afterwards refreshes the items
                // that follow, so their stored positions shift down.
                selectList.remove(position);
                gridImageAdapter.setList(selectList);
                gridImageAdapter.notifyItemRemoved(position);
                gridImageAdapter.notifyItemRangeChanged(position, selectList.size());
            }
        });
        rvPic.setAdapter(gridImageAdapter);
    }

    /**
     * Builds the five fixed reasons with ids 1 to 5. Their content text is what commit sends as
     * "cause".
     */
    private void initReason() {
        RefundReasonResult.ResultBean.ReasonBean reasonBean1 = new RefundReasonResult.ResultBean.ReasonBean();
        reasonBean1.setId("1");
        reasonBean1.setContent("质量问题");

        RefundReasonResult.ResultBean.ReasonBean reasonBean2 = new RefundReasonResult.ResultBean.ReasonBean();
        reasonBean2.setId("2");
        reasonBean2.setContent("配送问题");

        RefundReasonResult.ResultBean.ReasonBean reasonBean3 = new RefundReasonResult.ResultBean.ReasonBean();
        reasonBean3.setId("3");
        reasonBean3.setContent("自提点问题");

        RefundReasonResult.ResultBean.ReasonBean reasonBean4 = new RefundReasonResult.ResultBean.ReasonBean();
        reasonBean4.setId("4");
        reasonBean4.setContent("少发错发货物");

        RefundReasonResult.ResultBean.ReasonBean reasonBean5 = new RefundReasonResult.ResultBean.ReasonBean();
        reasonBean5.setId("5");
        reasonBean5.setContent("其他问题");

        mReasonBeen.add(reasonBean1);
        mReasonBeen.add(reasonBean2);
        mReasonBeen.add(reasonBean3);
        mReasonBeen.add(reasonBean4);
        mReasonBeen.add(reasonBean5);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                // Asks before leaving only if a reason or some detail text has been entered;
                // otherwise the screen closes at once.
                if (mReasonBean != null || !TextUtils.isEmpty(refundReasonDetailEt.getText().toString())) {
                    showExitNoticeDialog();
                } else {
                    finish();
                }
                break;
            case R.id.refund_reason_et:
                if (mReasonBeen.size() > 0) {
                    showReasonDialog(mReasonBeen);
                }
                break;
            case R.id.commit_btn:
                // Repeats the check because the button is also disabled while no reason is set.
                if (mReasonBean == null) {
                    toast(R.string.commit_refund_error_str);
                } else {
                    commit();
                }
                break;
        }
    }

    /**
     * The "picture" value is the cloud URLs joined with commas in selection order, so two images
     * give "u1,u2" after the trailing comma is removed. With no images it stays null.
     */
    private void commit() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", mOrderId);
        params.put("refundAmount", mRefundAmount);
        params.put("cause", mReasonBean.getContent());
        params.put("description", refundReasonDetailEt.getText().toString());
        StringBuilder stringBuilder = new StringBuilder();
        String picUrl = null;
        if (selectList.size() > 0) {
            for (int i = 0; i < selectList.size(); i++) {
                stringBuilder.append(selectList.get(i).getCloudUrl());
                stringBuilder.append(",");
            }
            if (stringBuilder.length() > 0) {
                picUrl = stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString();
            }
        }
        params.put("picture", picUrl);
        showLoading();
        OkHttpUtils.getInstance()
                .doPost(
                        "https://write.shop-server.example/xtwl_write_interface/cmd/",
                        "yxOrder",
                        "applyYRefund",
                        params,
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                mHandler.sendEmptyMessage(APPLY_FAIL);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String result = response.body().string();
                                    if (!TextUtils.isEmpty(result)) {
                                        ResultBean resultBean = JSON.parseObject(result, ResultBean.class);
                                        Message message = mHandler.obtainMessage();
                                        message.obj = resultBean;
                                        message.what = APPLY_SUCCESS;
                                        message.sendToTarget();
                                    } else {
                                        mHandler.sendEmptyMessage(APPLY_FAIL);
                                    }
                                } else {
                                    response.close();
                                    mHandler.sendEmptyMessage(APPLY_FAIL);
                                }
                            }
                        }
                );
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread, where views, selectList
     * and uploading are changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case APPLY_FAIL:
                case GET_REASON_FAIL:
                    hideLoading();
                    toast(R.string.bad_network);
                    break;

                case APPLY_SUCCESS:
                    hideLoading();
                    ResultBean resultBean = (ResultBean) msg.obj;
                    // The server's message is shown whatever the outcome. Only result code "0"
                    // closes the screen, both through the application's activity tracking and
                    // through finish.
                    toast(resultBean.getResultdesc());
                    if ("0".equals(resultBean.getResultcode())) {
                        application.finishSingleActivityByClass(YouXuanRefundAct.class);
                        finish();
                    }
                    break;

                case UPLOAD_IMG_SUCCESS://上传图片成功
                    // The counter is decremented before the test, so the indicator hides after the
                    // last pending upload reports back.
                    if (--uploading == 0) {
                        hideLoading();
                    }
                    LocalMedia localMedia = (LocalMedia) msg.obj;
                    // Appended in the order the uploads finish, which can differ from the order
                    // the images were picked.
                    selectList.add(localMedia);
                    gridImageAdapter.setList(selectList);
                    gridImageAdapter.notifyDataSetChanged();
                    break;

                case UPLOAD_IMG_FAIL://上传图片失败
                    if (--uploading == 0) {
                        hideLoading();
                    }
                    toast(R.string.upload_img_fail_str);
                    break;
            }
        }
    };

    /**
     * Confirming discards the input and closes the screen; cancelling leaves everything as it is.
     */
    private void showExitNoticeDialog() {
        showNoticeDialog(getString(R.string.drop_edit_str), true, true, new NoticeDialog.DialogBtnClickListener() {
            @Override
            public void sureBtn() {
                finish();
            }

            @Override
            public void cancelBtn() {

            }
        });
    }

    /**
     * Updates the commit button's background, text color and enabled state together, according to
     * whether a reason has been chosen.
     */
    private void isBtnEnable() {
        if (mReasonBean != null) {
            commitBtn.setBackgroundResource(R.drawable.shape_btn_focus_bg);
            commitBtn.setTextColor(getResources().getColor(R.color.color_333333));
            commitBtn.setEnabled(true);
        } else {
            commitBtn.setBackgroundResource(R.drawable.shape_btn_noclick_bg);
            commitBtn.setTextColor(getResources().getColor(R.color.color_999999));
            commitBtn.setEnabled(false);
        }
    }
}
