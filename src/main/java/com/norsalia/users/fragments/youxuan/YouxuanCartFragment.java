/*
 * Renders the cart held in ShequYouXuanAct's static lists shopCarGoods and shixiaoCarGoods, plus a
 * totals bar. Changes are not applied here. Plus and minus only change the tapped bean's count and
 * post YxAddClickBean or YxMinusClickBean. Delete, clear and checkout post DeleteShopCarGoodsBean,
 * DeleteShopCarShixiaoGoodsBean or CommitGoods. Lists are redrawn on RefreshShopCarList and totals
 * on SendPriceToShopCar, and initData draws both once from the current static state.
 */
package com.norsalia.users.fragments.youxuan;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsalia.users.R;
import com.norsalia.users.activitys.ShequYouXuanAct;
import com.norsalia.users.activitys.youxuan.YouXuanGoodsDetailAct;
import com.norsalia.users.adapters.CommonAdapter;
import com.norsalia.users.adapters.YouxuanShopCarAdapter;
import com.norsalia.users.base.BaseFragment;
import com.norsalia.users.beans.CommitGoods;
import com.norsalia.users.beans.DeleteShopCarGoodsBean;
import com.norsalia.users.beans.DeleteShopCarShixiaoGoodsBean;
import com.norsalia.users.beans.RefreshShopCarList;
import com.norsalia.users.beans.SendPriceToShopCar;
import com.norsalia.users.beans.YxAddClickBean;
import com.norsalia.users.beans.YxGoodsListBean;
import com.norsalia.users.beans.YxMinusClickBean;
import com.norsalia.users.tools.Tools;
import com.norsalia.users.ui.ViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

/**
 * 购物车 tab：显示 ShequYouXuanAct 的静态购物车列表；勾选、加减、删除、清空失效、结算都通过 ShequYouXuanAct 处理的事件完成。
 */
public class YouxuanCartFragment extends BaseFragment {
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.invalid_ll)
    LinearLayout invalidLl;
    @BindView(R.id.invalid_rv)
    RecyclerView invalidRv;
    @BindView(R.id.empty_tv)
    TextView emptyTv;
    @BindView(R.id.price_tv)
    TextView priceTv;
    @BindView(R.id.less_tv)
    TextView lessTv;
    @BindView(R.id.delete_tv)
    TextView deleteTv;
    @BindView(R.id.clear_tv)
    TextView clearTv;
    @BindView(R.id.commit_tv)
    TextView commitTv;

    /**
     * Built on the static shopCarGoods list itself, so it shows whatever ShequYouXuanAct holds
     * once it is notified.
     */
    private YouxuanShopCarAdapter adapter;
    private CommonAdapter<YxGoodsListBean> invalidAdapter;

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_youxuan_cart;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Guarded because EventBus throws on a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        deleteTv.setOnClickListener(this);
        clearTv.setOnClickListener(this);
        commitTv.setOnClickListener(this);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new YouxuanShopCarAdapter(mContext, ShequYouXuanAct.shopCarGoods);
        adapter.setOnGoodsClickListener(new YouxuanShopCarAdapter.OnGoodsClickListener() {
            @Override
            public void onItemClick(YxGoodsListBean goodsBean, int pt) {
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", goodsBean.getGoodsId());
                startActivity(YouXuanGoodsDetailAct.class, bundle);
            }

            @Override
            public void onBuyClick(YxGoodsListBean goodsBean, int position) {
            }

            @Override
            public void onAddClick(YxGoodsListBean goodsBean, int position) {
                // Same checks as the hot list. A count above qty shows the stock toast, and a
                // limitedNumber other than "-1" caps the count; for example, a limit of "3" blocks
                // the fourth unit. The count is set and the event posted only when both checks
                // pass.
                int n = goodsBean.getCartNum() + 1;
                if (n > Integer.parseInt(goodsBean.getQty())) {
                    toast("库存不足");
                } else if (!"-1".equals(goodsBean.getLimitedNumber()) && n > Integer.parseInt(goodsBean.getLimitedNumber())) {
                    toast("抱歉，该商品每日最多可购" + goodsBean.getLimitedNumber() + "份，您今日购买数量已达上限");
                } else {
                    goodsBean.setCartNum(n);
                    EventBus.getDefault().post(new YxAddClickBean(goodsBean));
                }
            }

            @Override
            public void onMinClick(YxGoodsListBean goodsBean, int position) {
                // Decrements with no check and leaves the rest to whatever handles
                // YxMinusClickBean.
                goodsBean.setCartNum(goodsBean.getCartNum() - 1);
                EventBus.getDefault().post(new YxMinusClickBean(goodsBean));
            }
        });
        rv.setAdapter(adapter);
        invalidRv.setLayoutManager(new LinearLayoutManager(mContext));
        // Expired goods reuse the plain goods row: picture, name and a fixed expired label.
        invalidAdapter = new CommonAdapter<YxGoodsListBean>(mContext, R.layout.item_a1_goods_row, ShequYouXuanAct.shixiaoCarGoods) {
            @Override
            public void convert(ViewHolder holder, YxGoodsListBean bean) {
                Tools.loadImg(mContext, bean.getGoodsImg(), holder.getView(R.id.iv));
                holder.setText(R.id.tv1, bean.getGoodsName());
                holder.setText(R.id.tv2, "已失效");
            }
        };
        invalidRv.setAdapter(invalidAdapter);
    }

    @Override
    protected void initData() {
        refreshList();
        // Shows the last computed totals at once when ShequYouXuanAct already holds them.
        if (ShequYouXuanAct.sendPriceToShopCar != null) {
            onEvent(ShequYouXuanAct.sendPriceToShopCar);
        }
    }

    public void refreshList() {
        // Public and reachable while no view is bound; rv being null marks that case, and nothing
        // is drawn.
        if (rv == null) {
            return;
        }
        adapter.setDatas(ShequYouXuanAct.shopCarGoods);
        adapter.notifyDataSetChanged();
        invalidAdapter.setDatas(ShequYouXuanAct.shixiaoCarGoods);
        // The expired section hides when shixiaoCarGoods is empty. The empty text shows only when
        // both lists are empty.
        invalidLl.setVisibility(ShequYouXuanAct.shixiaoCarGoods.isEmpty() ? View.GONE : View.VISIBLE);
        emptyTv.setVisibility(ShequYouXuanAct.shopCarGoods.isEmpty() && ShequYouXuanAct.shixiaoCarGoods.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onEvent(RefreshShopCarList event) {
        refreshList();
    }

    @Subscribe
    public void onEvent(SendPriceToShopCar event) {
        // Shows the received strings as they are. For example, price "25.5" and num 3 give
        // 合计：￥25.5（3件）.
        priceTv.setText("合计：￥" + event.getPrice() + "（" + event.getNum() + "件）");
        lessTv.setText("已节省：￥" + event.getLessPrice());
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.delete_tv:
                // Collects the checked goods. With none checked, a toast asks the user to pick
                // some and no event is posted.
                List<YxGoodsListBean> checked = new ArrayList<>();
                for (YxGoodsListBean bean : ShequYouXuanAct.shopCarGoods) {
                    if (bean.isChecked()) {
                        checked.add(bean);
                    }
                }
                if (checked.isEmpty()) {
                    toast("请先选择要删除的商品");
                } else {
                    EventBus.getDefault().post(new DeleteShopCarGoodsBean(checked));
                }
                break;
            case R.id.clear_tv:
                // Clears expired goods without needing any selection.
                EventBus.getDefault().post(new DeleteShopCarShixiaoGoodsBean());
                break;
            case R.id.commit_tv:
                EventBus.getDefault().post(new CommitGoods());
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called unconditionally; it relies on the registration made in initView.
        EventBus.getDefault().unregister(this);
    }
}
