/*
 * Displays a hot-selling goods list split into category tabs, with a cart bar at the bottom that
 * tracks the current selection. doBusiness requests the category list, and setTitleTypes turns the
 * response into one HotListFragment per category, plus a leading tab that has only a name set.
 * Those fragments go into a ViewPager tied to a SlidingTabLayout. setTitleView enlarges and
 * colours the selected tab title and resets the previously selected one. Cart changes reach this
 * screen as UpdateCartEvent posts on EventBus; the latest selection is kept in beans and passed on
 * when the order button is pressed.
 */
package com.norsalia.users.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.norsalia.users.R;
import com.norsalia.users.activitys.youxuan.YouXuanCommitOrderAct;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.base.BaseFragment;
import com.norsalia.users.beans.MainTypeResultBean;
import com.norsalia.users.beans.YxGoodsSaveBean;
import com.norsalia.users.event.ChangeYouXuanTabEvent;
import com.norsalia.users.event.UpdateCartEvent;
import com.norsalia.users.fragments.HotListFragment;
import com.norsalia.users.fragments.TaoBaoFirstFragment;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HotListAct extends BaseActivity {

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.youxuan_main)
    TextView youxuanMain;
    @BindView(R.id.vpager)
    ViewPager vpager;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.discount_amount_tv)
    TextView discountAmountTv;
    @BindView(R.id.total_amount_tv)
    TextView totalAmountTv;
    @BindView(R.id.pick_order_btn)
    TextView pickOrderBtn;
    @BindView(R.id.add_order_ll)
    LinearLayout addOrderLl;
    @BindView(R.id.shopcar_icon_number_tv)
    TextView shopcarIconNumberTv;
    @BindView(R.id.shopcar_icon_layout)
    FrameLayout shopcarIconLayout;
    @BindView(R.id.parent_type_ll)
    LinearLayout parentTypeLl;
    @BindView(R.id.choose_goods_btn)
    TextView chooseGoodsBtn;
    @BindView(R.id.titleFg)
    View titleFg;
    @BindView(R.id.lin_title)
    LinearLayout linTitle;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.right_iv)
    ImageView rightIv;
    @BindView(R.id.rightTv)
    TextView rightTv;
    @BindView(R.id.backTv)
    TextView backTv;
    /**
     * Goods selection from the most recent UpdateCartEvent; it stays empty until such an event
     * arrives and is handed unchanged to the order screen.
     */
    private ArrayList<YxGoodsSaveBean> beans = new ArrayList<>();
    /**
     * One fragment per entry in pkTypeBeen, at the same index; OrdersPager reads its count from
     * pkTypeBeen but its pages from this list, so both must be filled together.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Tab categories in display order: the leading tab first, then the server's categories.
     */
    List<MainTypeResultBean.ResultBean.ListBean> pkTypeBeen = new ArrayList<>();

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        // Registration is balanced by the unregister call in onDestroy, so cart events only update
        // this screen while it exists.
        EventBus.getDefault().register(this);
        titleTv.setText("热卖榜");
        backIv.setOnClickListener(this);
        youxuanMain.setOnClickListener(this);
        pickOrderBtn.setOnClickListener(this);
        shopcarIconLayout.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        queryYouXuanTypeApp();
    }

    /**
     * Posts type=1 to the goods/queryYXTypeList command. Only resultcode "0" builds the tabs; any
     * other code is ignored without a message, and transport or server failures show the returned
     * message as a toast.
     */
    private void queryYouXuanTypeApp() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("type", "1");
        OkHttpUtils.getInstance().doPost("http://api.example/read_interface/cmd/", "goods", "queryYXTypeList",
                maps, new OkHttpListener() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void success(String json) {
                        MainTypeResultBean resultBean = JSON.parseObject(json, MainTypeResultBean.class);
                        String resultcode = resultBean.getResultcode();
                        if ("0".equals(resultcode)) {
                            // A missing list is replaced by an empty one, so setTitleTypes always
                            // receives a non-null list on success and takes its tab-building
                            // branch.
                            if (resultBean.getResult().getList() == null) {
                                resultBean.getResult().setList(new ArrayList<>());
                            }
                            setTitleTypes(resultBean.getResult().getList());
                        }
                    }

                    @Override
                    public void fail(String status, String message) {
                        toast(message);
                    }

                    @Override
                    public void connectFail(String message) {
                        toast(message);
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
     * Rebuilds pkTypeBeen from scratch but appends to fragments, and finally links the tab strip
     * to the pager. For a response with categories A and B, the tabs become [leading tab, A, B]
     * and three fragments are created, the leading one built from a bean with only its name set.
     */
    private void setTitleTypes(List<MainTypeResultBean.ResultBean.ListBean> list) {
        pkTypeBeen.clear();
        if (list != null) {
            MainTypeResultBean.ResultBean.ListBean bean = new MainTypeResultBean.ResultBean.ListBean();
            bean.setTypeName("全部");
            pkTypeBeen.add(bean);
            pkTypeBeen.addAll(list);
            for (int i = 0; i < pkTypeBeen.size(); i++) {
                MainTypeResultBean.ResultBean.ListBean typeBean = pkTypeBeen.get(i);
                fragments.add(HotListFragment.newInstance(typeBean));
            }
            // Keeps up to four pages on each side of the current one alive, so switching between
            // nearby tabs does not recreate their fragments.
            vpager.setOffscreenPageLimit(4);
            vpager.setAdapter(new OrdersPager(getSupportFragmentManager()));
            vpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Swiping the pager updates the highlight here, and tapping a tab updates it
                    // through the listener below.
                    setTitleView(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    if (pkTypeBeen.size() != 0)
                        setTitleView(position);
                }

                @Override
                public void onTabReselect(int position) {
                }
            });

            // setViewPager creates the tab title views from the adapter, so setTitleView(0) must
            // run after it in the same runnable. Run earlier, getTitleView would have no views to
            // return. This highlights the first tab once the strip is filled, 500 ms after the
            // tabs are built.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayout.setViewPager(vpager);
                    if (pkTypeBeen.size() != 0)
                        setTitleView(0);
                }
            }, 500);
        } else {
            parentTypeLl.setVisibility(View.GONE);
            fragments.add(new TaoBaoFirstFragment());
        }
    }


    /**
     * Serves the fragments built in setTitleTypes and takes each page title from the matching
     * category's type name.
     */
    private class OrdersPager extends FragmentPagerAdapter {
        OrdersPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pkTypeBeen.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pkTypeBeen.get(position).getTypeName();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

    /**
     * Index of the currently highlighted tab; -1 means none has been highlighted yet, so the first
     * call has nothing to reset.
     */
    int lastPosition = -1;
    /**
     * Resets the previous title to 14 sp grey and sets the new one to 16 sp in the highlight
     * colour. For example, moving from tab 0 to tab 2 resets tab 0, highlights tab 2 and stores 2.
     * lastPosition is updated even when tabLayout is null.
     */
    public void setTitleView(int position) {
        if (tabLayout != null) {
            if (lastPosition >= 0) {
                TextView lastTabTv = tabLayout.getTitleView(lastPosition);
                lastTabTv.setTextSize(14);
                lastTabTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
            }
            TextView tabTv = tabLayout.getTitleView(position);
            tabTv.setTextSize(16);
            tabTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff314a));
        }
        lastPosition = position;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            // Closes this screen, opens ShequYouXuanAct and posts ChangeYouXuanTabEvent(2) for
            // whichever subscriber switches that screen's tab.
            case R.id.shopcar_icon_layout:
                finish();
                startActivity(ShequYouXuanAct.class);
                EventBus.getDefault().post(new ChangeYouXuanTabEvent(2));
                break;
            case R.id.youxuan_main:
                startActivity(ShequYouXuanAct.class);
                break;
            case R.id.pick_order_btn:
                createOrderInfo(beans);
                break;
        }
    }

    /**
     * Passes the selection as the serializable extra "yxGoodsBeen"; when no cart event has arrived
     * yet, this is an empty list.
     */
    private void createOrderInfo(ArrayList<YxGoodsSaveBean> beans) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("yxGoodsBeen", beans);
        startActivity(YouXuanCommitOrderAct.class, bundle);
    }

    /**
     * Subscribes to every posted object and reacts only to UpdateCartEvent. A total count of zero
     * hides the order bar and shows the choose-goods button; otherwise the reverse applies and the
     * amounts are shown.
     */
    @Subscribe
    public void updateCartStatus(Object o) {
        if (o instanceof UpdateCartEvent) {
            UpdateCartEvent event = (UpdateCartEvent) o;
            if (event != null) {
                beans = event.getBeans();
                shopcarIconNumberTv.setText(String.valueOf(event.getTotalNum()));
                if (event.getTotalNum() != 0) {
                    addOrderLl.setVisibility(View.VISIBLE);
                    chooseGoodsBtn.setVisibility(View.GONE);
                    // Shows at most two decimals, rounding half up and dropping trailing zeros:
                    // 3.456 is shown as ￥3.46 and 10.0 as ￥10. The discount on the next line is
                    // shown without this formatting.
                    DecimalFormat df = new DecimalFormat("#.##");
                    df.setRoundingMode(RoundingMode.HALF_UP);
                    String s = df.format(event.getTotalAmount());
                    totalAmountTv.setText("￥" + s);
                    discountAmountTv.setText("已节省：￥" + event.getDiscountAmount());
                } else {
                    addOrderLl.setVisibility(View.GONE);
                    chooseGoodsBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.act_hot_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields to the layout from getLayout; the click listeners in initView
        // need these views.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
