/*
 * Lists one hot-list category's goods and lets the user change how many of each are in the local
 * cart. initData first re-posts the last priced cart snapshot, then asks for the first 100 goods
 * of the category. Every plus or minus goes through changeCartNum, which checks stock and the
 * daily limit, writes or deletes the type-0 cart row through MainTabAct.dbTools and posts
 * RefreshShopCarPrice. When a SendPriceToShopCar event arrives, onCartChanged rebinds the rows and
 * posts a fresh UpdateCartEvent built from ShequYouXuanAct's static price.
 */
package com.norsalia.users.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.norsalia.users.R;
import com.norsalia.users.activitys.LoginByCodeAct;
import com.norsalia.users.activitys.MainTabAct;
import com.norsalia.users.activitys.ShequYouXuanAct;
import com.norsalia.users.activitys.youxuan.YouXuanGoodsDetailAct;
import com.norsalia.users.adapters.YxRightRecyclerAdapter;
import com.norsalia.users.base.BaseFragment;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.beans.MainTypeResultBean;
import com.norsalia.users.beans.RefreshShopCarPrice;
import com.norsalia.users.beans.SendPriceToShopCar;
import com.norsalia.users.beans.YxGoodsListBean;
import com.norsalia.users.beans.YxGoodsListResultBean;
import com.norsalia.users.beans.YxGoodsSaveBean;
import com.norsalia.users.event.UpdateCartEvent;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 热卖榜的一个分类页：该分类商品按热销排名（服务端排序），加减直接写入本地购物车（类型 0），社区优选算价后
 * 发出 UpdateCartEvent（购物车商品、件数、合计、节省）。
 */
public class HotListFragment extends BaseFragment {

    /**
     * Category this page shows. It is null when the arguments carry none, and then the query sends
     * no typeId.
     */
    private MainTypeResultBean.ResultBean.ListBean typeBean;
    private YxRightRecyclerAdapter adapter;

    /**
     * Stores the category under the key "typeBean". initParms reads it back under the same key, so
     * the two keys must change together.
     */
    public static HotListFragment newInstance(MainTypeResultBean.ResultBean.ListBean typeBean) {
        HotListFragment fragment = new HotListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("typeBean", typeBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot_list;
    }

    @Override
    public void initParms(Bundle parms) {
        typeBean = (MainTypeResultBean.ResultBean.ListBean) parms.getSerializable("typeBean");
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Guarded because EventBus throws when the same subscriber registers twice. onDestroyView
        // undoes this.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new YxRightRecyclerAdapter(mContext, 0);
        adapter.setOnGoodsClickListener(new YxRightRecyclerAdapter.OnGoodsClickListener() {
            @Override
            public void onItemClick(YxGoodsListBean goodsBean, int position) {
                // A user key that is empty or "0" counts as logged out. In that case the login
                // screen opens with request code 6 instead of the goods detail.
                if (!TextUtils.isEmpty(ContactUtils.USERKEY) && !ContactUtils.USERKEY.equals("0")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("goodsId", goodsBean.getGoodsId());
                    startActivity(YouXuanGoodsDetailAct.class, bundle);
                } else {
                    startActivityForResult(LoginByCodeAct.class, 6);
                }
            }

            @Override
            public void onBuyClick(YxGoodsListBean goodsBean, int position) {
                // Buy and plus both add one unit through the same path.
                changeCartNum(goodsBean, 1);
            }

            @Override
            public void onAddClick(YxGoodsListBean goodsBean, int position) {
                changeCartNum(goodsBean, 1);
            }

            @Override
            public void onMinClick(YxGoodsListBean goodsBean, int position) {
                changeCartNum(goodsBean, -1);
            }
        });
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Posted before the goods request, so listeners get the current cart totals without
        // waiting for the network.
        postCart();
        Map<String, Object> map = new HashMap<>();
        if (typeBean != null && !TextUtils.isEmpty(typeBean.getTypeId())) {
            map.put("typeId", typeBean.getTypeId());
        }
        // Level "1", page 1 and page size "100" are fixed. There is no paging here, so a category
        // shows at most the first hundred goods the server returns.
        map.put("typeLevel", "1");
        map.put("page", 1);
        map.put("pageSize", "100");
        OkHttpUtils.getInstance().doPostWithObject("http://api.example/read_interface/cmd/", "goods", "queryYXGoodsForType", map, new OkHttpListener() {
            @Override
            public void start() {

            }

            @Override
            public void success(String result) {
                YxGoodsListResultBean bean = JSON.parseObject(result, YxGoodsListResultBean.class);
                // Resultcode "0" with a result body counts as success. Any other answer toasts the
                // server's description and leaves the list as it was.
                if ("0".equals(bean.getResultcode()) && bean.getResult() != null) {
                    adapter.setDatas(bean.getResult().getList());
                } else {
                    toast(bean.getResultdesc());
                }
            }

            @Override
            public void fail(String code, String msg) {
                toast(msg);
            }

            @Override
            public void logout() {

            }

            @Override
            public void connectFail(String msg) {
                toast(msg);
            }

            @Override
            public void end() {

            }
        });
    }

    /**
     * Moves one goods' cart count by change (+1 or -1) and mirrors the new count into the local
     * cart. Limits are checked only when the count goes up.
     */
    private void changeCartNum(YxGoodsListBean bean, int change) {
        int num = bean.getCartNum() + change;
        // Example: qty "5" and cartNum 5. Adding one gives 6 > 5, so the stock toast shows and
        // nothing is saved.
        if (change > 0 && num > Integer.parseInt(bean.getQty())) {
            toast("库存不足");
            return;
        }
        // A limitedNumber of "-1" means no daily cap. Otherwise a limit of "2" with cartNum 2
        // blocks the third unit.
        if (change > 0 && !"-1".equals(bean.getLimitedNumber()) && num > Integer.parseInt(bean.getLimitedNumber())) {
            toast("抱歉，该商品每日最多可购" + bean.getLimitedNumber() + "份，您今日购买数量已达上限");
            return;
        }
        bean.setCartNum(num);
        // A count of zero or less deletes the goods' type-0 row. Any higher count rewrites the row
        // with the new number.
        if (num <= 0) {
            MainTabAct.dbTools.delYouCartGoods(bean.getGoodsId(), 0);
        } else {
            YxGoodsSaveBean saveBean = new YxGoodsSaveBean();
            saveBean.setGoodsId(bean.getGoodsId());
            saveBean.setNum(String.valueOf(num));
            // The saved price is the seckill price when isSeckill is "1", and the normal price
            // otherwise.
            saveBean.setGoodsPrice("1".equals(bean.getIsSeckill()) ? bean.getSeckillPrice() : bean.getPrice());
            saveBean.setGoodsOriginalPrice(bean.getOriginalPrice());
            saveBean.setGoodsType(0);
            MainTabAct.dbTools.insertYouxuanCartData(saveBean);
        }
        // Only announces the change. Totals are not computed in this class.
        EventBus.getDefault().post(new RefreshShopCarPrice());
    }

    /**
     * 件数、合计和节省金额取社区优选购物车算出的结果（含新客价）
     */
    private void postCart() {
        // Static snapshot shared with ShequYouXuanAct. When it is null, nothing is posted.
        SendPriceToShopCar price = ShequYouXuanAct.sendPriceToShopCar;
        if (price != null) {
            // Saving text goes through "0.##": "12.50" becomes "12.5" and "3.00" becomes "3".
            // Price and saving are parsed with Double.parseDouble, so both must be numeric text.
            EventBus.getDefault().post(new UpdateCartEvent(MainTabAct.dbTools.getYxGoodsList(0), price.getNum(),
                    Double.parseDouble(price.getPrice()), new DecimalFormat("0.##").format(Double.parseDouble(price.getLessPrice()))));
        }
    }

    /**
     * 每页的数量都从本地购物车读取，购物车重新算价后就重新绑定
     */
    @Subscribe
    public void onCartChanged(SendPriceToShopCar event) {
        // Rebinds every row, because the new pricing can follow a change to any goods' count.
        adapter.notifyDataSetChanged();
        postCart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView, so a fragment whose view is gone stops
        // receiving cart events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void widgetClick(View v) {

    }
}
