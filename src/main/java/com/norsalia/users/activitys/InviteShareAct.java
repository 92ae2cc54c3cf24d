/*
 * Shows the user's invitation results for the member programme: the header shows the number of
 * invitees, the total commission and how commission is earned. Two InviteShareListFragment pages
 * are driven by a CommonTabLayout, with the tabs and the pager kept in step in both directions.
 * queryNumberRecord fetches the record summary, and setRecordDetail both fills the header and
 * keeps the result in baseBean. doShare later uses that result to build a WeChat mini-program
 * share whose path carries the user's details as URL-encoded JSON.
 */
package com.norsalia.users.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.norsalia.users.R;
import com.norsalia.users.adapters.ShopFragmentViewPagerAdapter;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.base.BaseFragment;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.beans.NumberRecordResultBean;
import com.norsalia.users.beans.TabEntity;
import com.norsalia.users.db.SPreUtils;
import com.norsalia.users.fragments.InviteShareListFragment;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.tools.ShareUtils;
import com.norsalia.users.tools.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteShareAct extends BaseActivity {

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.right_iv)
    ImageView rightIv;
    @BindView(R.id.rightTv)
    TextView rightTv;
    @BindView(R.id.titleFg)
    View titleFg;
    @BindView(R.id.lin_title)
    LinearLayout linTitle;
    @BindView(R.id.backTv)
    TextView backTv;
    @BindView(R.id.headIv)
    RoundedImageView headIv;
    @BindView(R.id.nicknameTv)
    TextView nicknameTv;
    @BindView(R.id.descTv)
    TextView descTv;
    @BindView(R.id.share_ll)
    LinearLayout shareLl;
    @BindView(R.id.inviteNumTv)
    TextView inviteNumTv;
    @BindView(R.id.yongjinTv)
    TextView yongjinTv;
    @BindView(R.id.tab)
    CommonTabLayout tab;
    @BindView(R.id.vp)
    ViewPager vp;
    /**
     * Tab captions; their order matches orderTypes, so caption i labels the fragment built from
     * orderTypes[i].
     */
    private String[] mTabTitles = new String[]{"累计获得佣金","获得佣金记录"};
    /**
     * List types given to the two fragments, parsed to the ints 1 and 2 in doBusiness.
     */
    private String[] orderTypes = new String[]{"1","2"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private List<BaseFragment> fragments = new ArrayList<>();
    private String nickName;
    private String headPic;
    /**
     * Starts as an empty result, so doShare can read from it before the record request returns;
     * setRecordDetail replaces it with the server's data.
     */
    private NumberRecordResultBean.ResultBean baseBean = new NumberRecordResultBean.ResultBean();

    @Override
    public void initParms(Bundle parms) {
        // Reads the extras nickName and headPic; a missing key leaves the field null, which is
        // then shown in the header and placed in the share payload.
        nickName = parms.getString("nickName");
        headPic = parms.getString("headPic");
    }

    @Override
    public void initView(View view) {
        setSheetStatusBar();
        backIv.setOnClickListener(this);
        titleTv.setText("邀请好友开会员得佣金");
        shareLl.setOnClickListener(this);
        nicknameTv.setText(nickName);
        Tools.loadRoundImg(mContext,headPic,headIv);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Builds the fragments in orderTypes order, which is also the order of the tabs built
        // next, so tab index and page index refer to the same list.
        for (String type : orderTypes) {
            InviteShareListFragment f = new InviteShareListFragment();
            fragments.add(f.instance(Integer.parseInt(type)));
        }
        for (String title : mTabTitles) {
            // Selected and unselected tab states use the same icon resource.
            mTabEntities.add(new TabEntity(title, R.mipmap.ic_launcher,
                    R.mipmap.ic_launcher));
        }
        tab.setTabData(mTabEntities);
        ShopFragmentViewPagerAdapter fragmentViewPagerAdapter = new ShopFragmentViewPagerAdapter(getSupportFragmentManager());
        fragmentViewPagerAdapter.setFragments(fragments);
        vp.setAdapter(fragmentViewPagerAdapter);
        // A limit equal to the page count (2) keeps both list pages alive, so switching tabs does
        // not reload them.
        vp.setOffscreenPageLimit(fragments.size());
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                tab.setCurrentTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tab.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                vp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Requested last, once the tabs and pages exist; the response only fills the header and
        // baseBean.
        queryNumberRecord();
    }

    /**
     * Requests page 1 with a page size of 20 from readUser/inviteOpenMemberRecode. Only a non-null
     * result is used; failures and connection errors are ignored, leaving the header text as it
     * was and baseBean empty.
     */
    private void queryNumberRecord() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("page","1");
        maps.put("pageSize","20");
        OkHttpUtils.getInstance().doPost("http://api.example/read_interface/cmd/", "readUser", "inviteOpenMemberRecode",
                maps, new OkHttpListener() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void success(String json) {
                        NumberRecordResultBean record = JSON.parseObject(json, NumberRecordResultBean.class);
                        if (record.getResult()!=null){
                            setRecordDetail(record.getResult());
                        }
                    }

                    @Override
                    public void fail(String status, String message) {

                    }

                    @Override
                    public void connectFail(String message) {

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
     * Stores the result for doShare, then fills the counters, e.g. an invite count of 3 shows as
     * "3人".
     */
    private void setRecordDetail(NumberRecordResultBean.ResultBean resultBean) {
        baseBean = resultBean;

        inviteNumTv.setText(resultBean.getInviteCount()+"人");
        yongjinTv.setText(resultBean.getRebateAmounts()+"元");

        // Rebate type "1" describes a fixed commission per invited friend using fixedRebate. Any
        // other value, including null, describes a commission per month of membership opened,
        // using linearRebate.
        if (resultBean.getRebateType()!=null&&TextUtils.equals("1",resultBean.getRebateType())){
            descTv.setText("每成功邀请一个好友开通，获得"+resultBean.getFixedRebate()+"元佣金");
        }else{
            descTv.setText("每成功邀请好友开通一个月会员，获得"+resultBean.getLinearRebate()+"元佣金，好友开通时间越长，获得佣金越多");
        }


    }


    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.share_ll:
                doShare();
                break;
        }
    }
    /**
     * 邀请分享
     */
    private void doShare() {
        // Coupon amount and count default to empty strings, so the description still builds if no
        // record is present.
        String couponAmount = "";
        String couponCount = "";
        if (baseBean != null){
            couponAmount = baseBean.getCouponAmountPerXday();
            couponCount = baseBean.getCouponCountPerXday();
        }
        String appName =  getString(R.string.app_name);
        String phone = baseBean.getPhone();
        // Share text built from ContactUtils.NICKNAME, the app name and the two coupon figures
        // from the last record response.
        String desc = ContactUtils.NICKNAME+"邀请你开通"+getString(R.string.app_name)+"超级会员，领取"+couponAmount+"元无门槛优惠券！开通即领"+couponCount+"张无门槛券";
        //分享小程序
        JSONObject object = new JSONObject();
        object.put("headPic", headPic);
        object.put("nickName", nickName);
        object.put("userId", ContactUtils.USERKEY);
        object.put("appName", appName);
        object.put("phone", phone);
        try {
            // The JSON with the user's head picture, nickname, user key, app name and phone is
            // URL-encoded as UTF-8 into the userInfo query value. UTF-8 is a charset every Java
            // platform must support, so the catch block below is not expected to run.
            String path = "/pages/share-vip/share-vip?userInfo=" + URLEncoder.encode(object.toString(), "utf-8");
            // The same path string is passed twice. The mini-program id is read from stored
            // preferences under "wxPPRimevalId", and the share targets WeChat.
            ShareUtils.shareApplet(this,R.drawable.vip,path,desc,path, (String) SPreUtils.getParam(mContext,"wxPPRimevalId", String.class),SHARE_MEDIA.WEIXIN);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.act_invite_share;
    }
}
