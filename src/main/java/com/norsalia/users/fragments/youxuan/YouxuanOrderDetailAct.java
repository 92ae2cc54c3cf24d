/*
 * Shows one order's details, loaded from the read endpoint by the orderId passed in the launch
 * bundle, and offers the actions that fit its status. getOrderDetail posts the request; on success
 * it stores the parsed bean in yxOrderDetailBean and calls setOrderDetail, which fills the
 * amounts, the delivery or pickup section, the status-specific views and buttons, and finally the
 * goods list. Click handlers read yxOrderDetailBean to open payment, review or refund screens, to
 * share, to call, or to cancel through closeOrder. Cancelling and the end of the payment countdown
 * both call getOrderDetail again, so the page is rebuilt from the server's current state.
 */
package com.norsalia.users.fragments.youxuan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.norsalia.users.R;
import com.norsalia.users.activitys.youxuan.YouWriteAppriseAct;
import com.norsalia.users.activitys.youxuan.YouXuanRefundAct;
import com.norsalia.users.activitys.youxuan.YouxuanPayAct;
import com.norsalia.users.adapters.CommonAdapter;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.beans.YouxuanOrderDetailResult;
import com.norsalia.users.db.SPreUtils;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.tools.ShareUtils;
import com.norsalia.users.tools.Tools;
import com.norsalia.users.tools.ZXingUtils;
import com.norsalia.users.ui.CountTimerTextView;
import com.norsalia.users.ui.ItemDecoration;
import com.norsalia.users.ui.NoticeDialog;
import com.norsalia.users.ui.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;

/**
 * Binds each layout view with ButterKnife and keeps the last loaded order in yxOrderDetailBean,
 * which the click handlers use.
 */
public class YouxuanOrderDetailAct extends BaseActivity{

    @BindView(R.id.fg_title)
    View titleFg;
    @BindView(R.id.lin_title)
    LinearLayout linTitle;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.backtxt_tv)
    TextView backTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.righttxt_tv)
    TextView rightTv;
    @BindView(R.id.right_iv)
    ImageView rightIv;
    @BindView(R.id.ddbh_tv)
    TextView ddbhTv;
    @BindView(R.id.orderstatus_tv)
    TextView orderstatusTv;
    @BindView(R.id.ztmtips_ll)
    LinearLayout ztmLl;
    @BindView(R.id.ztsj_tv)
    TextView ztsjTv;
    @BindView(R.id.ztsjtips_ll)
    LinearLayout ztsjLl;
    @BindView(R.id.call_ll)
    LinearLayout callLl;
    @BindView(R.id.qhdh_tv)
    TextView qhdhTv;
    @BindView(R.id.tzname_ll)
    LinearLayout tzLl;
    @BindView(R.id.tznametips_ll)
    LinearLayout qhdhLl;
    @BindView(R.id.tzname_tv)
    TextView tznameTv;
    @BindView(R.id.goods_rv)
    RecyclerView goodsRv;
    @BindView(R.id.fg_shop_more)
    View moreFg;
    @BindView(R.id.more_ll)
    LinearLayout moreLl;
    @BindView(R.id.morenum_tv)
    TextView moreGoodsNumTv;
    @BindView(R.id.goodsnum_tv)
    TextView goodsnumTv;
    @BindView(R.id.spje_tv)
    TextView spjeTv;
    @BindView(R.id.yhje_tv)
    TextView yhjeTv;
    @BindView(R.id.sfje_tv)
    TextView sfjeTv;

    @BindView(R.id.xdsj_tv)
    TextView xdsjTv;
    @BindView(R.id.zfss_tv)
    TextView zfssTv;
    @BindView(R.id.ddbz_tv)
    TextView ddbzTv;
    @BindView(R.id.xdsj_ll)
    LinearLayout xdsjLl;
    @BindView(R.id.ddbz_ll)
    LinearLayout ddbzLl;
    @BindView(R.id.ddbh_ll)
    LinearLayout ddbhLl;
    @BindView(R.id.zfss_ll)
    LinearLayout zfssLl;
    @BindView(R.id.ljzf_tv)
    TextView ljzfTv;
    @BindView(R.id.pay_ll)
    LinearLayout payLl;
    @BindView(R.id.xxtips_ll)
    LinearLayout ztLl;
    @BindView(R.id.ztm_tv)
    TextView ztmTv;
    @BindView(R.id.zcd_tv)
    TextView ztdTv;
    @BindView(R.id.zcdaddress_tv)
    TextView ztdzTv;

    @BindView(R.id.ps_ll)
    LinearLayout psLl;
    @BindView(R.id.cnephone_tv)
    TextView cneePhoneTv;
    @BindView(R.id.cnename_tv)
    TextView cneeNameTv;
    @BindView(R.id.cneeaddress_tv)
    TextView cneeAddressTv;
    @BindView(R.id.selecttime_tv)
    TextView selectTimeTv;
    @BindView(R.id.btn_ll)
    LinearLayout btnsLl;
    @BindView(R.id.qxdd_tv)
    TextView qxddTv;
    @BindView(R.id.tk_tv)
    TextView tkTv;
    @BindView(R.id.pj_tv)
    TextView pjTv;
    @BindView(R.id.fxdd_tv)
    TextView fxddTv;
    @BindView(R.id.code_iv)
    ImageView codeIv;
    @BindView(R.id.psf_ll)
    LinearLayout psfLl;
    @BindView(R.id.psf_tv)
    TextView psfTv;
    @BindView(R.id.sfje_ll)
    LinearLayout sfjeLl;

    @BindView(R.id.spje_ll)
    LinearLayout spjeLl;
    @BindView(R.id.yhje_ll)
    LinearLayout yhjeLl;
    @BindView(R.id.sysj_tv)
    CountTimerTextView sysjTv;

    /**
     * Order id from the launch bundle; getOrderDetail sends it, and the refund screen receives it
     * as well.
     */
    private String orderId;

    /**
     * Last successfully parsed order detail. It is null until the first load succeeds, and a
     * failed or empty response leaves the previous value in place.
     */
    private YouxuanOrderDetailResult.YxOrderDetailBean yxOrderDetailBean;
    @Override
    public int getLayout() {
        return R.layout.act_youxuanorder_detail;
    }

    @Override
    public void initParms(Bundle parms) {
        // getOrderDetail sends this value, so initParms must run before doBusiness starts the
        // load.
        orderId = parms.getString("orderId");
    }

    @Override
    public void initView(View view) {
        setWhiteBar();
        titleTv.setText("订单详情");

        // Registers the activity as click listener on each actionable view; widgetClick then
        // chooses an action by view id.
        backIv.setOnClickListener(this);
        callLl.setOnClickListener(this);
        fxddTv.setOnClickListener(this);
        pjTv.setOnClickListener(this);
        ljzfTv.setOnClickListener(this);
        qxddTv.setOnClickListener(this);
        tkTv.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Starts the only load; every later refresh also goes through getOrderDetail.
        getOrderDetail();
    }

    @Override
    public void widgetClick(View v) {
        // Most branches except back and call read yxOrderDetailBean directly, and those buttons
        // are shown only by setOrderDetail after a load.
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.call_ll:
                // A confirmation dialog explaining the phone permission comes first; only its
                // confirm button places the call.
                showNoticeDialog("联系客服需要获取您的拨打电话权限", new NoticeDialog.DialogBtnClickListener() {
                    @Override
                    public void cancelBtn() {

                    }

                    @Override
                    public void sureBtn() {
                        // Calls the pickup number from the loaded order; with no order yet or an
                        // empty number, a toast reports that the number is empty instead.
                        if(yxOrderDetailBean != null && !TextUtils.isEmpty(yxOrderDetailBean.getPinkupTel())){
                            Tools.callPhone(YouxuanOrderDetailAct.this,yxOrderDetailBean.getPinkupTel());
                        }else{
                            toast("联系电话为空");
                        }
                    }
                });
                break;
            case R.id.fxdd_tv:
                // The id stored in preferences under wxPPRimevalId identifies the mini-program
                // passed to the WeChat share.
                String  wxPPRimevalId = (String) SPreUtils.getParam(mContext,"wxPPRimevalId",String.class);
                // Shares a mini-program page whose path carries the order id as a query, e.g.
                // order id 42 gives "optimized/pages/share/share?orderId=42".
                ShareUtils.shareApplet(YouxuanOrderDetailAct.this,R.drawable.yx_shareorder_pic,"optimized/pages/share/share"
                        ,"我买了这些好东西，你也来看看吧！","optimized/pages/share/share?orderId="+yxOrderDetailBean.getOrderId(),wxPPRimevalId,SHARE_MEDIA.WEIXIN);
                break;
            case R.id.ljzf_tv:
                Bundle bundle = new Bundle();
                // The payment screen receives both the order id and the order code from the loaded
                // order.
                bundle.putString("orderId",yxOrderDetailBean.getOrderId());
                bundle.putString("orderCode",yxOrderDetailBean.getOrderCode());
                startActivity(YouxuanPayAct.class,bundle);
                break;
            case R.id.pj_tv:
                Bundle b = new Bundle();
                b.putString("orderId",yxOrderDetailBean.getOrderId());
                startActivity(YouWriteAppriseAct.class,b);
                break;
            case R.id.qxdd_tv:
                showNoticeDialog("是否确定取消该订单", new NoticeDialog.DialogBtnClickListener() {
                    @Override
                    public void cancelBtn() {

                    }

                    @Override
                    public void sureBtn() {
                        // Cancelling runs only after the user confirms in the dialog.
                        closeOrder(yxOrderDetailBean.getOrderId());
                    }
                });
                break;
            case R.id.tk_tv:
                Bundle b2 = new Bundle();
                // Refund uses the launch orderId field rather than the bean's id, and passes the
                // order's total paid amount as the refund amount.
                b2.putString("orderId",orderId);
                b2.putString("refundAmount",yxOrderDetailBean.getTotalAmount());
                startActivity(YouXuanRefundAct.class,b2);
                break;
        }
    }

    private void getOrderDetail(){
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // Posts the "appYxOrderDetail" command with the order id; the listener shows a loading
        // indicator from start to end.
        OkHttpUtils.getInstance().doPost("https://read.api.example/read_interface/cmd/", "apporder", "appYxOrderDetail", params, new OkHttpListener() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void success(String json) {
                // The JSON is parsed with fastjson; the page is filled only when both the wrapper
                // and its result object are present.
                YouxuanOrderDetailResult result = JSON.parseObject(json, YouxuanOrderDetailResult.class);
                if(result != null && result.getResult() != null){
                    yxOrderDetailBean = result.getResult();
                    setOrderDetail(yxOrderDetailBean);
                }

            }

            @Override
            public void fail(String code, String msg) {
                // Both server errors and connection failures end in a toast prefixed with the
                // command name.
                toast("appYxOrderDetail:"+msg);
            }

            @Override
            public void connectFail(String msg) {
                toast("appYxOrderDetail:"+msg);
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

    private void setOrderDetail(YouxuanOrderDetailResult.YxOrderDetailBean yxOrderDetail){
        // More than three goods shows the "more" row with the count beyond three, e.g. five goods
        // gives 2 there and a total of 5 below.
        if(yxOrderDetail.getGoods().size() > 3 ){
            moreFg.setVisibility(View.VISIBLE);
            moreLl.setVisibility(View.VISIBLE);
            moreGoodsNumTv.setText("还有"+(yxOrderDetail.getGoods().size()-3)+"件商品");
        }
        goodsnumTv.setText("共"+yxOrderDetail.getGoods().size()+"件商品");
        // Amounts are shown as received with a yuan sign prepended; the discount is prefixed with
        // a minus sign.
        spjeTv.setText("￥"+yxOrderDetail.getAllAmount());
        yhjeTv.setText("-￥"+yxOrderDetail.getDiscountTotalAmount());
        sfjeTv.setText("￥"+yxOrderDetail.getTotalAmount());

        ddbhTv.setText(yxOrderDetail.getOrderCode());
        xdsjTv.setText(yxOrderDetail.getAddTime());
        // An empty buyer remark shows the placeholder "无" instead.
        ddbzTv.setText(TextUtils.isEmpty(yxOrderDetail.getBuyerRemark()) ? "无" : yxOrderDetail.getBuyerRemark());
        if(!TextUtils.isEmpty(yxOrderDetail.getPayWay())){
            zfssLl.setVisibility(View.VISIBLE);
            // A pay way of "1" is shown as Alipay and any other non-empty value as WeChat.
            zfssTv.setText(yxOrderDetail.getPayWay().equals("1") ? "支付宝" : "微信");
        }
        // Dispatch mode "1" shows the delivery section with consignee, time and freight; "2" shows
        // the pickup section; any other value shows neither.
        if("1".equals(yxOrderDetail.getDispatchMode())){
            psLl.setVisibility(View.VISIBLE);
            cneePhoneTv.setText(yxOrderDetail.getCneeTel());
            cneeNameTv.setText(yxOrderDetail.getCneeName());
            cneeAddressTv.setText(yxOrderDetail.getCneeAddress());
            selectTimeTv.setText(yxOrderDetail.getSelectTime());

            psfLl.setVisibility(View.VISIBLE);
            psfTv.setText("￥"+yxOrderDetail.getFreight());
        }else if("2".equals(yxOrderDetail.getDispatchMode())){
            ztLl.setVisibility(View.VISIBLE);
            // Pickup name and address replace the layout's text only when non-empty.
            if(!TextUtils.isEmpty(yxOrderDetail.getPickupName())){
                ztdTv.setText(yxOrderDetail.getPickupName());
            }
            if(!TextUtils.isEmpty(yxOrderDetail.getPickupAddress())){
                ztdzTv.setText(yxOrderDetail.getPickupAddress());
            }
            ztsjTv.setText(yxOrderDetail.getSelectTime());
            qhdhTv.setText(yxOrderDetail.getCneeName()+" ， "+ yxOrderDetail.getCneeTel());
            tznameTv.setText(yxOrderDetail.getPinkupLeader());
            // With a pickup code, its row is shown and a 500 by 500 QR bitmap of the code is
            // placed in codeIv; runOnUiThread runs the setter at once when already on the UI
            // thread.
            if(!TextUtils.isEmpty(yxOrderDetail.getPickupCode())){
                ztmLl.setVisibility(View.VISIBLE);
                ztmTv.setText(yxOrderDetail.getPickupCode());
                runOnUiThread(() -> codeIv.setImageBitmap(ZXingUtils.createQRImage(yxOrderDetail.getPickupCode(),500,500)));
            }
        }
        // The status block runs after the dispatch block so it can hide rows that block made
        // visible, such as the pickup code row for an unpaid order.
        if("1".equals(yxOrderDetail.getOrderStatus())){
            payLl.setVisibility(View.VISIBLE);
            btnsLl.setVisibility(View.GONE);
            orderstatusTv.setText("待支付");

            ztmLl.setVisibility(View.GONE);
            ztsjLl.setVisibility(View.GONE);
            qhdhLl.setVisibility(View.GONE);
            zfssLl.setVisibility(View.GONE);
            tzLl.setVisibility(View.GONE);
            // The countdown starts only for a non-empty positive remaining time; the value is
            // scaled by 1000 before being passed, e.g. "90" becomes 90000.
            if(!TextUtils.isEmpty(yxOrderDetail.getPayRemainTime()) && Long.parseLong(yxOrderDetail.getPayRemainTime()) > 0){
                sysjTv.setTimes(Long.parseLong(yxOrderDetail.getPayRemainTime())*1000);
                sysjTv.setCountDownListener(new CountTimerTextView.CountDownListener() {
                    @Override
                    public void tick(int min, int sec) {
                        // Pads each part below 10 with a leading zero, e.g. min 1 and sec 5
                        // display "00:01:05".
                        String second = sec+"";
                        String minute = min+"";
                        if(sec < 10){
                            second = "0"+sec;
                        }
                        if(min < 10){
                            minute = "0"+min;
                        }
                        sysjTv.setText("00:"+minute+":"+second);
                    }

                    @Override
                    public void stopTick() {
                        // When the countdown stops the order is reloaded, so the page reflects
                        // whatever status the server now reports.
                        getOrderDetail();
                    }
                });

                sysjTv.start();
            }
        }else if("2".equals(yxOrderDetail.getOrderStatus())){
            payLl.setVisibility(View.GONE);
            btnsLl.setVisibility(View.VISIBLE);
            tkTv.setVisibility(View.VISIBLE);
            pjTv.setVisibility(View.GONE);
            fxddTv.setVisibility(View.GONE);
            // Status "2" shows "待取货" with the pickup rows for dispatch mode "2", and "待送达" for
            // every other mode.
            if(yxOrderDetail.getDispatchMode().equals("2")){
                orderstatusTv.setText("待取货");
                ztmLl.setVisibility(View.VISIBLE);
                ztsjLl.setVisibility(View.VISIBLE);
                qhdhLl.setVisibility(View.VISIBLE);
                tzLl.setVisibility(View.VISIBLE);
            }else{
                orderstatusTv.setText("待送达");
            }
        }else if("3".equals(yxOrderDetail.getOrderStatus())){
            payLl.setVisibility(View.GONE);
            btnsLl.setVisibility(View.VISIBLE);
            tkTv.setVisibility(View.VISIBLE);
            orderstatusTv.setText("已发货");
        }else if("4".equals(yxOrderDetail.getOrderStatus())){
            payLl.setVisibility(View.GONE);
            btnsLl.setVisibility(View.VISIBLE);
            tkTv.setVisibility(View.VISIBLE);
            orderstatusTv.setText("已完成");
            ztmLl.setVisibility(View.GONE);
            ztsjLl.setVisibility(View.GONE);
            qhdhLl.setVisibility(View.GONE);
            tzLl.setVisibility(View.VISIBLE);

            fxddTv.setVisibility(View.VISIBLE);
            // The review button appears for a completed order only when isEvaluate is "1".
            if("1".equals(yxOrderDetail.getIsEvaluate())){
                pjTv.setVisibility(View.VISIBLE);
            }
        }else if("5".equals(yxOrderDetail.getOrderStatus())){
            // Status "5" is the cancelled state; it hides refund and review but keeps the share
            // button.
            payLl.setVisibility(View.GONE);
            btnsLl.setVisibility(View.VISIBLE);
            tkTv.setVisibility(View.GONE);
            orderstatusTv.setText("已取消");
            ztmLl.setVisibility(View.GONE);
            ztsjLl.setVisibility(View.GONE);
            qhdhLl.setVisibility(View.GONE);
            tzLl.setVisibility(View.GONE);

            fxddTv.setVisibility(View.VISIBLE);
            pjTv.setVisibility(View.GONE);
        }else if("6".equals(yxOrderDetail.getOrderStatus())){
            // Statuses "6" and "7" hide every action button while still showing the button row.
            payLl.setVisibility(View.GONE);
            btnsLl.setVisibility(View.VISIBLE);
            tkTv.setVisibility(View.GONE);
            orderstatusTv.setText("退款中");
            ztmLl.setVisibility(View.GONE);
            ztsjLl.setVisibility(View.GONE);
            qhdhLl.setVisibility(View.GONE);
            tzLl.setVisibility(View.GONE);

            tkTv.setVisibility(View.GONE);
            pjTv.setVisibility(View.GONE);
            fxddTv.setVisibility(View.GONE);
        }else if("7".equals(yxOrderDetail.getOrderStatus())){
            payLl.setVisibility(View.GONE);
            btnsLl.setVisibility(View.VISIBLE);
            tkTv.setVisibility(View.GONE);
            orderstatusTv.setText("已退款");
            ztmLl.setVisibility(View.GONE);
            ztsjLl.setVisibility(View.GONE);
            qhdhLl.setVisibility(View.GONE);
            tzLl.setVisibility(View.GONE);

            tkTv.setVisibility(View.GONE);
            pjTv.setVisibility(View.GONE);
            fxddTv.setVisibility(View.GONE);
        }

        // The goods list is rebuilt last, from the full goods list of the order.
        loadGoodsRv(yxOrderDetail.getGoods());
    }

    private void loadGoodsRv( List<YouxuanOrderDetailResult.YxOrderDetailBean.GoodsBean> goods){
        // A layout manager is set on every call; the decoration is added on the first call only,
        // so a reload after the countdown or after cancelling adds no further gap.
        goodsRv.setLayoutManager(new LinearLayoutManager(mContext));
        if (goodsRv.getItemDecorationCount() == 0) {
            goodsRv.addItemDecoration(new ItemDecoration(1, ContextCompat.getColor(mContext,R.color.color_ffffff), Tools.dip2px(mContext,10)));
        }

        // Each row shows picture, name, spec, unit price, paid amount and quantity, each with its
        // label prefixed.
        CommonAdapter<YouxuanOrderDetailResult.YxOrderDetailBean.GoodsBean> goodAdapter = new CommonAdapter<YouxuanOrderDetailResult.YxOrderDetailBean.GoodsBean>(mContext,R.layout.item_youxuan_order_goods,goods) {
            @Override
            public void convert(ViewHolder viewHolder, YouxuanOrderDetailResult.YxOrderDetailBean.GoodsBean item) {
                ImageView imageView = viewHolder.getView(R.id.goods_iv);
                Tools.loadImg(YouxuanOrderDetailAct.this,item.getGoodsPicture(),imageView);
                viewHolder.setText(R.id.goodsname_tv,item.getGoodsName());
                viewHolder.setText(R.id.gg_tv,"规格："+item.getSpec());
                viewHolder.setText(R.id.price_tv,"单价：￥"+item.getPrice());
                viewHolder.setText(R.id.pay_price_tv,"实付：￥"+item.getGoodsAmount());
                viewHolder.setText(R.id.num_tv,"数量："+item.getQuantity());

            }
        };

        // A new adapter replaces the previous one on each reload rather than updating it.
        goodsRv.setAdapter(goodAdapter);
    }

    private void closeOrder(String orderId){
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // Posts the "closeYxOrder" command to the write endpoint; the response body is not read.
        OkHttpUtils.getInstance().doPost("https://write.api.example/write_interface/cmd/", "yxOrder", "closeYxOrder", params, new OkHttpListener() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void success(String json) {
                // On success the detail is fetched again, so the cancelled status and its buttons
                // come from the server.
                getOrderDetail();
            }

            @Override
            public void fail(String code, String msg) {
                // Failures show the server or connection message as is, without a command prefix.
                toast(msg);
            }

            @Override
            public void connectFail(String msg) {
                toast(msg);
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
