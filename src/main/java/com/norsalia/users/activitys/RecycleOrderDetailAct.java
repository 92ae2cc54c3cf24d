/*
 * Loads and shows the detail of one recycling order, whose id comes from the launch bundle, and
 * lets the user cancel a pending booking or rebook a cancelled one. getOrderDetail posts the
 * orderId to the read interface, and setOrderDetail fills the views and stores the raw status in
 * orderStatus. widgetClick uses that stored status to choose the button action. Status "1" asks
 * for confirmation and then calls cancelBooking, which posts to the write interface and reloads
 * the detail on success. Status "4" opens DoorRecycleMainAct with the same orderId. Both requests
 * show the loading indicator in start and hide it in end.
 */
package com.norsalia.users.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;
import com.norsalia.users.R;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.beans.RecycleOrderDetailResultBean;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.ui.NoticeDialog;

import java.util.HashMap;
import java.util.Map;

public class RecycleOrderDetailAct extends BaseActivity {
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_fg)
    View titleFg;
    @BindView(R.id.right_iv)
    ImageView rightIv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.lin_title)
    LinearLayout linTitle;
    @BindView(R.id.goods_img)
    RoundedImageView goodsImg;
    @BindView(R.id.good_name_tv)
    TextView goodNameTv;
    @BindView(R.id.free_tv)
    TextView freeTv;
    @BindView(R.id.order_status_tv)
    TextView orderStatusTv;
    @BindView(R.id.door_time_tv)
    TextView doorTimeTv;
    @BindView(R.id.door_addr_tv)
    TextView doorAddressTv;
    @BindView(R.id.send_tv)
    TextView sendTv;
    @BindView(R.id.order_code_tv)
    TextView orderCodeTv;
    @BindView(R.id.commit_time_tv)
    TextView commitTimeTv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.btn)
    TextView btn;

    /**
     * Read once from the launch bundle and sent with both the detail and the cancel requests.
     */
    private String orderId;
    /**
     * Raw status string from the last loaded detail; it stays null until the first success, so the
     * button does nothing before then.
     */
    private String orderStatus;
    @Override
    public void initParms(Bundle parms) {
        orderId = parms.getString("orderId");
    }


    @Override
    public void initView(View view) {
        titleTv.setText(R.string.order_detail_str);
        backIv.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        getOrderDetail();
    }


    private void getOrderDetail(){
        Map<String, String> data = new HashMap<>();
        data.put("orderId", orderId);
        OkHttpUtils.getInstance().doPost("http://read.citymall.example/xtwl_read_interface/cmd/", "order", "appQueryRecyclingOrderDetail", data, new OkHttpListener() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void success(String result) {
                // The parsed bean is used without a null check, but a missing result object skips
                // the update and leaves the views as they were.
                RecycleOrderDetailResultBean resultBean = JSON.parseObject(result, RecycleOrderDetailResultBean.class);
                if(resultBean.getResult() != null){
                    setOrderDetail(resultBean);
                }
            }

            @Override
            public void fail(String errCode, String errInfo) {
                toast(errInfo);
            }

            @Override
            public void connectFail(String message) {
                toast(R.string.bad_network);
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

    /**
     * Sends type "1" with the orderId. On success it re-queries the detail rather than editing
     * views locally, so the status text and button come from the server.
     */
    private void cancelBooking(){
        Map<String, String> data = new HashMap<>();
        data.put("type", "1");
        data.put("orderId", orderId);
        OkHttpUtils.getInstance().doPost("http://write.citymall.example/xtwl_write_interface/cmd/", "order", "delRecyclingOrder", data, new OkHttpListener() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void success(String result) {
                getOrderDetail();
            }

            @Override
            public void fail(String errCode, String errInfo) {
                toast(errInfo);
            }

            @Override
            public void connectFail(String message) {
                toast(R.string.bad_network);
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

    private void setOrderDetail(RecycleOrderDetailResultBean resultBean){
        goodNameTv.setText(resultBean.getResult().getTypeName() + "  " + resultBean.getResult().getWeight());
        doorTimeTv.setText(resultBean.getResult().getSelectTime());
        doorAddressTv.setText(resultBean.getResult().getSendAddress());
        orderCodeTv.setText(resultBean.getResult().getOrderCode());
        commitTimeTv.setText(resultBean.getResult().getAddTime());
//        status(订单状态)（int）订单状态 1待上门 2上门中 3已完成 4已取消
        String status = resultBean.getResult().getStatus();
        // Maps the server status "1".."4" to 0..3 for the switch below. Any other value stays -1,
        // matches no case, and leaves statusStr empty with the button untouched. For example, "3"
        // becomes 2, which shows "已完成" and hides the button.
        int statusInt = -1;
        // A missing status is switched on as "" so it keeps -1.
        switch (status == null ? "" : status){
            case "1":
                statusInt = 0;
                break;
            case "2":
                statusInt = 1;
                break;
            case "3":
                statusInt = 2;
                break;
            case "4":
                statusInt = 3;
                break;
        }
        String statusStr = "";
        switch (statusInt){
            case 0:
                btn.setVisibility(View.VISIBLE);
                btn.setText("取消预约");
                statusStr = "待上门";
                break;
            case 1:
                // The button ends up GONE; the VISIBLE call just before it has no lasting effect.
                btn.setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);
                statusStr = "上门中";
                break;
            case 2:
                btn.setVisibility(View.GONE);
                statusStr = "已完成";
                break;
            case 3:
                String cancelOperator = resultBean.getResult().getCancleOperator();
//                cancleOperator 取消操作人，为2时显示已取消(平台取消)
                statusStr = TextUtils.equals("2", cancelOperator) ? "已取消 (平台取消)" : "已取消";
                // A cancelled order shows the rebook button, whichever side cancelled it.
                btn.setVisibility(View.VISIBLE);
                btn.setText("重新预约");
                break;
        }
        // The raw string is kept, not statusInt, so widgetClick compares against "1" and "4".
        orderStatus = resultBean.getResult().getStatus();
        orderStatusTv.setText(statusStr);
        // INVISIBLE rather than GONE keeps the free label's space in the layout when the order is
        // not free.
        if(TextUtils.equals("1", resultBean.getResult().getIsFree())){
            freeTv.setVisibility(View.VISIBLE);
        }else{
            freeTv.setVisibility(View.INVISIBLE);
        }
        sendTv.setText(resultBean.getResult().getSendName() + "   " + resultBean.getResult().getSendPhone());
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.btn:
                // Only status "1" (cancel with confirmation) and "4" (rebook) act on a tap; other
                // statuses do nothing, and for "2" and "3" the button is hidden anyway.
                if(TextUtils.equals("1", orderStatus)){
                    showNoticeDialog("取消后预约上门将失效，是否确定？", true, true, new NoticeDialog.DialogBtnClickListener() {


                        @Override
                        public void sureBtn() {
                            cancelBooking();
                        }

                        @Override
                        public void cancelBtn() {

                        }

                    });
                }else if(TextUtils.equals("4", orderStatus)){
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    startActivity(DoorRecycleMainAct.class, bundle);
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields to this activity's views after super.onCreate has run.
        ButterKnife.bind(this);
    }

    @Override
    public int getLayout() {
        return R.layout.recycle_order_detail;
    }
}
