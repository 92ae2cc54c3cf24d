/*
 * Lists the logged-in user's orders ten at a time, with pull-to-refresh and load-more. Each order
 * is one row showing goods names, code, status, count, total and time. Nothing loads in initData:
 * the first page comes from onHiddenChanged when the tab becomes visible with a user key set.
 * queryOrders shares page, noMore and datas across calls. success replaces or extends the rows and
 * advances page, and end closes the refresh or load-more indicator using noMore. Tapping a row
 * opens the order detail with its orderId.
 */
package com.norsalia.users.fragments.youxuan;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.norsalia.users.R;
import com.norsalia.users.adapters.CommonAdapter;
import com.norsalia.users.base.BaseFragment;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.beans.YxOrderListResultBean;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.tools.Tools;
import com.norsalia.users.ui.DefineErrorLayout;
import com.norsalia.users.ui.ItemDecoration;
import com.norsalia.users.ui.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import butterknife.BindView;

/**
 * 订单 tab：当前用户的优选订单，分页加载，点击进入订单详情。
 */
public class ShequYouXuanOrdersFragment extends BaseFragment {
    /**
     * Indexed by status minus one. Status "1" shows the first label and "7" the last; any other
     * code shows no label.
     */
    private static final String[] STATUS = {"待支付", "待取货", "已发货", "已完成", "已取消", "退款中", "已退款"};

    @BindView(R.id.errorLayout)
    DefineErrorLayout errorLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refreshView)
    SmartRefreshLayout refreshView;

    /**
     * Next page to request. It is reset to 1 on refresh and raised after each successful response.
     */
    private int page = 1;
    /**
     * Set once the loaded rows reach the server's count. It is passed to finishLoadmore so no
     * further pages are requested.
     */
    private boolean noMore;
    /**
     * The one list the adapter is built on. Refresh clears it and load-more appends to it.
     */
    private List<YxOrderListResultBean.ResultBean.ListBean> datas = new ArrayList<>();
    private CommonAdapter<YxOrderListResultBean.ResultBean.ListBean> adapter;

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_youxuan_order_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Lets errorLayout swap rv for its empty text when no orders are loaded.
        errorLayout.bindView(rv);
        errorLayout.setEmptyTextView("暂无订单");
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.addItemDecoration(new ItemDecoration(1, ContextCompat.getColor(mContext, R.color.color_ededed), 1));
        adapter = new CommonAdapter<YxOrderListResultBean.ResultBean.ListBean>(mContext, R.layout.item_a1_goods_row, datas) {
            @Override
            public void convert(ViewHolder holder, final YxOrderListResultBean.ResultBean.ListBean o) {
                // Goods names are joined with "、", and the first goods picture stands for the
                // whole order. With no goods list, the names stay empty and pic stays null.
                StringBuilder names = new StringBuilder();
                String pic = null;
                if (o.getGoodsList() != null) {
                    for (YxOrderListResultBean.ResultBean.GoodsBean g : o.getGoodsList()) {
                        names.append(names.length() > 0 ? "、" : "").append(g.getGoodsName());
                        pic = pic == null ? g.getGoodsPicture() : pic;
                    }
                }
                Tools.loadImg(mContext, pic, holder.getView(R.id.iv));
                // Integer.parseInt needs a numeric status. For example "3" selects STATUS[2].
                int s = Integer.parseInt(o.getStatus());
                holder.setText(R.id.tv1, names + "\n订单号：" + o.getOrderCode() + "  " + (s >= 1 && s <= 7 ? STATUS[s - 1] : ""));
                holder.setText(R.id.tv2, "共" + o.getGoodsNum() + "件  合计：￥" + o.getTotalAmount() + "  " + o.getAddTime());
                holder.itemView.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", o.getOrderId());
                    startActivity(YouxuanOrderDetailAct.class, bundle);
                });
            }
        };
        rv.setAdapter(adapter);
        // Pull-down reloads from page 1; pull-up fetches the page held in page.
        refreshView.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                queryOrders(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                queryOrders(true);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void widgetClick(View v) {
    }

    // The tab is shown (showHideFragment) once the user is logged in: load the first page then.
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The null check skips calls made while no view is bound. A user key that is empty or "0"
        // loads nothing.
        if (!hidden && refreshView != null && !TextUtils.isEmpty(ContactUtils.USERKEY) && !"0".equals(ContactUtils.USERKEY)) {
            queryOrders(true);
        }
    }

    private void queryOrders(final boolean isRefresh) {
        // A refresh resets paging and re-enables load-more before the request. Rows are cleared
        // only when the answer succeeds, so a failed refresh keeps the old list.
        if (isRefresh) {
            page = 1;
            noMore = false;
            refreshView.setLoadmoreFinished(false);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("pageSize", "10");
        OkHttpUtils.getInstance().doPost("http://api.example/read_interface/cmd/", "yxOrder", "queryYxOrderList", map, new OkHttpListener() {
            @Override
            public void success(String result) {
                YxOrderListResultBean bean = JSON.parseObject(result, YxOrderListResultBean.class);
                // The view can be gone when the answer arrives; then the result is dropped.
                if (refreshView == null) {
                    return;
                } else if (!"0".equals(bean.getResultcode()) || bean.getResult() == null) {
                    toast(bean.getResultdesc());
                    return;
                }
                if (isRefresh) {
                    datas.clear();
                }
                if (bean.getResult().getList() != null) {
                    datas.addAll(bean.getResult().getList());
                }
                // Advanced only after success, so a failed load-more asks for the same page again.
                page++;
                // Example: count 23 with page size 10 loads 10, 20, then 23 rows. After the third
                // page, 23 >= 23 sets noMore.
                noMore = datas.size() >= bean.getResult().getCount();
                adapter.setDatas(datas);
                if (datas.isEmpty()) {
                    errorLayout.showEmpty();
                } else {
                    errorLayout.showSuccess();
                }
            }

            @Override
            public void fail(String code, String msg) {
                toast(msg);
            }

            @Override
            public void connectFail(String msg) {
                toast(msg);
            }

            @Override
            public void start() {
            }

            @Override
            public void end() {
                if (refreshView == null) {
                    return;
                }
                refreshView.finishRefresh();
                // No delay, reported as success, and noMore decides whether load-more is marked
                // finished.
                refreshView.finishLoadmore(0, true, noMore);
            }

            @Override
            public void logout() {
            }
        });
    }
}
