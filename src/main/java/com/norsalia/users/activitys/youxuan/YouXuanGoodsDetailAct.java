/*
 * Shows one selection item's details by id. doBusiness sends the "goodsId" extra to
 * checkYXCartGoods, takes the first entry of the returned list, and fills the image, name, spec,
 * price, struck-through original price and stock. A reply with no usable entry only shows a
 * not-found toast and leaves the views empty.
 */
package com.norsalia.users.activitys.youxuan;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norsalia.users.R;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.beans.YouXuanGoodResultBean;
import com.norsalia.users.beans.YxGoodsListBean;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.tools.Tools;

import java.util.HashMap;

import butterknife.BindView;

/**
 * 优选商品详情：按 goodsId 查询并显示图片、名称、规格、价格、原价、库存。
 */
public class YouXuanGoodsDetailAct extends BaseActivity {
    @BindView(R.id.goods_iv)
    ImageView goodsIv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.spec_tv)
    TextView specTv;
    @BindView(R.id.price_tv)
    TextView priceTv;
    @BindView(R.id.old_price_tv)
    TextView oldPriceTv;
    @BindView(R.id.stock_tv)
    TextView stockTv;

    /**
     * Id from the "goodsId" extra, which HomeSearchAct1 sets when a search row is tapped.
     */
    private String goodsId;

    @Override
    public int getLayout() {
        return R.layout.act_youxuan_goods_detail;
    }

    @Override
    public void initParms(Bundle parms) {
        goodsId = parms.getString("goodsId");
    }

    @Override
    public void initView(View view) {
        // The strike-through is applied once, before any text arrives, so the original price is
        // drawn crossed out.
        oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void doBusiness(Context mContext) {
        HashMap<String, String> map = new HashMap<>();
        // The id is sent as a comma-terminated list, so goodsId "88" becomes "88,". A null id
        // becomes "null,".
        map.put("goodsIds", goodsId + ",");
        OkHttpUtils.getInstance().doPost("http://api.example/read_interface/cmd/", "goods", "checkYXCartGoods", map, new OkHttpListener() {
            @Override
            public void success(String result) {
                YouXuanGoodResultBean bean = JSON.parseObject(result, YouXuanGoodResultBean.class);
                // Each level is checked in turn, so a reply missing the result, the list or any
                // entry ends in the "商品不存在" toast without touching the views.
                if (bean == null || bean.getResult() == null || bean.getResult().getList() == null || bean.getResult().getList().isEmpty()) {
                    toast("商品不存在");
                    return;
                }
                // Only the first entry is shown, since a single id was sent.
                YxGoodsListBean g = bean.getResult().getList().get(0);
                Tools.loadImg(YouXuanGoodsDetailAct.this, g.getGoodsImg(), goodsIv);
                nameTv.setText(g.getGoodsName());
                specTv.setText("规格：" + g.getGoodsSpec());
                // Uses the same seckill rule as the search list: seckillPrice only when isSeckill
                // is "1", otherwise price.
                priceTv.setText("￥" + ("1".equals(g.getIsSeckill()) ? g.getSeckillPrice() : g.getPrice()));
                oldPriceTv.setText("￥" + g.getOriginalPrice());
                stockTv.setText("库存：" + g.getQty());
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
            }

            @Override
            public void logout() {
            }
        });
    }

    @Override
    public void widgetClick(View v) {
    }
}
