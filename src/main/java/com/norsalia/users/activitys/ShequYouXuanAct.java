/*
 * Hosts a four-tab shopping screen and owns its cart state. A radio group switches between home,
 * category, cart and order fragments, and opens a login screen first for cart and orders when no
 * user key is set. Cart contents live in a local database as type-0 rows of goods id and count.
 * getShopCartGoodsInDb reads those rows, queryGoodsByIds asks the server for current goods data,
 * and the reply is split into the public static valid and invalid lists. Add, minus and delete
 * events arrive through EventBus and edit those lists and the database. calCartGoodsPrice then
 * recomputes totals, picks the one new-user discount item and posts the result.
 */
package com.norsalia.users.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norsalia.users.R;
import com.norsalia.users.activitys.youxuan.YouXuanCommitOrderAct;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.beans.CommitGoods;
import com.norsalia.users.beans.DeleteShopCarGoodsBean;
import com.norsalia.users.beans.DeleteShopCarShixiaoGoodsBean;
import com.norsalia.users.beans.FinishActEvent;
import com.norsalia.users.beans.RefreshJingXuanFragment;
import com.norsalia.users.beans.RefreshShopCarList;
import com.norsalia.users.beans.RefreshShopCarPrice;
import com.norsalia.users.beans.RefreshYouxuanMainList;
import com.norsalia.users.beans.SendPriceToShopCar;
import com.norsalia.users.beans.ShopCarCheckStatusChanged;
import com.norsalia.users.beans.ShowFragmentWithPos;
import com.norsalia.users.beans.ShowZtdBean;
import com.norsalia.users.beans.YouXuanGoodResultBean;
import com.norsalia.users.beans.YxAddClickBean;
import com.norsalia.users.beans.YxGoodsListBean;
import com.norsalia.users.beans.YxGoodsSaveBean;
import com.norsalia.users.beans.YxHomeResult;
import com.norsalia.users.beans.YxMinusClickBean;
import com.norsalia.users.event.ChangeYouXuanTabEvent;
import com.norsalia.users.fragments.youxuan.ClassifyFragment;
import com.norsalia.users.fragments.youxuan.ShequYouXuanMainFragment;
import com.norsalia.users.fragments.youxuan.ShequYouXuanOrdersFragment;
import com.norsalia.users.fragments.youxuan.YouxuanCartFragment;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.tools.CalculateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import butterknife.BindView;

public class ShequYouXuanAct extends BaseActivity {
    /**
     * Replaced by the list the database returns on each call to getShopCartGoodsInDb.
     */
    private ArrayList<YxGoodsSaveBean> goodsSaveBeen = new ArrayList<>();
    /**
     * Position of the tab last chosen through showFragmentPos, from 0 to 3; updateShopcarLl shows
     * the checkout bar only for 0 and 1.
     */
    private int currentIndex = 0;
    /**
     * Tab whose selection started the login, either 2 for cart or 3 for orders. onActivityResult
     * opens that tab once the user key is set. It starts at 3 and is written only just before a
     * login is launched.
     */
    private int loginIndex = 3;
    /**
     * Index, in the list given to filterYouXuanGoods, of the item that currently holds the
     * new-user price; during that scan it lets the previous winner be unflagged.
     */
    private int currentYxGoodsPos = -1;

    @Override
    public int getLayout() {
        return R.layout.act_youxuan_main1;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    /**
     * Full server reply for the cart, replaced by the reply list on each successful query and
     * cleared on destroy.
     */
    public static List<YxGoodsListBean> allCartGoods = new ArrayList<>();
    /**
     * Cart goods that are on sale with stock above zero; only these are priced, counted on the
     * badge and sent to checkout. Each carries its count in cartNum and a checked flag.
     */
    public static List<YxGoodsListBean> shopCarGoods = new ArrayList<>();
    /**
     * Cart goods that failed the on-sale or stock test; DeleteShopCarShixiaoGoodsBean removes all
     * of them from the database.
     */
    public static List<YxGoodsListBean> shixiaoCarGoods = new ArrayList<>();
    /**
     * Goods id to stored count, both as strings. It is rebuilt from the database before each
     * server query and used to copy counts back onto the fresh server objects.
     */
    public static Map<String, String> goodsIdNumMap = new HashMap<>();
    /**
     * Set through setPickupInfo, which also posts ShowZtdBean.
     */
    public static YxHomeResult.ResultBean.PickupInfo pickupInfo;
    /**
     * Last totals built by calCartGoodsPrice; the same object is posted on EventBus each time it
     * is rebuilt.
     */
    public static SendPriceToShopCar sendPriceToShopCar;
    @Override
    public void initView(View view) {
        //订阅
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws if the same subscriber registers twice, so registration is guarded.
            // doEvent takes Object and therefore receives every posted event type.
            EventBus.getDefault().register(this);
        }
        //透明状态栏
        setTransBar(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    ShequYouXuanOrdersFragment shequYouXuanOrdersFragment;
    YouxuanCartFragment youXuanShopcarFragment;
    ShequYouXuanMainFragment shequYouXuanMainFragment;
    ClassifyFragment youXuanClassifyFragment;
    @Override
    public void doBusiness(Context mContext) {
        // All four fragments are created once and kept in fields so later events can show them or
        // call refreshList on them.
        shequYouXuanMainFragment = new ShequYouXuanMainFragment();
        shequYouXuanOrdersFragment = new ShequYouXuanOrdersFragment();
        youXuanClassifyFragment = new ClassifyFragment();
        youXuanShopcarFragment = new YouxuanCartFragment();

        // Fragments are passed in tab order 0 to 3, matching the positions showFragmentPos uses,
        // with start index 0.
        loadMultipleRootFragment(R.id.content_ll, 0, shequYouXuanMainFragment, youXuanClassifyFragment,
                youXuanShopcarFragment, shequYouXuanOrdersFragment);

        radioMain.setText("幸福优选");
        // Checked before the group listener below is attached, so this does not run
        // showFragmentPos or its login check.
        radioMain.setChecked(true);
        radioClassify.setText("分类");
        radioShopcar.setText("购物车");
        radioOrder.setText("订单");

        commitTv.setOnClickListener(this);

        // Every later check change, whether from a tap or from setChecked in code, comes through
        // here and maps the checked id to a tab position; any id other than the first three falls
        // to position 3.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radio_main) {//首页
                showFragmentPos(0);
            } else if (checkedId == R.id.radio_classify) {//分类
                showFragmentPos(1);
            } else if (checkedId == R.id.radio_shopcar) {
                showFragmentPos(2);
            } else {//订单
                showFragmentPos(3);
            }
        });

        // Loads the cart only after the fragments exist, so the refresh and price steps have
        // fragments to update.
        getShopCartGoodsInDb();
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.commit_tv) { //结算
            commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 is the login started from the cart and order tabs. On return with a
        // non-empty, non-"0" USERKEY the tab that started the login is opened.
        if (requestCode == 6) {
            if (!TextUtils.isEmpty(ContactUtils.USERKEY) && !ContactUtils.USERKEY.equals("0")) {
                (loginIndex == 2 ? radioShopcar : radioOrder).setChecked(true);
                // Setting the radio already fires the group listener, which reaches
                // showFragmentPos for the same tab; this call also shows the fragment directly.
                showHideFragment(loginIndex == 2 ? youXuanShopcarFragment : shequYouXuanOrdersFragment);
            }
        }
    }

    /**
     * Single subscriber for all events. Each branch tests one event class, and anything unmatched
     * is ignored, including the SendPriceToShopCar this class posts itself.
     */
    @Subscribe
    public void doEvent(Object event) {
        if (event instanceof FinishActEvent) {
            finish();
        } else if (event instanceof ShowFragmentWithPos) {
            // Only checks the radio, and the group listener then calls showFragmentPos. If that
            // radio is already checked, no change fires and nothing is shown; positions outside 0
            // to 3 are ignored.
            int pos = ((ShowFragmentWithPos) event).getPos();
            switch (pos) {
                case 0:
                    radioMain.setChecked(true);
                    break;
                case 1:
                    radioClassify.setChecked(true);
                    break;
                case 2:
                    radioShopcar.setChecked(true);
                    break;
                case 3:
                    radioOrder.setChecked(true);
                    break;
            }

        } else if (event instanceof RefreshShopCarPrice) {//刷新价格
            getShopCartGoodsInDb();
        } else if (event instanceof YxMinusClickBean) {//减
            YxGoodsListBean yxGoodsListBean = ((YxMinusClickBean) event).getYxGoodsListBean();
            // A count of 0 means the item leaves the cart: its database row is deleted and it is
            // removed from the valid list by equals. Otherwise every valid entry with the same
            // goods id takes the new count and the row is rewritten.
            if (yxGoodsListBean.getCartNum() == 0) {
                MainTabAct.dbTools.delYouCartGoods(yxGoodsListBean.getGoodsId(), 0);
                shopCarGoods.remove(yxGoodsListBean);
            } else {
                //同时存在和修改购物车商品
                for (YxGoodsListBean bean : shopCarGoods) {
                    if (bean.getGoodsId().equals(yxGoodsListBean.getGoodsId())) {
                        bean.setCartNum(yxGoodsListBean.getCartNum());
                    }
                }
                updateDb(yxGoodsListBean);
            }
            // Minus and add share the same tail: recompute the totals and the new-user choice,
            // tell the cart list and home list to redraw, then show or hide the checkout bar.
            calCartGoodsPrice(shopCarGoods);
            EventBus.getDefault().post(new RefreshShopCarList());
            //更新金选的数量
            EventBus.getDefault().post(new RefreshJingXuanFragment());

            updateShopcarLl();
        } else if (event instanceof YxAddClickBean) {//加
            //筛选优选加购了几个新客户
            boolean isNewUser = false;
            // The flag read here was set by the last calCartGoodsPrice run. The notice therefore
            // appears whenever a checked item already holds the new-user price, before this
            // addition is counted.
            for (YxGoodsListBean yxGoodsBeen : shopCarGoods) {
                if (yxGoodsBeen.isEnableNewUser()) {
                    isNewUser = true;
                    break;
                }
            }
            if (isNewUser)
                toast("每个新客户限购1件新客优享商品");

            YxGoodsListBean yxGoodsListBean = ((YxAddClickBean) event).getYxGoodsListBean();
            // If the list holds an entry equal to the event's object, the count is copied onto
            // every entry with that id; otherwise the object itself joins the valid list.
            if (shopCarGoods.contains(yxGoodsListBean)) {
                //同时存在和修改购物车商品
                for (YxGoodsListBean bean : shopCarGoods) {
                    if (bean.getGoodsId().equals(yxGoodsListBean.getGoodsId())) {
                        bean.setCartNum(yxGoodsListBean.getCartNum());
                    }
                }
            } else {
                yxGoodsListBean.setCartNum(yxGoodsListBean.getCartNum());
                shopCarGoods.add(yxGoodsListBean);
            }

            // The row is written in both cases, so the stored count matches the list before totals
            // are recomputed.
            updateDb(yxGoodsListBean);
            calCartGoodsPrice(shopCarGoods);
            EventBus.getDefault().post(new RefreshShopCarList());
            //更新金选的数量
            EventBus.getDefault().post(new RefreshJingXuanFragment());

            updateShopcarLl();
        } else if (event instanceof ShopCarCheckStatusChanged) {//选择状态改变
            // Only the checked set changed, so totals are recomputed without touching the database
            // or asking lists to redraw.
            calCartGoodsPrice(shopCarGoods);
        } else if (event instanceof DeleteShopCarGoodsBean) {//删除多选商品
            // Each selected item loses its database row and is dropped from the valid list; the
            // invalid list is left alone.
            List<YxGoodsListBean> list = ((DeleteShopCarGoodsBean) event).getYxGoodsListBean();
            for (YxGoodsListBean listBean : list) {
                MainTabAct.dbTools.delYouCartGoods(listBean.getGoodsId(), 0);
                shopCarGoods.remove(listBean);
            }
            calCartGoodsPrice(shopCarGoods);
            EventBus.getDefault().post(new RefreshShopCarList());
            EventBus.getDefault().post(new RefreshJingXuanFragment());
        } else if (event instanceof DeleteShopCarShixiaoGoodsBean) {//清空无效商品
            // Deletes the database row of every invalid item, then empties that list. No price
            // recompute follows, since invalid items are never priced.
            for (YxGoodsListBean listBean : shixiaoCarGoods) {
                MainTabAct.dbTools.delYouCartGoods(listBean.getGoodsId(), 0);
            }
            shixiaoCarGoods.clear();
            EventBus.getDefault().post(new RefreshShopCarList());
            EventBus.getDefault().post(new RefreshJingXuanFragment());
        }  else if (event instanceof RefreshYouxuanMainList) {//刷新列表
            // The home list reloads, and the cart is rebuilt from the database and server, ending
            // in a fresh price calculation.
            if (shequYouXuanMainFragment != null) {
                shequYouXuanMainFragment.refreshList();
            }
            getShopCartGoodsInDb();
        } else if (event instanceof CommitGoods) {
            // Same checkout path as tapping the commit button.
            commit();
        } else if (event instanceof ChangeYouXuanTabEvent) {//切换
            ChangeYouXuanTabEvent tabEvent = (ChangeYouXuanTabEvent) event;
            // Only indexes 1 and 2 are handled; any other index is ignored.
            if (tabEvent.getIndex() == 1) {
                radioClassify.setChecked(true);
                showHideFragment(youXuanClassifyFragment);
            } else if (tabEvent.getIndex() == 2) {
                // setChecked fires the group listener, which runs showFragmentPos(2) and may
                // launch login before the check below.
                radioShopcar.setChecked(true);
                // Logged out, showFragmentPos has put the radio back on home and opened login.
                if (radioShopcar.isChecked()) {
                    showHideFragment(youXuanShopcarFragment);
                }
            }
        }
    }

    //显示fragment位置
    private void showFragmentPos(int pos) {
        // Callers reach this through the group listener. Positions 0 and 1 refresh the checkout
        // bar and show their fragment; 2 and 3 always hide the bar and need a user key.
        switch (pos) {
            case 0:
                currentIndex = 0;
                updateShopcarLl();
                showHideFragment(shequYouXuanMainFragment);
                break;
            case 1:
                currentIndex = 1;
                updateShopcarLl();
                showHideFragment(youXuanClassifyFragment);
                break;
            case 2:
                currentIndex = 2;
                shopcarLl.setVisibility(View.GONE);
                // Without a key, the requested tab is stored and the radio goes back to home; the
                // listener then runs this method again with 0, showing home and the bar. Login
                // then starts with request code 6 and flag 1, and onActivityResult finishes the
                // switch.
                if (TextUtils.isEmpty(ContactUtils.USERKEY) || ContactUtils.USERKEY.equals("0")) {
                    loginIndex = pos;
                    radioMain.setChecked(true);
                    Bundle bundle = new Bundle();
                    bundle.putInt("flag", 1);
                    startActivityForResult(LoginByCodeAct.class, bundle, 6);
                } else {
                    showHideFragment(youXuanShopcarFragment);
                }
                break;
            case 3:
                currentIndex = 3;
                shopcarLl.setVisibility(View.GONE);
                // Same login path as the cart tab, with loginIndex set to 3.
                if (TextUtils.isEmpty(ContactUtils.USERKEY) || ContactUtils.USERKEY.equals("0")) {
                    loginIndex = pos;
                    radioMain.setChecked(true);
                    Bundle bundle = new Bundle();
                    bundle.putInt("flag", 1);
                    startActivityForResult(LoginByCodeAct.class, bundle, 6);
                } else {
                    showHideFragment(shequYouXuanOrdersFragment);
                }
                break;
        }
    }

    //添加到数据库
    private void updateDb(YxGoodsListBean yxGoodsListBean) {
        // Stores only goods id, count, unit price and original price; the rest of the bean comes
        // back from the server on the next query by id.
        YxGoodsSaveBean goodsSaveBean = new YxGoodsSaveBean();
        goodsSaveBean.setGoodsId(yxGoodsListBean.getGoodsId());
        goodsSaveBean.setNum(String.valueOf(yxGoodsListBean.getCartNum()));

        // The seckill price is used only when isSeckill equals "1"; null or any other value falls
        // back to the regular price.
        if ("1".equals(yxGoodsListBean.getIsSeckill())) {//秒杀
            goodsSaveBean.setGoodsPrice(yxGoodsListBean.getSeckillPrice());
        } else {//金选
            goodsSaveBean.setGoodsPrice(yxGoodsListBean.getPrice());
        }

        goodsSaveBean.setGoodsOriginalPrice(yxGoodsListBean.getOriginalPrice());
        // Type 0 ties this row to the cart that getYxGoodsList(0) reads and delYouCartGoods(...,
        // 0) deletes from.
        goodsSaveBean.setGoodsType(0);
        MainTabAct.dbTools.insertYouxuanCartData(goodsSaveBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the static cart lists so a later instance starts empty until it reloads from the
        // database. EventBus is unregistered so the finished activity gets no more events.
        shixiaoCarGoods.clear();
        shopCarGoods.clear();
        allCartGoods.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            //反订阅
            EventBus.getDefault().unregister(this);
        }
    }

    //底部商品详情
    @BindView(R.id.content_ll)
    LinearLayout contentLl;
    @BindView(R.id.fragment)
    FrameLayout fragment;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.price_ll)
    LinearLayout priceLl;
    @BindView(R.id.shopcar_ll)
    LinearLayout shopcarLl;
    @BindView(R.id.hj_price_tv)
    TextView hjPriceTv;
    @BindView(R.id.js_price_tv)
    TextView jsPriceTv;
    @BindView(R.id.commit_tv)
    TextView commitTv;
    @BindView(R.id.goods_num_tv)
    TextView goodsNumTv;

    /**
     * Checking any of these four radios in code fires the group listener just as a tap does.
     */
    @BindView(R.id.radio_main)
    RadioButton radioMain;
    @BindView(R.id.radio_classify)
    RadioButton radioClassify;
    @BindView(R.id.radio_order)
    RadioButton radioOrder;
    @BindView(R.id.radio_shopcar)
    RadioButton radioShopcar;
    @BindView(R.id.cartnum_tv)
    TextView cartnumTv;

    //从数据库获取购物车的商品
    private void getShopCartGoodsInDb() {
        // Database rows supply the counts; server data supplies goods details and sale state.
        goodsSaveBeen.clear();
        goodsSaveBeen = MainTabAct.dbTools.getYxGoodsList(0);
        goodsIdNumMap.clear();
        // 拼接商品id进行查询商品信息
        if (goodsSaveBeen.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (YxGoodsSaveBean goodsSaveBean : goodsSaveBeen) {
                //存储到map中
                goodsIdNumMap.put(goodsSaveBean.getGoodsId(), goodsSaveBean.getNum());
                sb.append(goodsSaveBean.getGoodsId()).append(",");
            }
            queryGoodsByIds(sb.toString());
        } else {
            // With no rows, the lists are emptied without a server call and totals are recomputed
            // to zero, which also hides the badge.
            allCartGoods.clear();
            shopCarGoods.clear();
            shixiaoCarGoods.clear();
            updateShopcarLl();
            if (youXuanShopcarFragment != null) {
                youXuanShopcarFragment.refreshList();
            }
            calCartGoodsPrice(shopCarGoods);
        }
    }

    //查询商品列表
    private void queryGoodsByIds(String ids) {
        HashMap<String, String> map = new HashMap<>();
        map.put("goodsIds", ids);
        OkHttpUtils.getInstance().doPost("http://read.example/interface/cmd/", "goods", "checkYXCartGoods", map, new OkHttpListener() {
            @Override
            public void success(String result) {
                // A reply with no result object leaves every list and total unchanged.
                YouXuanGoodResultBean bean = JSON.parseObject(result, YouXuanGoodResultBean.class);
                if (bean.getResult() != null) {
                    allCartGoods = bean.getResult().getList();

                    shopCarGoods.clear();
                    shixiaoCarGoods.clear();

                    for (YxGoodsListBean goodsBean : allCartGoods) {
                        // Valid means isForSale is exactly "1" and qty parses to a number above
                        // zero. Anything else, such as qty "0", goes to the invalid list.
                        if (goodsBean.getIsForSale().equals("1") && Integer.parseInt(goodsBean.getQty()) > 0) {
                            //有效商品
                            shopCarGoods.add(goodsBean);
                        } else {//失效商品
                            shixiaoCarGoods.add(goodsBean);
                        }
                    }
                    // The checkout bar is refreshed here only when the home tab is current.
                    if (currentIndex == 0) {
                        updateShopcarLl();
                    }

                    // Only valid goods get counts back from the map; an id missing from the map
                    // gets 0.
                    for (YxGoodsListBean goodsBean : shopCarGoods) {
                        if (goodsIdNumMap.get(goodsBean.getGoodsId()) != null) {
                            goodsBean.setCartNum(Integer.parseInt(Objects.requireNonNull(goodsIdNumMap.get(goodsBean.getGoodsId()))));
                        } else {
                            goodsBean.setCartNum(0);
                        }
                    }

                    if (youXuanShopcarFragment != null) {
                        youXuanShopcarFragment.refreshList();
                    }
                    //计算购物车中商品价格
                    calCartGoodsPrice(shopCarGoods);
                }
            }

            @Override
            public void fail(String error_code, String msg) {
                // Both failure callbacks only show the message, so the lists keep their previous
                // contents.
                toast(msg);
            }

            @Override
            public void logout() {

            }

            @Override
            public void connectFail(String error_msg) {
                toast(error_msg);
            }

            @Override
            public void start() {

            }

            @Override
            public void end() {

            }
        });
    }

    /**
     * 筛选出新客优享的商品
     * 选择出本单中差价最大的商品作新客优享商品
     *
     * @param carGoods
     */
    private void filterYouXuanGoods(List<YxGoodsListBean> carGoods) {
        // Clears the flag on every item, then keeps the checked item with a non-empty new-user id
        // whose price minus new-user price is largest. Ties go to the later item because of >=.
        // For example, A at 10 with new-user 6 saves 4 and B at 12 with 8 also saves 4, so B ends
        // flagged and A cleared. An item with the same id as the current winner is skipped.
        YxGoodsListBean maxYxGoodsBeen = null;
        for (int i = 0; i < carGoods.size(); i++) {
            YxGoodsListBean goods = carGoods.get(i);
            goods.setEnableNewUser(false);
            if (goods.isChecked() && !TextUtils.isEmpty(goods.getGoodsYNewUserId())) {
                if (maxYxGoodsBeen == null) {
                    maxYxGoodsBeen = goods;
                    goods.setEnableNewUser(true);
                    currentYxGoodsPos = i;
                } else {
                    if (maxYxGoodsBeen.getGoodsId().equals(goods.getGoodsId())) {
                        continue;
                    }
                    // Prices are parsed from their strings into BigDecimal, so each must parse as
                    // a number or BigDecimal throws.
                    BigDecimal oldPriceBd = new BigDecimal(maxYxGoodsBeen.getPrice());
                    BigDecimal oldNewUserPriceBd = new BigDecimal(maxYxGoodsBeen.getPriceNewUser());
                    BigDecimal oldBd = oldPriceBd.subtract(oldNewUserPriceBd);
                    //----------------------------------
                    BigDecimal priceBd = new BigDecimal(goods.getPrice());
                    BigDecimal newUserPriceBd = new BigDecimal(goods.getPriceNewUser());
                    BigDecimal bd = priceBd.subtract(newUserPriceBd);

                    if (bd.compareTo(oldBd) >= 0) {
                        // currentYxGoodsPos points at the previous winner in this list, so its
                        // flag is cleared before the new one is set, leaving at most one flagged
                        // item.
                        carGoods.get(currentYxGoodsPos).setEnableNewUser(false);
                        goods.setEnableNewUser(true);
                        maxYxGoodsBeen = goods;
                        currentYxGoodsPos = i;
                    }
                }
            }
        }
    }

    private void updateShopcarLl() {
        // On home and category tabs, the bar shows whenever valid cart goods exist, whether or not
        // any are checked.
        if (currentIndex == 0 || currentIndex == 1) {
            if (shopCarGoods.size() > 0) {
                shopcarLl.setVisibility(View.VISIBLE);
            } else {
                shopcarLl.setVisibility(View.GONE);
            }
        } else {
            shopcarLl.setVisibility(View.GONE);
        }
    }

    private void calCartGoodsPrice(List<YxGoodsListBean> carGoods) {
        // The new-user pick runs first because the totals below depend on which item holds that
        // price.
        filterYouXuanGoods(carGoods);
        double originalPrice = 0;
        double price = 0;
        int goodsNum = 0;
        for (YxGoodsListBean yxGoodsBeen : carGoods) {
            if (yxGoodsBeen.isChecked()) {
                String num = String.valueOf(yxGoodsBeen.getCartNum());
                boolean isNewUser = yxGoodsBeen.isEnableNewUser();
                // A flagged item is charged its new-user price for one unit and the seckill or
                // regular price for the rest. For example, count 3, new-user 5 and price 8, not
                // seckill, gives 5 + 8 × 2 = 21.
                if (isNewUser) {
                    price = CalculateUtils.add(price, CalculateUtils.mul(yxGoodsBeen.getPriceNewUser(), "1"));
                    if (Integer.parseInt(num) > 1) {
                        String restNum = String.valueOf(Integer.parseInt(num) - 1);
                        if (yxGoodsBeen.getIsSeckill() != null && yxGoodsBeen.getIsSeckill().equals("1")) {
                            double mul1 = CalculateUtils.mul(yxGoodsBeen.getSeckillPrice(), restNum);
                            price = CalculateUtils.add(price, mul1);
                        } else {
                            double mul1 = CalculateUtils.mul(yxGoodsBeen.getPrice(), restNum);
                            price = CalculateUtils.add(price, mul1);
                        }
                    }
                } else {
                    if (yxGoodsBeen.getIsSeckill() != null && yxGoodsBeen.getIsSeckill().equals("1")) {
                        double mul = CalculateUtils.mul(yxGoodsBeen.getSeckillPrice(), num);
                        price = CalculateUtils.add(price, mul);
                    } else {
                        double mul = CalculateUtils.mul(yxGoodsBeen.getPrice(), num);
                        price = CalculateUtils.add(price, mul);
                    }
                }

                //原价不为空才计入原价合计
                if (!TextUtils.isEmpty(yxGoodsBeen.getOriginalPrice())) {
                    // The original total uses the full count, even for the flagged item, so an
                    // original price of 10 in that example adds 30 and saves 30 − 21 = 9.
                    double originalMul = CalculateUtils.mul(yxGoodsBeen.getOriginalPrice(), num);
                    originalPrice = CalculateUtils.add(originalPrice, originalMul);
                }

                goodsNum = goodsNum + Integer.parseInt(num);
            }
        }
        // The saving is the original total minus the paid total; items with no original price add
        // to the paid total only, which lowers this figure.
        double lessPrice = CalculateUtils.sub(originalPrice, price);
        hjPriceTv.setText(price + "");
        jsPriceTv.setText("已节省:￥" + lessPrice);
        goodsNumTv.setText("已选" + goodsNum + "件");

        // A new object is built and stored in the static field on every run, then posted.
        sendPriceToShopCar = new SendPriceToShopCar();
        sendPriceToShopCar.setPrice(price + "");
        sendPriceToShopCar.setLessPrice(String.valueOf(lessPrice));
        sendPriceToShopCar.setOriginalPrice(String.valueOf(originalPrice));
        sendPriceToShopCar.setNum(goodsNum);
        EventBus.getDefault().post(sendPriceToShopCar);

        //购物车角标数量
        if (shopCarGoods.size() > 0) {
            cartnumTv.setVisibility(View.VISIBLE);
            cartnumTv.setText(goodsNum + "");
        } else {
            cartnumTv.setVisibility(View.GONE);
        }
    }

    private void commit() {
        // With no valid goods nothing happens; with valid goods but none checked, a toast asks for
        // a selection.
        if (shopCarGoods.size() > 0) {
            ArrayList<YxGoodsSaveBean> yxGoodsBeen = new ArrayList<>();
            for (YxGoodsListBean yxGoodsListBean : shopCarGoods) {
                if (yxGoodsListBean.isChecked()) {
                    YxGoodsSaveBean bean = new YxGoodsSaveBean();
                    bean.setGoodsId(yxGoodsListBean.getGoodsId());
                    bean.setNum(yxGoodsListBean.getCartNum() + "");
                    yxGoodsBeen.add(bean);
                }
            }

            if (yxGoodsBeen.size() > 0) {
                Bundle bundle = new Bundle();
                // Only the id and count of each checked valid item are passed, under the key
                // yxGoodsBeen; prices are not included.
                bundle.putSerializable("yxGoodsBeen", yxGoodsBeen);
                startActivity(YouXuanCommitOrderAct.class, bundle);
            } else {
                toast("请先选择要下单的商品");
            }
        }
    }

    public void setPickupInfo(YxHomeResult.ResultBean.PickupInfo pickupInfo) {
        // Stored statically before posting, so handlers of ShowZtdBean find the new value.
        ShequYouXuanAct.pickupInfo = pickupInfo;
        EventBus.getDefault().post(new ShowZtdBean());
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

}
