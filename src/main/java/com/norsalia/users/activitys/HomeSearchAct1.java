/*
 * Searches goods by keyword and lists the hits; tapping one opens YouXuanGoodsDetailAct with its
 * goodsId. When a "keywords" extra is present, doBusiness puts it in the box and searches at once;
 * otherwise the user types and taps search. search() posts allHomeSearch for the first page of up
 * to 50 items and replaces the adapter's rows with the reply's oneList.
 */
package com.norsalia.users.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norsalia.users.R;
import com.norsalia.users.activitys.youxuan.YouXuanGoodsDetailAct;
import com.norsalia.users.adapters.CommonAdapter;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.beans.YxGoodsListBean;
import com.norsalia.users.beans.YxSearchBean;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.tools.Tools;
import com.norsalia.users.ui.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import butterknife.BindView;

/**
 * 首页搜索：关键字搜索优选商品，点击进入商品详情。
 */
public class HomeSearchAct1 extends BaseActivity {
    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.search_tv)
    TextView searchTv;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Optional starting keyword from the caller. When it is null or empty, nothing is searched
     * until the user taps search.
     */
    private String keywords;
    private CommonAdapter<YxGoodsListBean> adapter;

    @Override
    public int getLayout() {
        return R.layout.act_home_search1;
    }

    @Override
    public void initParms(Bundle parms) {
        keywords = parms.getString("keywords");
    }

    @Override
    public void initView(View view) {
        searchTv.setOnClickListener(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAdapter<YxGoodsListBean>(this, R.layout.item_a1_goods_row, new ArrayList<YxGoodsListBean>()) {
            @Override
            public void convert(ViewHolder holder, final YxGoodsListBean bean) {
                Tools.loadImg(mContext, bean.getGoodsImg(), holder.getView(R.id.iv));
                holder.setText(R.id.tv1, bean.getGoodsName());
                // The seckill price is shown only when isSeckill is exactly "1". For example,
                // price 20 with seckillPrice 15 shows "￥15" when flagged and "￥20" otherwise.
                holder.setText(R.id.tv2, "￥" + ("1".equals(bean.getIsSeckill()) ? bean.getSeckillPrice() : bean.getPrice()));
                holder.itemView.setOnClickListener(v -> {
                    Bundle b = new Bundle();
                    b.putString("goodsId", bean.getGoodsId());
                    startActivity(YouXuanGoodsDetailAct.class, b);
                });
            }
        };
        rv.setAdapter(adapter);
    }

    @Override
    public void doBusiness(Context mContext) {
        if (!TextUtils.isEmpty(keywords)) {
            searchEt.setText(keywords);
            search();
        }
    }

    @Override
    public void widgetClick(View v) {
        // search_tv is the only view initView registers with this handler, so the click is treated
        // as a search.
        search();
    }

    private void search() {
        // The text is trimmed, so a box holding only spaces counts as empty and only triggers the
        // prompt.
        String key = searchEt.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            toast("请输入商品名称");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("stype", "6");
        map.put("page", "1");
        // Only page 1 is requested, so at most 50 hits are shown and no later pages are fetched.
        map.put("pageSize", "50");
        map.put("searchValue", key);
        map.put("sort", "4");
        OkHttpUtils.getInstance().doPost("http://api.example/read_interface/cmd/", "home", "allHomeSearch", map, new OkHttpListener() {
            @Override
            public void success(String result) {
                YxSearchBean bean = JSON.parseObject(result, YxSearchBean.class);
                if ("0".equals(bean.getResultcode()) && bean.getResult() != null) {
                    // Each successful search replaces the previous rows. When the new list is
                    // empty, the item count check below shows "暂无数据".
                    adapter.setDatas(bean.getResult().getOneList());
                    if (adapter.getItemCount() == 0) {
                        toast("暂无数据");
                    }
                } else {
                    // On a non-"0" code or a missing result, the old rows stay and the server's
                    // description is shown.
                    toast(bean.getResultdesc());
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
                showLoading();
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
