/*
 * Shows one presale item and starts checkout for a single unit. The item arrives as a JSON string
 * in "goodsStr" and is parsed into a bean in initParms. doBusiness fills the image, name with
 * spec, price and pickup time from that bean. The buy button builds a one-element list of
 * YxGoodsSaveBean with num "1" and passes it to YouXuanCommitOrderAct under "yxGoodsBeen".
 */
package com.norsalia.users.activitys.youxuan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norsalia.users.R;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.beans.YxGoodsListBean;
import com.norsalia.users.beans.YxGoodsSaveBean;
import com.norsalia.users.tools.Tools;

import java.util.ArrayList;

import butterknife.BindView;

/**
 * 预售商品购买：显示传入的商品（"goodsStr" 为商品 JSON），立即购买以 1 件下单
 */
public class PresaleGoodsBuyAct extends BaseActivity {
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.goods_iv)
    ImageView goodsIv;
    @BindView(R.id.goodsname_tv)
    TextView goodsnameTv;
    @BindView(R.id.price_tv)
    TextView priceTv;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.buy_btn)
    TextView buyBtn;

    private YxGoodsListBean goodsBean;

    @Override
    public int getLayout() {
        return R.layout.act_presale_goods_buy;
    }

    @Override
    public void initParms(Bundle parms) {
        // A missing extra leaves goodsBean null. doBusiness and the buy button both check for that
        // before using it.
        goodsBean = JSON.parseObject(parms.getString("goodsStr"), YxGoodsListBean.class);
    }

    @Override
    public void initView(View view) {
        titleTv.setText("预售");
        backIv.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        if (goodsBean == null) {
            return;
        }
        // The corner radius is 5dp, converted to pixels for this device.
        Tools.loadImgWithRoundCorners(mContext, goodsBean.getGoodsImg(), goodsIv, Tools.dp2px(mContext, 5));
        goodsnameTv.setText(goodsBean.getGoodsName() + " " + goodsBean.getGoodsSpec());
        priceTv.setText("￥" + goodsBean.getPrice());
        // The delivery time is shown as given with "可自提" appended, so "Friday" shows "Friday可自提".
        tvTime.setText(goodsBean.getPresaleDeliveryTime() + "可自提");
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.buy_btn:
                if (goodsBean == null) {
                    return;
                }
                YxGoodsSaveBean saveBean = new YxGoodsSaveBean();
                saveBean.setGoodsId(goodsBean.getGoodsId());
                saveBean.setNum("1");
                // An ArrayList is used because the Bundle carries it as a Serializable. The order
                // screen receives one line for this goods id with quantity "1".
                ArrayList<YxGoodsSaveBean> yxGoodsBeen = new ArrayList<>();
                yxGoodsBeen.add(saveBean);
                Bundle bundle = new Bundle();
                bundle.putSerializable("yxGoodsBeen", yxGoodsBeen);
                startActivity(YouXuanCommitOrderAct.class, bundle);
                break;
        }
    }
}
