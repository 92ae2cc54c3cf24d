/*
 * Shows presale goods as a list, loaded with one request to the read interface, and lets the user
 * change cart counts for each row. Each row is drawn by an anonymous CommonAdapter that reads the
 * saved cart count from MainTabAct.dbTools, picks the seckill or normal price and discount label,
 * and sets the buy button from session status and stock. Add and minus taps change the bean's
 * cartNum in memory, post YxAddClickBean or YxMinusClickBean on the default EventBus, and redraw
 * only that row. doBusiness must build the adapter before the request starts, because the success
 * callback calls methods on it. Row taps open goods detail for a logged-in user and the login
 * screen otherwise; widgetClick routes the back, home, cart and commit buttons.
 */
package com.norsalia.users.activitys;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.norsalia.users.R;
import com.norsalia.users.activitys.youxuan.YouXuanCommitOrderAct;
import com.norsalia.users.activitys.youxuan.YouXuanGoodsDetailAct;
import com.norsalia.users.adapters.CommonAdapter;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.beans.NewUserGoodsListResult;
import com.norsalia.users.beans.YxAddClickBean;
import com.norsalia.users.beans.YxGoodsListBean;
import com.norsalia.users.beans.YxGoodsSaveBean;
import com.norsalia.users.beans.YxMinusClickBean;
import com.norsalia.users.event.ChangeYouXuanTabEvent;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.tools.Tools;
import com.norsalia.users.ui.ItemDecoration;
import com.norsalia.users.ui.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PreSaleGoodsAct extends BaseActivity {

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.rv)
    RecyclerView rv;
    private ArrayList<YxGoodsSaveBean> goodsSaveBeen = new ArrayList<>();
    /**
     * Created in doBusiness; the network callback and the row click listeners all call it, so none
     * of them may run before doBusiness.
     */
    private CommonAdapter<YxGoodsListBean> preSaleGoodsListCommonAdapter;
    private List<YxGoodsListBean> preSaleGoodsList = new ArrayList<>();

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        setTransBar();
        backIv.setOnClickListener(this);
        titleTv.setText("预售");
    }

    @Override
    public void doBusiness(Context mContext) {

        // Replaces the listener that initView set to this activity, so taps on back_iv finish here
        // and never reach widgetClick's back_iv case; both paths call finish.
        backIv.setOnClickListener(v -> finish());

        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.addItemDecoration(new ItemDecoration(1, ContextCompat.getColor(mContext, R.color.color_ededed), 1));
        // The adapter wraps preSaleGoodsList, the same list the network callback clears and
        // refills. That list must stay this same instance and must never be reassigned.
        preSaleGoodsListCommonAdapter = new CommonAdapter<YxGoodsListBean>(mContext, R.layout.item_presale_good_list, preSaleGoodsList) {
            @Override
            public void convert(ViewHolder holder, YxGoodsListBean yxGoodsListBean) {
                ImageView goodsIv = holder.getView(R.id.goods_iv);
                TextView buy_btn = holder.getView(R.id.buy_btn);
                ImageView minusIv = holder.getView(R.id.minus_iv);
                TextView tvTime = holder.getView(R.id.tvTime);
                TextView tvEndTime = holder.getView(R.id.tvEndTime);
                tvEndTime.setText("结束时间:" + yxGoodsListBean.getEndTime());
                ImageView addIv = holder.getView(R.id.add_iv);
                tvTime.setText(yxGoodsListBean.getPresaleDeliveryTime() + "可自提");
                LinearLayout goods_number_layout = holder.getView(R.id.goods_number_layout);
                // The view tag holds the URL last loaded into this recycled image view, so the
                // image is reloaded only when the URL differs. getGoodsImg must not be null,
                // because equals is called on it.
                String goodsUrl = (String) goodsIv.getTag();
                if (!yxGoodsListBean.getGoodsImg().equals(goodsUrl)) {

                    Tools.loadImgWithRoundCorners(mContext, yxGoodsListBean.getGoodsImg(), goodsIv, Tools.dp2px(mContext, 5));
                    goodsIv.setTag(yxGoodsListBean.getGoodsImg());
                }
                holder.setText(R.id.goodsname_tv, yxGoodsListBean.getGoodsName() + " " + yxGoodsListBean.getGoodsSpec());
                TextView goods_number_tv = holder.getView(R.id.goods_number_tv);
                StringBuffer labelName = new StringBuffer("");
                if (!TextUtils.isEmpty(yxGoodsListBean.getFirstLabel())) {
                    labelName.append(yxGoodsListBean.getFirstLabel());
                }
                if (!TextUtils.isEmpty(yxGoodsListBean.getSecondLabel())) {
                    labelName.append(" " + yxGoodsListBean.getSecondLabel());
                }
                if (!TextUtils.isEmpty(yxGoodsListBean.getThirdLabel())) {
                    labelName.append(" " + yxGoodsListBean.getThirdLabel());
                }


                // A seckill row always shows the fixed seckill label. Other rows show the amount
                // saved for strategy "1" and the rate for strategy "2". The discount views are
                // made visible in every case.
                if ("1".equals(yxGoodsListBean.getIsSeckill())) {
                    holder.setVisible(R.id.discount_tv, true);
                    holder.setVisible(R.id.jiao, true);
                    holder.setText(R.id.discount_tv, "秒杀价");

                } else {
                    if ("1".equals(yxGoodsListBean.getPriceStrategy())) {
                        holder.setText(R.id.discount_tv, "已省" + yxGoodsListBean.getDiscountAmount() + "元");
                    } else if ("2".equals(yxGoodsListBean.getPriceStrategy())) {
                        holder.setText(R.id.discount_tv, yxGoodsListBean.getDiscountRate() + "折");
                    }

                    holder.setVisible(R.id.discount_tv, true);
                    holder.setVisible(R.id.jiao, true);
                }
                // "-1" counts as no purchase limit, here and in the add listener below, so the
                // limit label is hidden.
                if ("-1".equals(yxGoodsListBean.getLimitedNumber())) {
                    holder.setVisible(R.id.limit_tv, false);
                } else {
                    holder.setVisible(R.id.limit_tv, true);
                    holder.setText(R.id.limit_tv, "限购" + yxGoodsListBean.getLimitedNumber() + "份");
                }

                String goodsPrice;
                if ("1".equals(yxGoodsListBean.getIsSeckill())) {
                    goodsPrice = yxGoodsListBean.getSeckillPrice();
                } else {
                    goodsPrice = yxGoodsListBean.getPrice();
                }
                // Only the first character, the currency sign, gets the 12dp span; the second span
                // argument true means dip units. For price "9.90" the text is "￥9.90" and only "￥"
                // is drawn at 12dp.
                SpannableString spannableString = new SpannableString("￥" + goodsPrice);
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
                spannableString.setSpan(absoluteSizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView priceTv = holder.getView(R.id.price_tv);
                priceTv.setText(spannableString);

                TextView oldPriceTv = holder.getView(R.id.old_Price_tv);
                oldPriceTv.setText("￥" + yxGoodsListBean.getOriginalPrice());
                // setFlags replaces every paint flag with strike-through, which drops
                // anti-aliasing, so the next line turns it back on.
                oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceTv.getPaint().setAntiAlias(true);


                // A saved cart row overrides the bean's cartNum, so counts kept in local storage
                // show up after a reload. getNum must parse as an int or parseInt throws. With no
                // saved row, cartNum keeps whatever the bean already holds.
                YxGoodsSaveBean yxCartGoods = MainTabAct.dbTools.getYxGoodsByGoodsId(yxGoodsListBean.getGoodsId(), 0);
                if (yxCartGoods != null) {
                    yxGoodsListBean.setCartNum(Integer.parseInt(yxCartGoods.getNum()));
                }

                // Default visibility from cartNum alone; the session block and the sold-out block
                // below may still overwrite it.
                if (yxGoodsListBean.getCartNum() == 0) {
                    buy_btn.setVisibility(View.VISIBLE);
                    goods_number_layout.setVisibility(View.GONE);
                } else {
                    goods_number_layout.setVisibility(View.VISIBLE);
                    buy_btn.setVisibility(View.GONE);
                }
                // 按场次状态设置购买按钮，"3" 为尚未开始
                if ("2".equals(yxGoodsListBean.getSessionStatus()) || ("1".equals(yxGoodsListBean.getSessionStatus()) && "1".equals(yxGoodsListBean.getIsSeckill()))) {
                    // Sold out only changes the button's look here; the final qty check further
                    // down also forces the button visible and hides the counter.
                    if ("0".equals(yxGoodsListBean.getQty())) {
                        buy_btn.setText("已售罄");
                        buy_btn.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                        buy_btn.setBackgroundResource(R.drawable.shape_round100_ededed_bg);
                    } else {
                        if (yxGoodsListBean.getCartNum() == 0) {
                            buy_btn.setVisibility(View.VISIBLE);
                            goods_number_layout.setVisibility(View.GONE);
                            buy_btn.setText("加入购物车");
                            buy_btn.setTextColor(ContextCompat.getColor(mContext, R.color.color_ffffff));
                            buy_btn.setBackgroundResource(R.drawable.shape_round100_ff314a_bg);
                        } else {
                            goods_number_layout.setVisibility(View.VISIBLE);
                            buy_btn.setVisibility(View.GONE);
                        }
                    }

                } else if ("3".equals(yxGoodsListBean.getSessionStatus())) {
                    buy_btn.setText("尚未开始");
                    buy_btn.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                    buy_btn.setBackgroundResource(R.drawable.shape_round100_ededed_bg);
                }

                // Built with string concatenation because setText(int) would treat the count as a
                // resource id.
                goods_number_tv.setText("" + yxGoodsListBean.getCartNum());

                // One listener serves both the buy button and the plus icon. Stock is checked
                // first, then the daily limit. With qty "3" and cartNum 3, 3 + 1 > 3 shows the
                // stock toast. With qty "10", limit "2" and cartNum 2, the limit toast shows. qty,
                // and any limit other than "-1", must parse as ints.
                View.OnClickListener add = v -> {
                    if (yxGoodsListBean.getCartNum() + 1 > Integer.parseInt(yxGoodsListBean.getQty())) {
                        toast("库存不足");
                    } else if (!"-1".equals(yxGoodsListBean.getLimitedNumber()) && yxGoodsListBean.getCartNum() + 1 > Integer.parseInt(yxGoodsListBean.getLimitedNumber())) {
                        toast("抱歉，该商品每日最多可购" + yxGoodsListBean.getLimitedNumber() + "份，您今日购买数量已达上限");
                    } else {
                        yxGoodsListBean.setCartNum(yxGoodsListBean.getCartNum() + 1);
                        // The row's bean goes out on the event; handling the count outside this
                        // list is left to subscribers.
                        EventBus.getDefault().post(new YxAddClickBean(yxGoodsListBean));
                        // getAdapterPosition is read at click time rather than bind time, so the
                        // refresh hits the row's current position even if items moved since
                        // binding.
                        preSaleGoodsListCommonAdapter.notifyItemChanged(holder.getAdapterPosition());
                    }
                };
                buy_btn.setOnClickListener(add);
                addIv.setOnClickListener(add);
                // Decrements with no lower bound and posts the minus event before redrawing the
                // row; when the count reaches 0, the redraw swaps the counter back to the buy
                // button.
                minusIv.setOnClickListener(v -> {
                    yxGoodsListBean.setCartNum(yxGoodsListBean.getCartNum() - 1);
                    EventBus.getDefault().post(new YxMinusClickBean(yxGoodsListBean));
                    preSaleGoodsListCommonAdapter.notifyItemChanged(holder.getAdapterPosition());
                });
                // Tapping a sold-out row (qty "0") does nothing. An empty USERKEY or the value "0"
                // counts as logged out and opens the login screen with request code 6.
                holder.itemView.setOnClickListener(v -> {
                    if (!"0".equals(yxGoodsListBean.getQty())) {
                        if (!TextUtils.isEmpty(ContactUtils.USERKEY) && !ContactUtils.USERKEY.equals("0")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("goodsId", yxGoodsListBean.getGoodsId());
                            startActivity(YouXuanGoodsDetailAct.class, bundle);
                        } else {
                            startActivityForResult(LoginByCodeAct.class, 6);
                        }
                    }

                });

                // Runs last in convert so that a sold-out row overrides any button text, colour or
                // visibility set above, and shows the sold-out overlay.
                if ("0".equals(yxGoodsListBean.getQty())) {
                    buy_btn.setVisibility(View.VISIBLE);
                    goods_number_layout.setVisibility(View.GONE);
                    buy_btn.setText("已售罄");
                    buy_btn.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                    buy_btn.setBackgroundResource(R.drawable.shape_round100_ededed_bg);
                    holder.setVisible(R.id.sellout_view, true);
                    holder.setVisible(R.id.sellout_iv, true);


                } else {
                    // Both overlay views are hidden explicitly, because a recycled holder may
                    // still show them from a sold-out row.
                    holder.setVisible(R.id.sellout_view, false);
                    holder.setVisible(R.id.sellout_iv, false);
                }
            }
        };
        rv.setAdapter(preSaleGoodsListCommonAdapter);
        queryPreSaleGoodsListInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks for page 1 with pageSize 1000 in a single call, so the whole presale list comes back at
     * once with no further paging.
     */
    private void queryPreSaleGoodsListInfo() {
        Map<String, String> data = new HashMap<>();
        data.put("page", "1");
        data.put("pageSize", "1000");
        OkHttpUtils.getInstance().doPost("http://read.citymall.example/xtwl_read_interface/cmd/", "goods", "queryYxPreSaleGoodsList", data, new OkHttpListener() {
            @Override
            public void start() {

            }

            @Override
            public void success(String result) {
                // The list is cleared before the null checks, so a reply with no result or no list
                // leaves the screen empty rather than stale.
                NewUserGoodsListResult newUserGoodsListResult = JSON.parseObject(result, NewUserGoodsListResult.class);
                preSaleGoodsList.clear();
                if (newUserGoodsListResult != null && newUserGoodsListResult.getResult() != null && newUserGoodsListResult.getResult().getList() != null) {
                    preSaleGoodsList.addAll(newUserGoodsListResult.getResult().getList());
                }
                // The adapter is given the same list instance it already holds, then fully
                // redrawn.
                preSaleGoodsListCommonAdapter.setDatas(preSaleGoodsList);
                preSaleGoodsListCommonAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String errCode, String errInfo) {
                // On failure only a toast is shown; the list keeps what it had.
                toast(errInfo);
            }

            @Override
            public void connectFail(String msg) {
                toast(msg);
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
     * Builds a local cart row from a list bean: the id, the current cartNum as a string, the
     * seckill price when isSeckill is "1" and the normal price otherwise, the original price and
     * goods type 0. The row is then written through insertYouxuanCartData.
     */
    private void updateDb(YxGoodsListBean yxGoodsListBean) {
        YxGoodsSaveBean goodBean = new YxGoodsSaveBean();
        goodBean.setGoodsId(yxGoodsListBean.getGoodsId());
        goodBean.setNum(String.valueOf(yxGoodsListBean.getCartNum()));
        if ("1".equals(yxGoodsListBean.getIsSeckill())) {
            goodBean.setGoodsPrice(yxGoodsListBean.getSeckillPrice());//秒杀价格
        } else {
            goodBean.setGoodsPrice(yxGoodsListBean.getPrice());
        }
        goodBean.setGoodsOriginalPrice(yxGoodsListBean.getOriginalPrice());
        goodBean.setGoodsType(0);
        //本地化
        MainTabAct.dbTools.insertYouxuanCartData(goodBean);
    }

    /**
     * The home and cart buttons finish this screen, open ShequYouXuanAct and post a tab change
     * event: 0 for home and 2 for the cart.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;

            case R.id.commit_tv:
                commit();
                break;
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

    /**
     * Does nothing when ShequYouXuanAct.shopCarGoods is empty. Otherwise it sends only the checked
     * items, each with its id and cart count, to the order screen as a Serializable list. If items
     * exist but none are checked, the order screen still opens with an empty list.
     */
    private void commit() {
        if (ShequYouXuanAct.shopCarGoods.size() > 0) {
            ArrayList<YxGoodsSaveBean> arrayList = new ArrayList<>();
            for (YxGoodsListBean shopCarGood : ShequYouXuanAct.shopCarGoods) {
                if (shopCarGood.isChecked()) {
                    YxGoodsSaveBean yxGoodsSaveBean = new YxGoodsSaveBean();
                    yxGoodsSaveBean.setGoodsId(shopCarGood.getGoodsId());
                    yxGoodsSaveBean.setNum(shopCarGood.getCartNum() + "");
                    arrayList.add(yxGoodsSaveBean);
                }
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("yxGoodsBeen", arrayList);
            startActivity(YouXuanCommitOrderAct.class, bundle);


        }
    }

    @Override
    public int getLayout() {
        return R.layout.act_presale_goods_act;
    }
}
