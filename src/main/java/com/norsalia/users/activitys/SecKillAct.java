/*
 * Shows a flash-sale activity: its sessions become tabs, and the goods of all sessions are
 * flattened into one list. Tapping a tab scrolls to that session's first item, and when a scroll
 * settles, the tab for the session of the first visible item is selected. Add and minus clicks
 * change the cart count on the bean, redraw the row and post YxAddClickBean or YxMinusClickBean on
 * EventBus. The cart totals start from ShequYouXuanAct's static fields and update from
 * SendPriceToShopCar events. EventBus is registered in initView and unregistered in onDestroy, and
 * commit forwards the checked cart goods to YouXuanCommitOrderAct.
 */
package com.norsalia.users.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.norsalia.users.R;
import com.norsalia.users.activitys.youxuan.YouXuanCommitOrderAct;
import com.norsalia.users.activitys.youxuan.YouXuanGoodsDetailAct;
import com.norsalia.users.adapters.SecKillAdapter;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.beans.SecKillResult;
import com.norsalia.users.beans.SendPriceToShopCar;
import com.norsalia.users.beans.YxAddClickBean;
import com.norsalia.users.beans.YxGoodsListBean;
import com.norsalia.users.beans.YxGoodsSaveBean;
import com.norsalia.users.beans.YxMinusClickBean;
import com.norsalia.users.event.ChangeYouXuanTabEvent;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.ui.ItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SecKillAct extends BaseActivity {
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.titleTv)
    ImageView titleTv;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.hj_price_tv)
    TextView hjPriceTv;
    @BindView(R.id.js_price_tv)
    TextView jsPriceTv;
    @BindView(R.id.goods_num_tv)
    TextView goodsNumTv;
    @BindView(R.id.commit_tv)
    TextView commitTv;
    @BindView(R.id.home_tv)
    TextView homeTv;
    @BindView(R.id.shopcar_tv)
    TextView shopcarTv;
    @BindView(R.id.have_ll)
    LinearLayout haveLl;
    @BindView(R.id.none_ll)
    LinearLayout noneLl;
    @BindView(R.id.shopcar_ll)
    LinearLayout shopcarLl;
    @BindView(R.id.price_ll)
    LinearLayout priceLl;

    /**
     * Read from the launch extras and sent as the only parameter of queryYXActivityInfo.
     */
    String activityId;
    /**
     * Shared target position: set to the first in-progress item after loading and to a session's
     * first item when a tab is selected; if no match is found it keeps its previous value.
     */
    private int pos;
    private boolean tabSelectedByScroll;
    /**
     * Flattened goods of every session in server order; it is the adapter's data and the list both
     * tab lookups scan by sessionTime.
     */
    private List<YxGoodsListBean> goodsList = new ArrayList<>();
    private SecKillAdapter adapter;
    /**
     * Replaced on each load; index i is assumed to match tab i, because both come from the same
     * response in the same order.
     */
    private List<SecKillResult.SessionGoods> sessionGoodsList = new ArrayList<>();
    private ArrayList<YxGoodsSaveBean> goodsSaveBeen = new ArrayList<>();

    @Override
    public void initParms(Bundle parms) {
        // Expects the activity to be started with a Bundle carrying "activityId".
        activityId = parms.getString("activityId");

    }

    @Override
    public void initView(View view) {
        // The isRegistered guard keeps a second initView call from registering twice, which
        // EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        setTransBar();
        backIv.setOnClickListener(this);
        commitTv.setOnClickListener(this);
        homeTv.setOnClickListener(this);
        shopcarTv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void doBusiness(final Context mContext) {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ItemDecoration(1, ContextCompat.getColor(mContext, R.color.color_ededed), 1));
        adapter = new SecKillAdapter(mContext, goodsList);
        adapter.setOnGoodsClickListener(new SecKillAdapter.OnGoodsClickListener() {
            @Override
            public void onItemClick(YxGoodsListBean bean, int index) {
                if(TextUtils.isEmpty(ContactUtils.USERKEY) || ContactUtils.USERKEY.equals("0")) {
                    startActivityForResult(LoginByCodeAct.class, 6);
                }else{
                    Bundle b=new Bundle();
                    b.putString("goodsId",bean.getGoodsId());
                    startActivity(YouXuanGoodsDetailAct.class,b);
                }
            }

            @Override
            public void onBuyClick(YxGoodsListBean bean, int index) {
                // Stock check on the count after the increment: with qty "5", a cart count of 4
                // may go to 5, but 5 is refused.
                if((bean.getCartNum()+1)>Integer.parseInt(bean.getQty())){
                    toast("库存不足");
                    return;
                }
                // A limitedNumber of "-1" skips the daily cap; otherwise with limit "2" and 2
                // already in the cart, 3 is refused.
                if(!"-1".equals(bean.getLimitedNumber()) && ((bean.getCartNum()+1)>Integer.parseInt(bean.getLimitedNumber()))){
                    toast("抱歉，该商品每日最多可购"+bean.getLimitedNumber()+"份，您今日购买数量已达上限");
                    return;
                }
                // The count is changed on the shared bean first, so the posted event and the
                // redrawn row both carry the new value.
                bean.setCartNum(bean.getCartNum() + 1);
                YxAddClickBean yxClickBean = new YxAddClickBean(bean);
                EventBus.getDefault().post(yxClickBean);
                adapter.notifyItemChanged(index);
            }

            // Same checks and steps as onBuyClick, used for the plus control.
            @Override
            public void onAddClick(YxGoodsListBean bean, int index) {
                if((bean.getCartNum()+1)>Integer.parseInt(bean.getQty())){
                    toast("库存不足");
                    return;
                }
                if(!"-1".equals(bean.getLimitedNumber()) && ((bean.getCartNum()+1)>Integer.parseInt(bean.getLimitedNumber()))){
                    toast("抱歉，该商品每日最多可购"+bean.getLimitedNumber()+"份，您今日购买数量已达上限");
                    return;
                }
                bean.setCartNum(bean.getCartNum() + 1);
                YxAddClickBean yxClickBean = new YxAddClickBean(bean);
                EventBus.getDefault().post(yxClickBean);
                adapter.notifyItemChanged(index);
            }

            @Override
            public void onMinClick(YxGoodsListBean bean, int index) {
                // Decrements without a floor check here, then posts the minus event and redraws
                // the row.
                bean.setCartNum(bean.getCartNum() - 1);
                YxMinusClickBean yxMinusClickBean = new YxMinusClickBean(bean);
                EventBus.getDefault().post(yxMinusClickBean);
                adapter.notifyItemChanged(index);
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Syncs the tabs only once scrolling stops, so tabs do not flicker during a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    RecyclerView.LayoutManager  layoutManager = recyclerView.getLayoutManager();
                    if(layoutManager instanceof LinearLayoutManager){
                        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                        // The first visible item decides which session counts as current.
                        int firstVisibleItemPosition = linearManager.findFirstVisibleItemPosition();

                        YxGoodsListBean goodsListBean = goodsList.get(firstVisibleItemPosition);
                        for(int i=0;i<sessionGoodsList.size();i++){
                            if(sessionGoodsList.get(i).getSessionTime().equals(goodsListBean.getSessionTime())){
                                // Selecting a different tab fires onTabSelected, which leaves the
                                // list where the scroll stopped while tabSelectedByScroll is set.
                                tabSelectedByScroll = true;
                                tablayout.getTabAt(i).select();
                                tabSelectedByScroll = false;
                                break;
                            }
                        }
                    }


                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab's custom view is the view_tablayout layout inflated in
                // queryYXActivityInfo; the selected tab gets the white rounded background and red
                // text.
                View view = tab.getCustomView();
                TextView type = view.findViewById(R.id.type_tv);
                type.setBackgroundResource(R.drawable.shape_white_radius60_bg);
                type.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff314a));

                TextView time = view.findViewById(R.id.time_tv);
                // The session is identified by the tab's displayed time text, matched against each
                // item's sessionTime; the first match is that session's first item.
                for (int i = 0; i < goodsList.size(); i++) {
                    YxGoodsListBean yxG = goodsList.get(i);
                    if (time.getText().toString().equals(yxG.getSessionTime())) {
                        pos = i;
                        break;
                    }
                }
                if (tabSelectedByScroll) {
                    return;
                }
                // scrollToPosition alone only brings the item into view; the offset call pins it
                // to the top of the list.
                recyclerView.scrollToPosition(pos);
                ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView type = view.findViewById(R.id.type_tv);
                // Restores the unselected style: red background with white text.
                type.setBackgroundResource(R.color.color_ff314a);
                type.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tabs and goods arrive asynchronously; the cart bar below is filled right away from
        // ShequYouXuanAct's static state.
        queryYXActivityInfo();

        if (ShequYouXuanAct.sendPriceToShopCar != null) {
            hjPriceTv.setText(ShequYouXuanAct.sendPriceToShopCar.getPrice());
            jsPriceTv.setText("已节省:￥" + ShequYouXuanAct.sendPriceToShopCar.getLessPrice());
            goodsNumTv.setText("已选" + ShequYouXuanAct.sendPriceToShopCar.getNum() + "件");
        }

        // haveLl is shown only when the shared cart holds at least one item; otherwise noneLl is
        // shown.
        if (ShequYouXuanAct.shopCarGoods != null && ShequYouXuanAct.shopCarGoods.size() > 0) {
            haveLl.setVisibility(View.VISIBLE);
            noneLl.setVisibility(View.GONE);
        } else {
            haveLl.setVisibility(View.GONE);
            noneLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores one goods row in the local cart table: the seckill price when isSeckill is "1",
     * otherwise the regular price, with goods type 0, through MainTabAct.dbTools.
     */
    private void updateDb(YxGoodsListBean goodsListBean) {
        YxGoodsSaveBean yxGoodsSaveBean = new YxGoodsSaveBean();
        yxGoodsSaveBean.setGoodsId(goodsListBean.getGoodsId());
        yxGoodsSaveBean.setNum(String.valueOf(goodsListBean.getCartNum()));
        if("1".equals(goodsListBean.getIsSeckill())){//1 :秒杀商品 0：非秒杀商品
            yxGoodsSaveBean.setGoodsPrice(goodsListBean.getSeckillPrice());
        } else {
            yxGoodsSaveBean.setGoodsPrice(goodsListBean.getPrice());
        }
        yxGoodsSaveBean.setGoodsOriginalPrice(goodsListBean.getOriginalPrice());
        yxGoodsSaveBean.setGoodsType(0);
        MainTabAct.dbTools.insertYouxuanCartData(yxGoodsSaveBean);
    }

    /**
     * 查询活动、商品信息
     */
    private void queryYXActivityInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("activityId", activityId);

        OkHttpUtils.getInstance().doPost("http://read.example/read_interface/cmd/", "goods", "queryYXActivityInfo", params, new OkHttpListener() {
            @Override
            public void start() {

            }

            @Override
            public void success(String result) {
                // Tabs are built first, then the goods list, then the scroll position and tab
                // selection are restored.
                SecKillResult secKillResult = JSON.parseObject(result, SecKillResult.class);

                int tabPos = 0;
                for (int i = 0; i < secKillResult.getResult().getSessionList().size(); i++) {
                    TabLayout.Tab tab = tablayout.newTab();
                    View view = View.inflate(mContext, R.layout.view_tablayout, null);
                    TextView time = view.findViewById(R.id.time_tv);
                    TextView type = view.findViewById(R.id.type_tv);
                    time.setText(secKillResult.getResult().getSessionList().get(i).getSessionTime());
                    String sessionStatus = secKillResult.getResult().getSessionList().get(i).getSessionStatus();//场次状态
                    // Status "1" labels the tab as started, "2" as in progress, and any other
                    // value as upcoming.
                    type.setText("1".equals(sessionStatus) ? "已开抢" : ("2".equals(sessionStatus) ? "抢购中" : "即将开抢"));
                    tab.setCustomView(view);

                    // addTab with true selects the tab at once and fires onTabSelected; when
                    // several sessions are in progress, the last one wins tabPos.
                    if(sessionStatus.equals("2")){
                        tabPos = i;
                        tablayout.addTab(tab, true);
                    }else {
                        tablayout.addTab(tab, false);
                    }
                }

                sessionGoodsList = secKillResult.getResult().getSessionGoodsList();
                goodsList.clear();
                // Each session's items get a num marker: for a list of size 3 the values are 0, 1
                // and -1; for size 2 they are 0 and -1; a lone item gets 0 and is then overwritten
                // with -2.
                for(int i=0;i<sessionGoodsList.size();i++){
                    List<YxGoodsListBean> list = sessionGoodsList.get(i).getGoodsList();

                    for(int j=0;j<list.size();j++){
                        if(j==0 || (j>0 && j<list.size()-1)){
                            list.get(j).setNum(j);
                        }else if(j == list.size()-1){
                            list.get(j).setNum(-1);
                        }
                        if(list.size() == 1){
                            list.get(j).setNum(-2);
                        }
                    }
                    goodsList.addAll(list);
                }

                // pos becomes the first goods item whose session is in progress; with none, it
                // keeps its earlier value, which is 0 on first load.
                for(int i=0;i<goodsList.size();i++){
                    if(goodsList.get(i).getSessionStatus().equals("2")){
                        pos = i;
                        break;
                    }
                }

                adapter.setDatas(goodsList);
                recyclerView.scrollToPosition(pos);

                int finalTabPos = tabPos;
                // After 100 ms, selects the in-progress tab, or tab 0 when none is in progress, by
                // posting to the tab layout's message queue.
                tablayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tablayout.getTabAt(finalTabPos).select();
                    }
                },100);
            }

            @Override
            public void fail(String code, String desc) {
                toast(desc);
            }

            @Override
            public void connectFail(String err) {
                toast(err);
            }

            @Override
            public void end() {

            }

            @Override
            public void logout() {

            }
        });
    }

    private void commit() {
        // Sends only the checked cart items, each as goods id and cart count; an empty cart does
        // nothing, but a cart with nothing checked still opens the order screen with an empty
        // list.
        if (ShequYouXuanAct.shopCarGoods.size() > 0) {
            ArrayList<YxGoodsSaveBean> goodsBeans = new ArrayList<>();
            for (YxGoodsListBean goodsListBean : ShequYouXuanAct.shopCarGoods) {
                if (goodsListBean.isChecked()) {
                    YxGoodsSaveBean yxGoodsSaveBean = new YxGoodsSaveBean();
                    yxGoodsSaveBean.setGoodsId(goodsListBean.getGoodsId());
                    yxGoodsSaveBean.setNum(""+goodsListBean.getCartNum());
                    goodsBeans.add(yxGoodsSaveBean);
                }
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("yxGoodsBeen", goodsBeans);
            startActivity(YouXuanCommitOrderAct.class, bundle);
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.commit_tv:
                commit();
                break;
            // Closes this screen, opens ShequYouXuanAct and posts a tab change to index 0; the
            // cart button does the same with index 2.
            case R.id.home_tv:
                finish();
                startActivity(ShequYouXuanAct.class);
                EventBus.getDefault().post(new ChangeYouXuanTabEvent(0));
                break;
            case R.id.shopcar_tv:
                finish();
                startActivity(ShequYouXuanAct.class);
                EventBus.getDefault().post(new ChangeYouXuanTabEvent(2));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public int getLayout() {
        return R.layout.act_seckill;
    }

    /**
     * Subscribes to Object, so every posted event arrives here, including this screen's own add
     * and minus events; only SendPriceToShopCar updates the total, saved amount and item count.
     */
    @Subscribe
    public void doEvent(Object o) {
        //更新购物车
        if (o instanceof SendPriceToShopCar) {
            SendPriceToShopCar sendPriceToShopCar = (SendPriceToShopCar) o;
            hjPriceTv.setText(sendPriceToShopCar.getPrice());
            jsPriceTv.setText("已节省:￥" + sendPriceToShopCar.getLessPrice());
            goodsNumTv.setText("已选" + sendPriceToShopCar.getNum() + "件");
            haveLl.setVisibility(ShequYouXuanAct.shopCarGoods.size() > 0 ? View.VISIBLE : View.GONE);
            noneLl.setVisibility(ShequYouXuanAct.shopCarGoods.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Paired with the registration in initView, so the destroyed activity receives no further
        // events.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
