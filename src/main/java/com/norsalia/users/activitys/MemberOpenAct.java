/*
 * Shows the member sign-up screen. It fills a header from the launch extras, then on each resume
 * asks a server for the membership configuration and rebuilds the tier choices, coupon grids,
 * banner and tip texts from the reply. Tiers are parsed from one type:value string into openBeans
 * and drawn as a row of tappable cards in one of two containers, chosen by whether isMember is
 * "1". Tapping a card moves the single check flag and redraws the row. The checked card's type and
 * value are kept in monthLength and totalAmount, which the open button posts as a new order; on
 * success the order identifiers go on to MemberPayAct.
 */
package com.norsalia.users.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;
import com.norsalia.users.R;
import com.norsalia.users.adapters.CommonAdapter;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.beans.CommitMemberResultBean;
import com.norsalia.users.beans.MemberBean;
import com.norsalia.users.beans.MemberConfigResultBean;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.tools.Tools;
import com.norsalia.users.ui.GridSpacingItemDecoration;
import com.norsalia.users.ui.SharePopupWindow;
import com.norsalia.users.ui.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 会员开通页面
 */
public class MemberOpenAct extends BaseActivity {


    /**
     * The view fields below are filled by ButterKnife.bind in onCreate, so they are usable only
     * after that call.
     */
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.share_iv)
    ImageView shareIv;
    @BindView(R.id.head_iv)
    RoundedImageView headIv;
    @BindView(R.id.nickname_tv)
    TextView nicknameTv;
    @BindView(R.id.is_member_tv)
    TextView isMemberTv;
    @BindView(R.id.already_open_ll)
    LinearLayout alreadyOpenLl;
    @BindView(R.id.wait_open_ll)
    LinearLayout waitOpenLl;
    @BindView(R.id.member_type_ll)
    LinearLayout memberTypeLl;
    @BindView(R.id.cash_recycle_view)
    RecyclerView cashRecycleView;
    @BindView(R.id.count_tv)
    TextView countTv;
    @BindView(R.id.cash_recycle_view1)
    RecyclerView cashRecycleView1;
    @BindView(R.id.open_btn)
    Button openBtn;
    @BindView(R.id.banner_iv)
    RoundedImageView bannerIv;
    @BindView(R.id.date_tip)
    TextView dateTip;
    @BindView(R.id.tip_tv)
    TextView tipTv;
    @BindView(R.id.member_type_ll1)
    LinearLayout memberTypeLl1;
    /**
     * headPic, nickName and memberEndTime come from the launch bundle; headPic and nickName are
     * also forwarded when the banner opens InviteShareAct.
     */
    private String headPic;
    private String nickName;
    private String memberEndTime;
    /**
     * Starts empty, is replaced by the launch extra and then by each server reply. Every branch
     * between the open and renew layouts compares it to "1", so null or any other value means the
     * open layout.
     */
    private String isMember = "";
    @Override
    public int getLayout() {
        return R.layout.act_member_open;
    }

    /**
     * Tier options parsed from the monthAmount string. It is cleared and refilled on each config
     * reply, and at most one entry should have its check flag set once a tier row has been drawn.
     */
    private List<MemberBean> openBeans = new ArrayList<MemberBean>();
    /**
     * Backing list for the coupon grid. setMemberConfig replaces this reference with the server's
     * list rather than copying into it.
     */
    private List<MemberConfigResultBean.ResultBean.CouponsBean> couponBeans = new ArrayList<MemberConfigResultBean.ResultBean.CouponsBean>();
    private CommonAdapter<MemberConfigResultBean.ResultBean.CouponsBean> couponAdapter = null;

    /**
     * Holds one entry per monthly coupon, all with the same amount, so the grid shows
     * couponCountPerXday identical cells.
     */
    private List<MemberBean> monthCouponBeans = new ArrayList<MemberBean>();
    private CommonAdapter<MemberBean> monthCouponAdapter = null;

    /**
     * Reads the four launch extras by key. A missing key leaves the field null, which the
     * TextUtils checks in initView treat as empty.
     */
    @Override
    public void initParms(Bundle parms) {
        headPic = parms.getString("headPortrait");
        nickName = parms.getString("name");
        memberEndTime = parms.getString("memberEndTime");
        isMember = parms.getString("isMember");
    }



    /**
     * Sets up listeners, two three-column grids with 10dp spacing, the open/renew layout from the
     * launch value of isMember, and the two adapters. The adapters start on empty lists and are
     * filled later by setMemberConfig.
     */
    @Override
    public void initView(View view) {
        setSheetStatusBar();
        backIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        openBtn.setOnClickListener(this);
        bannerIv.setOnClickListener(this);
        cashRecycleView1.setLayoutManager(new GridLayoutManager(mContext, 3));
        cashRecycleView1.addItemDecoration(new GridSpacingItemDecoration(3, Tools.dip2px(mContext, 10), false));
        cashRecycleView.setLayoutManager(new GridLayoutManager(mContext, 3));
        cashRecycleView.addItemDecoration(new GridSpacingItemDecoration(3, Tools.dip2px(mContext, 10), false));
        // Gives a first guess at the layout from the extras so the screen is not blank while the
        // config request runs. setMemberConfig repeats this same switch with the server value.
        if (TextUtils.equals("1",isMember)){
            waitOpenLl.setVisibility(View.GONE);
            alreadyOpenLl.setVisibility(View.VISIBLE);
            openBtn.setText(R.string.xu_fei);
        }else {
            waitOpenLl.setVisibility(View.VISIBLE);
            alreadyOpenLl.setVisibility(View.GONE);
            openBtn.setText(R.string.open_now);
        }
        if (!TextUtils.isEmpty(headPic)) {
            Tools.loadRoundImg(mContext, headPic, headIv);
        }

        if (!TextUtils.isEmpty(nickName)) {
            nicknameTv.setText(nickName);
        }

        // Without an end time the label keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(memberEndTime)){
            isMemberTv.setText("会员将于"+memberEndTime+"日到期");
        }
        // Each coupon cell shows its amount and picks a label and background from its status code.
        // Status "1" is the only one whose cell is clickable to MainTabAct; "3" and "4" render the
        // same way.
        couponAdapter = new CommonAdapter<MemberConfigResultBean.ResultBean.CouponsBean>(mContext, R.layout.item_cash_type, couponBeans) {
            @Override
            public void convert(ViewHolder holder, final MemberConfigResultBean.ResultBean.CouponsBean couponBean) {
                TextView type = holder.getView(R.id.cash_type);
                LinearLayout layout = holder.getView(R.id.layout);
                TextView useTV = holder.getView(R.id.to_use_tv);
                type.setText(couponBean.getAmount());
                // A null or empty status, or one outside "1" to "4", leaves the recycled cell's
                // previous label and background in place.
                if (!TextUtils.isEmpty(couponBean.getStatus())){
                    if (couponBean.getStatus().equals("1")){
                        useTV.setText("去使用");
                        layout.setBackgroundResource(R.drawable.no_door_bg);
                    }else if (couponBean.getStatus().equals("2")){
                        useTV.setText("被锁定");
                        layout.setBackgroundResource(R.drawable.no_door_bg);
                    }else if (couponBean.getStatus().equals("3")){
                        useTV.setText("已使用");
                        layout.setBackgroundResource(R.drawable.yes_door_bg);
                    }else if (couponBean.getStatus().equals("4")){
                        useTV.setText("已使用");
                        layout.setBackgroundResource(R.drawable.yes_door_bg);
                    }
                }

                // The status is checked again at click time, so a recycled cell whose new coupon
                // is not status "1" does nothing when tapped.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals("1", couponBean.getStatus())){
                            startActivity(MainTabAct.class);
                        }
                    }
                });
            }
        };
        cashRecycleView1.setAdapter(couponAdapter);
        // Each monthly coupon cell only sets the shared amount text.
        monthCouponAdapter = new CommonAdapter<MemberBean>(mContext, R.layout.cash_list, monthCouponBeans) {
            @Override
            public void convert(ViewHolder holder, MemberBean memberBean) {
                TextView type = holder.getView(R.id.cash_type);
                type.setText(memberBean.getValue());

            }
        };
        cashRecycleView.setAdapter(monthCouponAdapter);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * Binding happens after super.onCreate, so any BaseActivity code that runs during
     * super.onCreate sees these view fields before they are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Re-queries on every resume, for example after returning from MemberPayAct. The tier list is
     * then rebuilt from new beans, so the selection falls back to the first tier.
     */
    @Override
    protected void onResume() {
        super.onResume();
        queryMemberConfig();
    }

    /**
     * Posts an empty parameter map to the read endpoint. Only a parsed reply with a non-null
     * result changes the screen; service errors and network failures only show a toast.
     */
    private void queryMemberConfig(){
        HashMap<String,String> map = new HashMap<>();
        OkHttpUtils.getInstance().doPost("http://read.example/read_interface/cmd/", "readUser", "queryMemberConfig", map, new OkHttpListener() {
            @Override
            public void start() {

            }

            @Override
            public void success(String result) {
                // A reply whose result is null is ignored, and the views keep their current state.
                MemberConfigResultBean memberConfigResultBean = JSON.parseObject(result,MemberConfigResultBean.class);
                if (memberConfigResultBean.getResult()!=null){
                    setMemberConfig(memberConfigResultBean.getResult());
                }
            }

            @Override
            public void fail(String code, String result) {
                toast(result);
            }

            @Override
            public void connectFail(String error) {
                toast(R.string.bad_network);
            }

            @Override
            public void logout() {

            }

            @Override
            public void end() {

            }
        });
    }

    /**
     * Applies one config reply to every section in turn: membership layout, end date, banner,
     * coupon message, tier cards, coupon grid and monthly coupon grid.
     */
    private void setMemberConfig(MemberConfigResultBean.ResultBean resultBean) {
        isMember = resultBean.getIsMember();
        if (TextUtils.equals("1",isMember)){
            waitOpenLl.setVisibility(View.GONE);
            alreadyOpenLl.setVisibility(View.VISIBLE);
            openBtn.setText(R.string.xu_fei);
        }else {
            waitOpenLl.setVisibility(View.VISIBLE);
            alreadyOpenLl.setVisibility(View.GONE);
            openBtn.setText(R.string.open_now);
        }
        if (!TextUtils.isEmpty(resultBean.getMemberEndTime())){
            isMemberTv.setText("会员将于"+resultBean.getMemberEndTime()+"日到期");
        }
        if (!TextUtils.isEmpty(resultBean.getRebatePic())) {
            bannerIv.setVisibility(View.VISIBLE);
            Tools.loadRoundImg(mContext, resultBean.getRebatePic(), bannerIv);
        }else {
            bannerIv.setVisibility(View.GONE);
        }
        // The tip view is shown only when the coupon message contains the word 继续. When the
        // message is empty, the tip keeps its previous visibility.
        dateTip.setText(resultBean.getMemberCouponMsg());
        if (!TextUtils.isEmpty(resultBean.getMemberCouponMsg())){
            if (resultBean.getMemberCouponMsg().contains("继续")){
                tipTv.setVisibility(View.VISIBLE);
            }else {
                tipTv.setVisibility(View.GONE);
            }
        }
        // monthAmount is a comma-separated list of type:value pairs. For example, "1:30,3:80"
        // gives two beans, type "1" value "30" and type "3" value "80". Types are trimmed and
        // values are not.
        String monthAmount = resultBean.getMonthAmount();
        openBeans.clear();
        // Parts without a colon are skipped, so "1:30,bad" yields only one tier. The tier row is
        // redrawn only when at least one of the two branches matches.
        if (!TextUtils.isEmpty(monthAmount)&&monthAmount.contains(",")){
            List<String> monthlist = Arrays.asList(monthAmount.split(","));
            for (int i = 0;i<monthlist.size();i++){
                if (monthlist.get(i).contains(":")){
                    List<String> list = Arrays.asList(monthlist.get(i).split(":"));
                    MemberBean memberBean = new MemberBean();
                    memberBean.setType(list.get(0).trim());
                    memberBean.setValue(list.get(1));
                    openBeans.add(memberBean);
                }
            }
            if (TextUtils.equals("1",isMember)){
                addRenewTypeViews();
            }else {
                addOpenTypeViews();
            }
        }else if (!TextUtils.isEmpty(monthAmount)&&monthAmount.contains(":")&&!monthAmount.contains(",")){
            List<String> list = Arrays.asList(monthAmount.split(":"));
            MemberBean memberBean = new MemberBean();
            memberBean.setType(list.get(0).trim());
            memberBean.setValue(list.get(1));
            openBeans.add(memberBean);
            if (TextUtils.equals("1",isMember)){
                addRenewTypeViews();
            }else {
                addOpenTypeViews();
            }
        }
        // The adapter is pointed at the server's list, and couponBeans is reassigned to the same
        // list so both refer to one object.
        if (resultBean.getCoupons()!=null){
            couponAdapter.setDatas(couponBeans = resultBean.getCoupons());
            couponAdapter.notifyDataSetChanged();
        }

        // Cleared before the check, so an empty count leaves the grid's list empty without
        // notifying the adapter.
        monthCouponBeans.clear();
        if (!TextUtils.isEmpty(resultBean.getCouponCountPerXday())) {
            countTv.setText("开通后单月可获得"+resultBean.getCouponCountPerXday()+"张外卖无门槛优惠券");
            String couponAmountPerXday = resultBean.getCouponAmountPerXday();
            // The count must be a decimal integer string, for example "4" produces four cells,
            // each showing couponAmountPerXday. Zero or a negative value produces none.
            int couponCount = Integer.parseInt(resultBean.getCouponCountPerXday());
            for (int i = 0; i < couponCount; i++) {
                MemberBean memberBean = new MemberBean();
                memberBean.setValue(couponAmountPerXday);
                monthCouponBeans.add(memberBean);
            }
            monthCouponAdapter.setDatas(monthCouponBeans);
            monthCouponAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Rebuilds the open-mode card row from openBeans. Each card gets a label from its type ("1",
     * "2", "3", "6", "12", "24", or the number followed by 个月卡 for other types), a style by check
     * state and a click handler. The checked card sets monthLength, totalAmount and the button
     * text.
     */
    private void addOpenTypeViews() {
        memberTypeLl.removeAllViews();
        if (openBeans.size() > 0) {
            for (int i = 0; i < openBeans.size(); i++) {
                final MemberBean currentCash = openBeans.get(i);
                View currentView = mInflater.inflate(R.layout.add_cash_item, null);
                LinearLayout layout = currentView.findViewById(R.id.layout);
                TextView cashType = currentView.findViewById(R.id.cash_type);
                TextView cashValue = currentView.findViewById(R.id.cash_value);
                TextView rmbTv = currentView.findViewById(R.id.rmb_tv);
                cashValue.setText(currentCash.getValue());
                if (TextUtils.equals("1",currentCash.getType())){
                    cashType.setText("月卡");
                }else if (TextUtils.equals("2",currentCash.getType())){
                    cashType.setText("双月卡");
                }else if (TextUtils.equals("3",currentCash.getType())){
                    cashType.setText("季卡");
                }else if (TextUtils.equals("6",currentCash.getType())){
                    cashType.setText("半年卡");
                }else if (TextUtils.equals("12",currentCash.getType())){
                    cashType.setText("年卡");
                }else if (TextUtils.equals("24",currentCash.getType())){
                    cashType.setText("双年卡");
                }else {
                    cashType.setText(currentCash.getType()+"个月卡");
                }
                // Runs for every card but can only act on the first one. If nothing is checked,
                // index 0 is checked before its styling below, so the first card is shown as
                // selected and its values fill the price fields.
                boolean hasChecked = false;
                for (int j = 0;j<openBeans.size();j++){
                    if (openBeans.get(j).isCheck()){
                        hasChecked = true;
                        break;
                    }
                }
                if (!hasChecked){
                    openBeans.get(0).setCheck(true);
                    monthLength = openBeans.get(0).getType();
                    totalAmount = openBeans.get(0).getValue();
                    openBtn.setText("¥"+ totalAmount +"  立即开通");
                }
                // The checked card always overwrites monthLength and totalAmount, keeping them
                // equal to what the order request will send.
                if (currentCash.isCheck()) {
                    monthLength = currentCash.getType();
                    totalAmount = currentCash.getValue();
                    rmbTv.setTextColor(ContextCompat.getColor(mContext,R.color.color_f43031));
                    cashValue.setTextColor(ContextCompat.getColor(mContext,R.color.color_f43031));
                    layout.setBackgroundResource(R.drawable.huiyuan_bg);
                    cashType.setBackgroundResource(R.drawable.shape_round20_f43031_bg);
                    openBtn.setText("¥"+ totalAmount +"  立即开通");
                } else {
                    rmbTv.setTextColor(ContextCompat.getColor(mContext,R.color.color_f2a5a7));
                    cashValue.setTextColor(ContextCompat.getColor(mContext,R.color.color_f2a5a7));
                    layout.setBackgroundResource(R.drawable.choose_bg);
                    cashType.setBackgroundResource(R.drawable.shape_round20_f1dac2_bg);
                }

                // The loop index is copied to a final local so the anonymous listener can capture
                // the card's position for notifyList.
                final int finalI = i;
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyList(finalI);
                    }
                });
                memberTypeLl.addView(currentView);
            }
        }
    }

    /**
     * Both fields are null until a tier row has been drawn. commitMemberOrder sends them as they
     * are at click time.
     */
    private String monthLength;//开通时长
    private String totalAmount;//开通金额

    /**
     * Same as addOpenTypeViews, but it fills memberTypeLl1 and labels the button with the renew
     * text. Which one runs depends only on isMember being "1".
     */
    private void addRenewTypeViews() {
        memberTypeLl1.removeAllViews();
        if (openBeans.size() > 0) {
            for (int i = 0; i < openBeans.size(); i++) {
                final MemberBean currentCash = openBeans.get(i);
                View currentView = mInflater.inflate(R.layout.add_cash_item, null);
                LinearLayout layout = currentView.findViewById(R.id.layout);
                TextView cashType = currentView.findViewById(R.id.cash_type);
                TextView cashValue = currentView.findViewById(R.id.cash_value);
                TextView rmbTv = currentView.findViewById(R.id.rmb_tv);
                cashValue.setText(currentCash.getValue());
                if (TextUtils.equals("1",currentCash.getType())){
                    cashType.setText("月卡");
                }else if (TextUtils.equals("2",currentCash.getType())){
                    cashType.setText("双月卡");
                }else if (TextUtils.equals("3",currentCash.getType())){
                    cashType.setText("季卡");
                }else if (TextUtils.equals("6",currentCash.getType())){
                    cashType.setText("半年卡");
                }else if (TextUtils.equals("12",currentCash.getType())){
                    cashType.setText("年卡");
                }else if (TextUtils.equals("24",currentCash.getType())){
                    cashType.setText("双年卡");
                }else {
                    cashType.setText(currentCash.getType()+"个月卡");
                }
                boolean hasChecked = false;
                for (int j = 0;j<openBeans.size();j++){
                    if (openBeans.get(j).isCheck()){
                        hasChecked = true;
                        break;
                    }
                }
                if (!hasChecked){
                    openBeans.get(0).setCheck(true);
                    monthLength = openBeans.get(0).getType();
                    totalAmount = openBeans.get(0).getValue();
                    openBtn.setText("¥"+ totalAmount +"  立即续费");
                }
                if (currentCash.isCheck()) {
                    monthLength = currentCash.getType();
                    totalAmount = currentCash.getValue();
                    rmbTv.setTextColor(ContextCompat.getColor(mContext,R.color.color_f43031));
                    cashValue.setTextColor(ContextCompat.getColor(mContext,R.color.color_f43031));
                    layout.setBackgroundResource(R.drawable.huiyuan_bg);
                    cashType.setBackgroundResource(R.drawable.shape_round20_f43031_bg);
                    openBtn.setText("¥"+ totalAmount +"  立即续费");
                } else {
                    rmbTv.setTextColor(ContextCompat.getColor(mContext,R.color.color_f2a5a7));
                    cashValue.setTextColor(ContextCompat.getColor(mContext,R.color.color_f2a5a7));
                    layout.setBackgroundResource(R.drawable.choose_bg);
                    cashType.setBackgroundResource(R.drawable.shape_round20_f1dac2_bg);
                }

                final int finalI = i;
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyList(finalI);
                    }
                });
                memberTypeLl1.addView(currentView);
            }
        }
    }

    /**
     * Makes the tapped index the only checked bean, then redraws the whole row in the current
     * mode. Redrawing also refreshes the price fields and the button label, for example tapping
     * index 1 of "1:30,3:80" sets monthLength "3" and totalAmount "80".
     */
    private void notifyList(int finalI) {
        for (int j = 0;j<openBeans.size();j++){
            if (j == finalI){
                openBeans.get(j).setCheck(true);
            }else {
                openBeans.get(j).setCheck(false);
            }
        }
        if (TextUtils.equals("1",isMember)){
            addRenewTypeViews();
        }else {
            addOpenTypeViews();
        }
    }

    /**
     * A central click handler for the four views registered in initView; clicks from any other
     * view id fall through and do nothing.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.share_iv:
                doShare();
                break;
            case R.id.open_btn:
                commitMemberOrder();
                break;
            // The banner is visible only when the reply carried a rebate picture, and it passes
            // the header name and picture on under the keys headPic and nickName.
            case R.id.banner_iv:
                Bundle bundle = new Bundle();
                bundle.putString("headPic",headPic);
                bundle.putString("nickName",nickName);
                startActivity(InviteShareAct.class,bundle);
                break;
        }
    }
    /**
     * Opens the share popup; the click callback is empty, so the chosen option is handled only
     * inside the popup or base class code.
     */
    private void doShare() {
        showShareXiaochengxuWithBBS(this, new SharePopupWindow.OnShareClickListener() {
            @Override
            public void onClick(int flag) {

            }
        });
    }

    private String orderCode;
    private String orderId;
    /**
     * Posts userKey, monthLength and totalAmount to the write endpoint. On success, orderCode and
     * orderId are saved in fields and sent on with the same tier values.
     */
    private void commitMemberOrder(){
        HashMap<String,String> map = new HashMap<>();
        map.put("userKey", ContactUtils.USERKEY);
        map.put("monthLength",monthLength);
        map.put("totalAmount",totalAmount);
        OkHttpUtils.getInstance().doPost("https://write.example/write_interface/cmd/", "order", "newSuperMemberOrder", map, new OkHttpListener() {
            @Override
            public void start() {

            }

            @Override
            public void success(String result) {
                // No payment screen opens when the reply's result is null; the button can simply
                // be pressed again.
                CommitMemberResultBean commitMemberResultBean = JSON.parseObject(result,CommitMemberResultBean.class);
                if (commitMemberResultBean.getResult()!=null){
                    orderCode = commitMemberResultBean.getResult().getOrderCode();
                    orderId = commitMemberResultBean.getResult().getOrderId();
                    Bundle bundle = new Bundle();
                    bundle.putString("orderCode",orderCode);
                    bundle.putString("orderId",orderId);
                    bundle.putString("monthLength",monthLength);
                    bundle.putString("totalAmount",totalAmount);
                    // Passes monthLength and totalAmount as they stand when the reply arrives,
                    // which can differ from the values sent if the user tapped another tier in
                    // between.
                    startActivity(MemberPayAct.class,bundle);
                }
            }

            @Override
            public void fail(String code, String result) {
                toast(result);
            }

            @Override
            public void connectFail(String error) {
                toast(R.string.bad_network);
            }

            @Override
            public void logout() {

            }

            @Override
            public void end() {

            }
        });
    }
}
