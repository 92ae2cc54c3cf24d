/*
 * Builds a shop home screen with category tabs, a grid of recommended columns and the nearest
 * pickup point, each loaded from its own POST request, and it rotates short notice banners.
 * initData starts the home and pickup-point requests. It also starts a Timer whose task posts to a
 * main-looper Handler, and that Handler requests the banner list every 30 seconds. The home
 * response feeds setTitleTypes, which keeps pkTypeBeen and fragments in step so OrdersPager can
 * serve page i from both, and setRecommendType, which fills the grid. Pickup-point data, whether
 * from the request or from ChangePlaceAct, goes to the header views and to the host activity
 * through setPickupInfo. onDestroyView unbinds the views and cancels the timer, and the delayed
 * banner and tab callbacks check bound views for null.
 */
package com.norsalia.users.fragments.youxuan;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.BindView;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.norsalia.users.R;
import com.norsalia.users.activitys.HomeSearchAct1;
import com.norsalia.users.activitys.ShequYouXuanAct;
import com.norsalia.users.activitys.youxuan.ChangePlaceAct;
import com.norsalia.users.adapters.CommonAdapter;
import com.norsalia.users.base.BaseFragment;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.beans.ChangeYxTabEvent;
import com.norsalia.users.beans.FinishActEvent;
import com.norsalia.users.beans.PickUpPointResultBean;
import com.norsalia.users.beans.RecommentPointResultBean;
import com.norsalia.users.beans.ShowFragmentWithPos;
import com.norsalia.users.beans.YXHomeLoopResultInfo;
import com.norsalia.users.beans.YxHomeResult;
import com.norsalia.users.fragments.YouxuanJingXuanFragment;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.tools.Tools;
import com.norsalia.users.ui.GridItemDecoration;
import com.norsalia.users.ui.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class ShequYouXuanMainFragment extends BaseFragment {

    /**
     * 显示时间
     */
    private final static int TOAST_SHOW_TIME = 3000;
    /**
     * 切换时间
     */
    private final static int TOAST_CHANGE_TIME = 6000;


    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.search_tv)
    TextView searchTv;
    @BindView(R.id.search_ll)
    LinearLayout searchLl;

    @BindView(R.id.head_img)
    ImageView headImg;
    @BindView(R.id.address_tv)
    TextView addressTv;
    @BindView(R.id.pickup_time_tv)
    TextView pickupTimeTv;
    /**
     * Set in onCreateView and released in onDestroyView; after unbind, ButterKnife resets the
     * bound view fields to null.
     */
    Unbinder unbinder;
    @BindView(R.id.tab_layout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.vpager)
    ViewPager vpager;

    /**
     * Index-aligned with pkTypeBeen: both are filled in the same loop in setTitleTypes and read by
     * position in OrdersPager.
     */
    private List<YouxuanJingXuanFragment> fragments = new ArrayList<>();

    private static final int ON_FAIL = 0;
    private static final int GET_TYPE_SUCCESS = 1;
    private static final int GET_SUCCESS_DATA = 3;
    /**
     * Tab list as shown, with the added hot-sale entry always at index 0 once a response has been
     * applied.
     */
    List<YxHomeResult.ResultBean.OneType> pkTypeBeen = new ArrayList<YxHomeResult.ResultBean.OneType>();
    /**
     * -1 means no tab has been highlighted yet, so setTitleView has no previous title to reset.
     */
    int lastPosition = -1;
    @BindView(R.id.llc_recommend_type)
    LinearLayout llcRecommendType;
    @BindView(R.id.rv_recommend_type)
    RecyclerView rvRecommendType;
    private CommonAdapter<YxHomeResult.ResultBean.YxRecommendType> yxRecommendTypeAdapter;
    /**
     * The same list instance is handed to the adapter when it is created and is refilled on each
     * home response.
     */
    private List<YxHomeResult.ResultBean.YxRecommendType> yxRecommendTypeDatas = new ArrayList<>();
    @BindView(R.id.toast_ll)
    LinearLayout toastLl;
    @BindView(R.id.toast_content_tv)
    TextView toastContentTv;


    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pintuan_main1;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Clicks on these three views are routed to widgetClick; changeAddressLl is a
        // ButterKnife-bound field even though it is declared near the end of the class.
        searchLl.setOnClickListener(this);
        backIv.setOnClickListener(this);
        changeAddressLl.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The home and pickup-point requests are independent and update different views, so their
        // responses may arrive in either order.
        queryYXHomeApp();

        queryPickPoint();

        //开启定时任务请求数据
        startTimer();
    }



    public ShequYouXuanMainFragment() {
    }


    private Timer timer;

    private void startTimer() {
        // A TimerTask runs on the Timer's background thread, so it only posts a message; the
        // network call and the view work start from mHandler on the main looper.
        timer = new Timer();
        // First run after 3000 ms, then every 30000 ms (3000 × 10) until onDestroyView cancels the
        // timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = mHandler.obtainMessage();
                message.what = GET_SUCCESS_DATA;
                mHandler.sendMessage(message);
            }
        }, TOAST_SHOW_TIME, TOAST_SHOW_TIME * 10);

    }




    private void queryYxHomeLoopInfo() {
        HashMap<String, String> parms = new HashMap<>();
        OkHttpUtils.getInstance().doPost("http://api.example/xtwl_read_interface/cmd/", "home", "queryYxHomeLoopInfo", parms, new OkHttpListener() {
            @Override
            public void start() {

            }

            @Override
            public void success(String result) {
                YXHomeLoopResultInfo resultInfo = JSON.parseObject(result, YXHomeLoopResultInfo.class);
                // A missing result or an empty list schedules no banners.
                if (resultInfo != null && resultInfo.getResult() != null && resultInfo.getResult().getList() != null && resultInfo.getResult().getList().size() > 0) {
                    for (int i = 0; i < resultInfo.getResult().getList().size(); i++) {
                        final YXHomeLoopResultInfo.ResultBean.ListBean listBean = resultInfo.getResult().getList().get(i);
                        // new Handler() binds to the looper of the thread running success; item i
                        // is shown at i × 6000 ms, so three items appear at 0, 6 and 12 seconds,
                        // and each is hidden 3 seconds later by showInfoToast.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                showInfoToast(listBean);
                            }
                        }, i * TOAST_CHANGE_TIME);
                    }
                }
            }

            @Override
            public void fail(String error_code, String error_desc) {
                toast(error_desc);
            }

            @Override
            public void connectFail(String error) {
                toast(R.string.bad_network);
            }

            @Override
            public void end() {

            }

            @Override
            public void logout() {

            }
        });
    }


    private void showInfoToast(YXHomeLoopResultInfo.ResultBean.ListBean listBean) {
        // The delayed Runnable can fire after the view is gone; unbind nulls toastLl, so the check
        // drops those late calls.
        if (toastLl != null) {
            toastContentTv.setText(listBean.getWords());
            toastLl.setVisibility(View.VISIBLE);
            // 3000 ms total with 1000 ms ticks; only onFinish does work, hiding the banner, and it
            // checks the view again because it too can run after unbind.
            new CountDownTimer(TOAST_SHOW_TIME, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (toastLl != null) {
                        toastLl.setVisibility(View.GONE);
                    }
                }
            }.start();
        }
    }

    private void queryPickPoint() {
        HashMap<String, String> parms = new HashMap<>();
        // When ContactUtils.baseLocation is absent, fixed fallback coordinates are sent instead,
        // so this request always carries both keys.
        if (ContactUtils.baseLocation != null) {
            parms.put("userLongitude", String.valueOf(ContactUtils.baseLocation.getLongitude()));
            parms.put("userLatitude", String.valueOf(ContactUtils.baseLocation.getLatitude()));
        } else {
            parms.put("userLongitude", String.valueOf(107.981409));
            parms.put("userLatitude", String.valueOf(26.5662));
        }
        OkHttpUtils.getInstance().doPost("http://api.example/xtwl_read_interface/cmd/", "home", "queryHomePickupPoint", parms, new OkHttpListener() {
            @Override
            public void start() {

            }

            @Override
            public void success(String result) {
                PickUpPointResultBean resultBean = JSON.parseObject(result, PickUpPointResultBean.class);
                // The same result fills the header and is passed to the host; the cast requires
                // the host activity to be ShequYouXuanAct.
                Tools.loadImg(mContext, resultBean.getResult().getShopPicture(), headImg);
                ((ShequYouXuanAct) getActivity()).setPickupInfo(resultBean.getResult());
                addressTv.setText("自提点：" + resultBean.getResult().getShopAddress());
                pickupTimeTv.setText(resultBean.getResult().getCanPickTime());
            }

            @Override
            public void fail(String error_code, String error_desc) {
                toast(error_desc);
            }

            @Override
            public void connectFail(String error) {
                toast(error);
            }

            @Override
            public void end() {

            }

            @Override
            public void logout() {

            }
        });
    }


    /**
     * 设置分类标签和页面
     *
     * @param pkTypeBeen
     */
    private void setTitleTypes(List<YxHomeResult.ResultBean.OneType> pkTypeBeen, YxHomeResult resultBean) {
        // The tab list is cleared first; if the argument is null it stays empty and no pager,
        // adapter or tab listener is set up.
        this.pkTypeBeen.clear();
        if (pkTypeBeen != null) {
            this.pkTypeBeen.addAll(pkTypeBeen);
            // A synthetic "热卖" tab with an empty typeId goes in at index 0, so a server list of 4
            // types gives 5 tabs and 5 fragments, and the server's first type lands at index 1.
            YxHomeResult.ResultBean.OneType typeBean = new YxHomeResult.ResultBean.OneType();
            typeBean.setTypeName("热卖");
            typeBean.setTypeId("");
            this.pkTypeBeen.add(0, typeBean);
            for (YxHomeResult.ResultBean.OneType typeBeen : this.pkTypeBeen) {
                YouxuanJingXuanFragment fragment = YouxuanJingXuanFragment.newInstance(typeBeen.getTypeId());
                fragments.add(fragment);
            }
            // Only fragment 0, the hot-sale page, receives the full result, for the new-user,
            // presale and seckill sections, each only when its list is non-empty.
            if (resultBean.getResult() != null && resultBean.getResult().getNewUserGoods() != null && resultBean.getResult().getNewUserGoods().getNewUserGoodsList() != null && resultBean.getResult().getNewUserGoods().getNewUserGoodsList().size() > 0) {
                fragments.get(0).setNewUserGoodsList(resultBean);
            }
            if (resultBean.getResult() != null && resultBean.getResult().getPreSaleGoods() != null && resultBean.getResult().getPreSaleGoods().getPreSaleGoodsList() != null && resultBean.getResult().getPreSaleGoods().getPreSaleGoodsList().size() > 0) {
                fragments.get(0).setPreSaleGoodsList(resultBean);
            }
            // A result without activityInfo or goodsList leaves the seckill section hidden.
            if (resultBean.getResult().getActivityInfo() != null && resultBean.getResult().getActivityInfo().getGoodsList() != null && resultBean.getResult().getActivityInfo().getGoodsList().size()>0) {
                fragments.get(0).setSecKill(resultBean);
            }
            // Keeps one page on each side of the current one alive.
            vpager.setOffscreenPageLimit(1);
            vpager.setAdapter(new OrdersPager(getChildFragmentManager()));
            // Swipes and tab taps both go through setTitleView, so the title styling follows
            // whichever input changed the page.
            vpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    setTitleView(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    setTitleView(position);
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
            // Linking the tab layout to the pager is delayed 500 ms; the null check covers a view
            // destroyed in that window, and setTitleView(0) then highlights the hot-sale tab.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tabLayout == null) {
                        return;
                    }
                    tabLayout.setViewPager(vpager);
                    setTitleView(0);
                }
            }, 500);
        }
    }


    /**
     * Example: a first call with 0 styles tab 0 at 16 sp in the highlight colour; a later call
     * with 2 returns tab 0 to 14 sp grey, then styles tab 2. lastPosition is updated even when
     * tabLayout is null.
     */
    public void setTitleView(int position) {
        if (tabLayout != null) {
            if (lastPosition >= 0) {
                TextView tv = tabLayout.getTitleView(lastPosition);
                tv.setTextSize(14);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
            }
            TextView tv = tabLayout.getTitleView(position);
            tv.setTextSize(16);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff314a));
        }
        lastPosition = position;
    }

    private class OrdersPager extends FragmentPagerAdapter {
        OrdersPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Count and titles come from pkTypeBeen while getItem reads fragments, so the two
            // lists must have the same length.
            return pkTypeBeen.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pkTypeBeen.get(position).getTypeName();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Delegates unchanged; FragmentPagerAdapter detaches the page rather than removing it,
            // so the same instance is shown again later.
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in setTitleTypes rather than creating new ones, which is
            // what lets fragment 0 keep the sections set on it.
            return fragments.get(position);
        }

    }

    /**
     * 首页
     */
    private void queryYXHomeApp() {
          HashMap<String, String> parms = new HashMap<>();
        // Unlike queryPickPoint, there is no fallback here: without a location, no coordinates are
        // sent.
        if (ContactUtils.baseLocation != null) {
            parms.put("userLongitude", String.valueOf(ContactUtils.baseLocation.getLongitude()));
            parms.put("userLatitude", String.valueOf(ContactUtils.baseLocation.getLatitude()));
        }
        OkHttpUtils.getInstance().doPost("http://api.example/xtwl_read_interface/cmd/", "home", "queryYXHomeApp", parms, new OkHttpListener() {
            @Override
            public void start() {

            }

            @Override
            public void success(String result) {
                YxHomeResult resultBean = JSON.parseObject(result, YxHomeResult.class);
                // The tabs are built before the recommended grid; both read the same parsed
                // result.
                setTitleTypes(resultBean.getResult().getOneTypeList(),resultBean);
                setRecommendType(resultBean);
            }

            @Override
            public void fail(String error_code, String error_desc) {
                toast(error_desc);
            }

            @Override
            public void connectFail(String error) {
                toast(error);
            }

            @Override
            public void end() {

            }

            @Override
            public void logout() {

            }
        });
    }

    /**
     * 设置推荐功能位
     *
     * @param result
     */
    private void setRecommendType(YxHomeResult result) {
        // The grid is shown only when the column list is non-empty; otherwise its container is
        // hidden.
        if (result != null && result.getResult() != null && result.getResult().getAppYxColumnList() != null && result.getResult().getAppYxColumnList().size() > 0) {
            llcRecommendType.setVisibility(View.VISIBLE);
            yxRecommendTypeDatas.clear();
            // The layout manager, decoration and adapter are created only for the first response;
            // later responses reuse them, so decorations do not stack.
            if (yxRecommendTypeAdapter == null) {
                // Five columns, so ten entries fill two rows.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
                rvRecommendType.setLayoutManager(gridLayoutManager);
                rvRecommendType.addItemDecoration(new GridItemDecoration(mContext, Tools.dp2px(mContext, 2)));
                yxRecommendTypeAdapter = new CommonAdapter<YxHomeResult.ResultBean.YxRecommendType>(mContext, R.layout.item_yx_type, yxRecommendTypeDatas) {
                    @Override
                    public void convert(ViewHolder holder, final YxHomeResult.ResultBean.YxRecommendType item) {
                        ImageView iv = holder.getView(R.id.type_iv);
                        TextView nameTv = holder.getView(R.id.tv_name);
                        Tools.loadCircelImage(mContext, item.getPicture(), iv);
                        nameTv.setText(item.getTitle());
                        holder.itemView.setOnClickListener(view -> {
                            // An item whose linkType is "38" does nothing on click; any other
                            // value, including null, posts ChangeYxTabEvent with the item and then
                            // ShowFragmentWithPos(1) for subscribers elsewhere to handle.
                            if (item.getLinkType() != null && item.getLinkType().equals("38")) {

                            } else {
                                //跳转到专区
                                EventBus.getDefault().post(new ChangeYxTabEvent(item));
                                EventBus.getDefault().post(new ShowFragmentWithPos(1));
                            }
                        });
                    }
                };
                rvRecommendType.setAdapter(yxRecommendTypeAdapter);
            }
            // The clear earlier in this method keeps entries from piling up across responses
            // before this refill.
            yxRecommendTypeDatas.addAll(result.getResult().getAppYxColumnList());
            yxRecommendTypeAdapter.setDatas(yxRecommendTypeDatas);
            yxRecommendTypeAdapter.notifyDataSetChanged();
        } else {
            llcRecommendType.setVisibility(View.GONE);
        }
    }


    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.search_ll:
                Bundle b = new Bundle();
                // The search screen is opened with type 8 in its extras.
                b.putInt("type", 8);
                startActivity(HomeSearchAct1.class, b);
                break;
            case R.id.back_iv:
                // The back button finishes nothing itself; it posts FinishActEvent for whoever
                // subscribes.
                EventBus.getDefault().post(new FinishActEvent());
                break;
            case R.id.change_address_ll:
                // Opened with request code 9; onActivityResult tests the returned result code
                // against 9.
                startActivityForResult(ChangePlaceAct.class,9);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The matching branch rebuilds a PickupInfo from the chosen point, with its pickup time.
        // The header and the host activity's pickup info are then updated.
        if (resultCode==9) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                // Expects a Serializable under "addressItemBean"; it is copied into a PickupInfo
                // so the host receives the same type as from queryPickPoint.
                RecommentPointResultBean.ResultBean.ListBean addressItemBean = (RecommentPointResultBean.ResultBean.ListBean) bundle.getSerializable("addressItemBean");
                YxHomeResult.ResultBean.PickupInfo info = new YxHomeResult.ResultBean.PickupInfo();
                info.setShopAddress(addressItemBean.getAddress());
                info.setShopName(addressItemBean.getName());
                info.setPoindId(addressItemBean.getPickupPointId());
                info.setShopPicture(addressItemBean.getLogo());
                info.setCanPickTime(addressItemBean.getCanPickTime());
                addressTv.setText("自提点：" + info.getShopAddress());
                pickupTimeTv.setText(info.getCanPickTime());
                Tools.loadImg(mContext, info.getShopPicture(), headImg);
                ((ShequYouXuanAct) getActivity()).setPickupInfo(info);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The bound view fields stay null until this bind runs; the Unbinder is kept so
        // onDestroyView can release them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, bound views are null, which is why the delayed banner and tab callbacks
        // check them before use.
        unbinder.unbind();
        unbindDrawables(getView());
        // initData starts a new timer when the view is created again.
        timer.cancel();
    }


    /**
     * Every page fragment is refreshed, not just the selected one.
     */
    public void refreshList() {
        // Null entries in the list are skipped; an empty list does nothing.
        if (fragments!=null && fragments.size()>0) {
            for (YouxuanJingXuanFragment fragment : fragments){
                if (fragment!=null) {
                    fragment.refreshList();
                }
            }
        }
    }

    /**
     * Bound with the other views and used by initView to register the change-address click.
     */
    @BindView(R.id.change_address_ll)
    LinearLayout changeAddressLl;

    /**
     * Bound to the main looper whatever thread creates it; ON_FAIL shows the network toast,
     * GET_SUCCESS_DATA requests the banner list, and other codes are ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ON_FAIL:
                    toast(R.string.bad_network);
                    break;

                case GET_SUCCESS_DATA:
                    queryYxHomeLoopInfo();
                    break;
            }
        }
    };


}
