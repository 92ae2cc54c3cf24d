/*
 * Shows a list of goods for new users, fetched in one request, with a bottom bar that mirrors the
 * shared cart held in ShequYouXuanAct. Each row renders its price, badges and stock state. Row
 * taps on the cart controls change the row's cartNum and post YxAddClickBean or YxMinusClickBean
 * on EventBus, so the cart itself is updated elsewhere. The bar totals are read once from
 * ShequYouXuanAct.sendPriceToShopCar when the screen starts and then refreshed from
 * SendPriceToShopCar events. The checkout button builds an order list from the checked cart goods.
 * The activity registers on EventBus in doBusiness and unregisters in onDestroy, so events reach
 * it only between those two calls.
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

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norsalia.users.R;
import com.norsalia.users.activitys.youxuan.YouXuanCommitOrderAct;
import com.norsalia.users.activitys.youxuan.YouXuanGoodsDetailAct;
import com.norsalia.users.adapters.CommonAdapter;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.beans.NewUserGoodsListResult;
import com.norsalia.users.beans.SendPriceToShopCar;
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

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewUserGoodsAct extends BaseActivity{
    @BindView(R.id.back_iv)
    ImageView backIv;

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.shopcar_ll)
    LinearLayout shopcarLl;
    @BindView(R.id.hj_price_tv)
    TextView hjPriceTv;
    @BindView(R.id.price_ll)
    LinearLayout priceLl;
    @BindView(R.id.js_price_tv)
    TextView jsPriceTv;
    @BindView(R.id.commit_tv)
    TextView commitTv;

    @BindView(R.id.goods_num_tv)
    TextView goodsNumTv;
    @BindView(R.id.shopcar_tv)
    TextView shopcarTv;

    private ArrayList<YxGoodsSaveBean> goodsSaveBeen=new ArrayList<>();

    /**
     * Backing list handed to the adapter; a refresh clears and refills this same instance, so the
     * adapter and the activity always see one list.
     */
    private List<YxGoodsListBean> newUserGoodsList=new ArrayList<>();
    private CommonAdapter<YxGoodsListBean> newUserGoodsListCommonAdapter;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.home_tv)
    TextView homeTv;
    @BindView(R.id.none_ll)
    LinearLayout noneLl;
    @BindView(R.id.have_ll)
    LinearLayout haveLl;
    @BindView(R.id.title_tv)
    TextView titleTv;

    private int currentYxGoodsPos=-1;

    @Override
    public int getLayout() {
        return R.layout.act_new_user_goods;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        // The back button, checkout, home and cart views are routed through widgetClick via the
        // activity as listener.
        setTransBar();

        backIv.setOnClickListener(this);
        commitTv.setOnClickListener(this);
        homeTv.setOnClickListener(this);
        shopcarTv.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // The guard keeps a second doBusiness call from registering twice, which EventBus would
        // reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Replaces the listener set in initView, so a back tap calls finish directly instead of
        // going through widgetClick.
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.addItemDecoration(new ItemDecoration(1, ContextCompat.getColor(mContext,R.color.color_ededed),1));
        // convert runs for every bind, including recycled rows, so each branch below must set
        // every view it touches or the row keeps the previous item's state.
        newUserGoodsListCommonAdapter=new CommonAdapter<YxGoodsListBean>(mContext,R.layout.item_pdd_good_list1,newUserGoodsList) {
            @Override
            public void convert(final ViewHolder holder, final YxGoodsListBean bean) {
                ImageView goodsIv=holder.getView(R.id.goods_iv);
                final TextView buyBtn=holder.getView(R.id.buy_btn);
                ImageView minusIv=holder.getView(R.id.minus_iv);
                ImageView addIv=holder.getView(R.id.add_iv);
                TextView tagNewTv=holder.getView(R.id.tvTagNew);
                LinearLayout goodsNumLl=holder.getView(R.id.goods_number_layout);
                //销量
                TextView tvSaleNum = holder.getView(R.id.tvSaleNum);
                // An empty or "0" sale count both show the zero text; any other value is shown as
                // given, so "12" reads as 12 sold.
                tvSaleNum.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(bean.getSaleCount())&&!bean.getSaleCount().equals("0")){
                    tvSaleNum.setText("已售"+bean.getSaleCount()+"份");
                }else {
                    tvSaleNum.setText("已售0份");

                }

                // The tag holds the image URL last loaded into this view; a recycled view already
                // showing the same URL skips the reload.
                String tag=(String)goodsIv.getTag();
                if(!bean.getGoodsImg().equals(tag)){
                    Tools.loadImgWithRoundCorners(mContext,bean.getGoodsImg(), goodsIv, Tools.dp2px(mContext,5));
                    goodsIv.setTag(bean.getGoodsImg());
                }
                holder.setText(R.id.goodsname_tv,bean.getGoodsName()+" "+bean.getGoodsSpec());


                String hotSaleSort=bean.getHotSaleSort();
                TextView typeTv=holder.getView(R.id.type_tv);
                TextView goodsNumTv=holder.getView(R.id.goods_number_tv);

                // The badge has three outcomes: a rank from 1 to 10 shows the hot-search badge,
                // for example rank "3" reads as first type name plus month rank 3, and tapping it
                // opens HotListAct; otherwise an empty or zero sale count hides the badge;
                // otherwise it shows how many nearby people ordered.
                if (hotSaleSort!=null&&Integer.parseInt(hotSaleSort)<11){
                    holder.setVisible(R.id.hotsale_ll,true);
                    holder.setImageResource(R.id.type_img,R.drawable.yxrm);
                    typeTv.setBackgroundResource(R.drawable.shape_right_round3_fff0e0_bg);
                    typeTv.setTextColor(ContextCompat.getColor(mContext,R.color.color_F55900));
                    typeTv.setText(bean.getFirstTypeName()+"本月热搜榜第"+bean.getHotSaleSort()+"名");
                    holder.setOnClickListener(R.id.hotsale_ll, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(HotListAct.class);
                        }
                    });
                }else if(TextUtils.isEmpty(bean.getSaleCount())||Integer.parseInt(bean.getSaleCount())==0){//销量为0时候，不显示销量
                    holder.setVisible(R.id.hotsale_ll,false);

                }else {
                    holder.setVisible(R.id.hotsale_ll,true);
                    holder.setImageResource(R.id.type_img,R.drawable.yxfj);
                    typeTv.setBackgroundResource(R.drawable.shape_right_round3_fff3f3_bg);
                    typeTv.setTextColor(ContextCompat.getColor(mContext,R.color.color_ff314a));
                    typeTv.setText("附近已有"+bean.getSaleCount()+"人下单");
                }

                // Joins the non-empty labels with single spaces; first "A", second empty, third
                // "C" gives "A C", and all three empty hides the label view.
                StringBuffer sb=new StringBuffer("");
                if (!TextUtils.isEmpty(bean.getFirstLabel())){
                    sb.append(bean.getFirstLabel());
                }
                if (!TextUtils.isEmpty(bean.getSecondLabel())){
                    sb.append(" "+bean.getSecondLabel());
                }
                if (!TextUtils.isEmpty(bean.getThirdLabel())){
                    sb.append(" "+bean.getThirdLabel());
                }
                if (TextUtils.isEmpty(sb.toString())){
                    holder.setVisible(R.id.lable_tv,false);
                }else {
                    holder.setVisible(R.id.lable_tv,true);
                    holder.setText(R.id.lable_tv,sb.toString());
                }

                // Chooses the discount badge: a seckill item shows the seckill text; otherwise,
                // when getGoodsYNewUserId is non-empty, the new-user discount fields are used,
                // else the regular ones. Strategy "1" shows the amount saved and "2" the rate;
                // text is set only for these two strategies.
                if ("1".equals(bean.getIsSeckill())){
                    holder.setVisible(R.id.discount_tv,true);
                    holder.setVisible(R.id.jiao,true);
                    holder.setText(R.id.discount_tv,"秒杀价");
                }else if(!TextUtils.isEmpty(bean.getGoodsYNewUserId())){
                    if ("1".equals(bean.getPriceStrategy())){
                        holder.setText(R.id.discount_tv,"已省"+bean.getDiscountAmountNewUser()+"元");
                    }else if ("2".equals(bean.getPriceStrategy())){
                        holder.setText(R.id.discount_tv,bean.getDiscountRateNewUser()+"折");
                    }
                    holder.setVisible(R.id.discount_tv,true);
                    holder.setVisible(R.id.jiao,true);
                }else {
                    if ("1".equals(bean.getPriceStrategy())){
                        holder.setText(R.id.discount_tv,"已省"+bean.getDiscountAmount()+"元");
                    }else if ("2".equals(bean.getPriceStrategy())){
                        holder.setText(R.id.discount_tv,bean.getDiscountRate()+"折");
                    }
                    holder.setVisible(R.id.discount_tv,true);
                    holder.setVisible(R.id.jiao,true);
                }
                // "-1" means no purchase limit, which hides the limit text; any other value is
                // shown as the daily limit.
                if("-1".equals(bean.getLimitedNumber())){
                    holder.setVisible(R.id.limit_tv,false);
                }else {
                    holder.setVisible(R.id.limit_tv,true);
                    holder.setText(R.id.limit_tv,"限购"+bean.getLimitedNumber()+"份");
                }

                String price;
                tagNewTv.setVisibility(View.GONE);

                // A non-empty new-user price wins and shows the new-user tag; otherwise the
                // seckill price is used for seckill items and the plain price for the rest.
                if(!TextUtils.isEmpty(bean.getPriceNewUser())){
                    tagNewTv.setVisibility(View.VISIBLE);
                    price=bean.getPriceNewUser();
                }else {
                    if ("1".equals(bean.getIsSeckill())){
                        price=bean.getSeckillPrice();
                    }else {
                        price=bean.getPrice();
                    }

                }

                SpannableString priceSS = new SpannableString("￥"+price);
                // The span covers only index 0, the currency sign, so "9.9" renders as "￥9.9" with
                // the sign at 12dp and the digits at the view's own size.
                priceSS.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView priceTv = holder.getView(R.id.price_tv);
                priceTv.setText(priceSS);

                TextView oldPriceTv=holder.getView(R.id.old_Price_tv);
                // The original price is drawn with a strike-through next to the chosen price.
                oldPriceTv.setText("￥"+bean.getOriginalPrice());
                //中划线
                oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceTv.getPaint().setAntiAlias(true);



                // A stored cart record for this goods id replaces the bean's cartNum on every
                // bind; with no record the bean keeps the count it already had.
                YxGoodsSaveBean yxGoodsSaveBean=MainTabAct.dbTools.getYxGoodsByGoodsId(bean.getGoodsId(),0);
                if (yxGoodsSaveBean!=null){
                    bean.setCartNum(Integer.parseInt(yxGoodsSaveBean.getNum()));
                }

                // A stock of "0" restyles the button as sold out; otherwise a cartNum of 0 shows
                // the add button and any other count shows the quantity stepper instead.
                if ("0".equals(bean.getQty())){
                    buyBtn.setText("已售罄");
                    buyBtn.setTextColor(ContextCompat.getColor(mContext,R.color.color_606060));
                    buyBtn.setBackgroundResource(R.drawable.shape_round100_ededed_bg);
                }else {
                    if (bean.getCartNum()==0){//未加入购物车
                        buyBtn.setVisibility(View.VISIBLE);
                        goodsNumLl.setVisibility(View.GONE);

                        buyBtn.setText("加入购物车");
                        buyBtn.setTextColor(ContextCompat.getColor(mContext,R.color.color_ffffff));
                        buyBtn.setBackgroundResource(R.drawable.shape_round100_ff314a_bg);
                    }else {//已经加入购物车
                        goodsNumLl.setVisibility(View.VISIBLE);
                        buyBtn.setVisibility(View.GONE);
                    }
                }
                // The count is written even when the stepper is hidden, so it is already current
                // when the row switches to the stepper.
                goodsNumTv.setText(""+bean.getCartNum());

                // Decrements without a lower bound check, posts the change and rebinds the row;
                // the rebind rereads the stored record, so a stored count replaces the value set
                // here.
                minusIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bean.setCartNum(bean.getCartNum() - 1);
                        EventBus.getDefault().post(new YxMinusClickBean(bean));
                        newUserGoodsListCommonAdapter.notifyItemChanged(holder.getAdapterPosition());
                    }
                });
                addIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adding is refused when the new count would pass stock or, for a limited
                        // item, the daily limit. With qty "5" and cartNum 5, 6 > 5 gives the stock
                        // toast; with qty "10", limit "2" and cartNum 2, 3 > 2 gives the limit
                        // toast.
                        int canNum = Integer.parseInt(bean.getQty());
                        if (bean.getCartNum() + 1 > canNum) {
                            toast("库存不足");
                        } else if (!"-1".equals(bean.getLimitedNumber()) && bean.getCartNum() + 1 > Integer.parseInt(bean.getLimitedNumber())) {
                            toast("抱歉，该商品每日最多可购" + bean.getLimitedNumber() + "份，您今日购买数量已达上限");
                        } else {
                            bean.setCartNum(bean.getCartNum() + 1);
                            EventBus.getDefault().post(new YxAddClickBean(bean));
                            newUserGoodsListCommonAdapter.notifyItemChanged(holder.getAdapterPosition());
                        }
                    }
                });

                // Same checks and effect as the plus button, used for the first add while the
                // stepper is hidden.
                buyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int canNum=Integer.parseInt(bean.getQty());
                        if (bean.getCartNum()+1>canNum){
                            toast("库存不足");
                        }else if(!"-1".equals(bean.getLimitedNumber())&&bean.getCartNum()+1>Integer.parseInt(bean.getLimitedNumber())){
                            toast("抱歉，该商品每日最多可购"+bean.getLimitedNumber()+"份，您今日购买数量已达上限");
                        }else {
                            bean.setCartNum(bean.getCartNum() + 1);
                            EventBus.getDefault().post(new YxAddClickBean(bean));
                            newUserGoodsListCommonAdapter.notifyItemChanged(holder.getAdapterPosition());
                        }
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sold-out rows ignore taps. A missing user key, empty or "0", opens login
                        // with request code 6 instead of the detail screen.
                        if (!"0".equals(bean.getQty())){
                            if (TextUtils.isEmpty(ContactUtils.USERKEY) || ContactUtils.USERKEY.equals("0")) {
                                startActivityForResult(LoginByCodeAct.class,6);

                            }else {
                                Bundle bundle=new Bundle();
                                // The detail screen receives only the goods id under the "goodsId"
                                // key.
                                bundle.putString("goodsId",bean.getGoodsId());
                                startActivity(YouXuanGoodsDetailAct.class,bundle);
                            }
                        }


                    }
                });

                // The earlier sold-out branch only restyles the button, so this pass is what makes
                // it visible, hides the stepper and shows the sold-out overlay; in-stock rows
                // clear the overlay a recycled view may carry.
                if ("0".equals(bean.getQty())){
                    buyBtn.setVisibility(View.VISIBLE);
                    goodsNumLl.setVisibility(View.GONE);
                    buyBtn.setText("已售罄");
                    buyBtn.setTextColor(ContextCompat.getColor(mContext,R.color.color_606060));
                    buyBtn.setBackgroundResource(R.drawable.shape_round100_ededed_bg);
                    holder.setVisible(R.id.sellout_view,true);
                    holder.setVisible(R.id.sellout_iv,true);
                }else {
                    holder.setVisible(R.id.sellout_view,false);
                    holder.setVisible(R.id.sellout_iv,false);
                }
            }
        };
        rv.setAdapter(newUserGoodsListCommonAdapter);
        // Load-more is turned off because the list is fetched as a single page, so pull-to-refresh
        // is the only way to reload it.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                queryNewGoodsListInfo();
            }
        });

        queryNewGoodsListInfo();


        // The bar starts from the static snapshot because SendPriceToShopCar events posted before
        // this screen registered are not delivered to it.
        if (ShequYouXuanAct.sendPriceToShopCar!=null){
            hjPriceTv.setText(ShequYouXuanAct.sendPriceToShopCar.getPrice());
            jsPriceTv.setText("已节省:￥"+ShequYouXuanAct.sendPriceToShopCar.getLessPrice());
            goodsNumTv.setText("已选"+ShequYouXuanAct.sendPriceToShopCar.getNum()+"件");
        }

        // The filled bar shows only when the shared cart holds at least one item; a null or empty
        // cart shows the empty-state layout.
        if (ShequYouXuanAct.shopCarGoods!=null&&ShequYouXuanAct.shopCarGoods.size()>0){
            haveLl.setVisibility(View.VISIBLE);
            noneLl.setVisibility(View.GONE);
        }else {
            haveLl.setVisibility(View.GONE);
            noneLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requests page 1 with a page size of 1000, so the whole list comes back in one call and later
     * pages are never asked for.
     */
    private void queryNewGoodsListInfo(){
        HashMap<String, String> par = new HashMap<String, String>();
        par.put("page", "1");
        par.put("pageSize", "1000");
        OkHttpUtils.getInstance().doPost("http://read.example/read_interface/cmd/", "goods", "queryYxNewUserGoodsList", par, new OkHttpListener() {
            @Override
            public void start() {

            }

            @Override
            public void success(String result) {
                NewUserGoodsListResult newUserGoodsListResult = JSON.parseObject(result,NewUserGoodsListResult.class);
                // The list is cleared before the result is checked, so a response without a result
                // or list leaves the screen empty rather than showing stale rows.
                newUserGoodsList.clear();
                if (newUserGoodsListResult!=null&&newUserGoodsListResult.getResult()!=null&&newUserGoodsListResult.getResult().getList()!=null){
                    newUserGoodsList.addAll(newUserGoodsListResult.getResult().getList());
                }

                // setDatas receives the same list instance it already holds, and
                // notifyDataSetChanged then rebinds every row.
                newUserGoodsListCommonAdapter.setDatas(newUserGoodsList);
                newUserGoodsListCommonAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String errorCode, String msg) {
                // Server errors and connection failures both surface only as a toast; the current
                // list is kept.
                NewUserGoodsAct.this.toast(msg);
            }

            @Override
            public void logout() {
            }

            @Override
            public void connectFail(String msg) {
                NewUserGoodsAct.this.toast(msg);
            }

            @Override
            public void end() {
                // end closes the refresh spinner whatever the outcome; finishLoadmore has no
                // effect here since load-more is disabled.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.commit_tv:
                commit();
                break;
            // Home and cart both close this screen, open ShequYouXuanAct and post
            // ChangeYouXuanTabEvent with tab index 0 for home or 2 for the cart.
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
    private void commit(){

        // Only checked cart items are copied, each as a goods id plus its cartNum as a string; if
        // none are checked, an empty list is still sent to YouXuanCommitOrderAct.
        if (ShequYouXuanAct.shopCarGoods.size()>0){
            final ArrayList<YxGoodsSaveBean> yxGoodsBeen = new ArrayList<>();
            for (YxGoodsListBean bean : ShequYouXuanAct.shopCarGoods) {
                if (bean.isChecked()){//只提交购物车页面选中的商品
                    YxGoodsSaveBean order= new YxGoodsSaveBean();
                    order.setGoodsId(bean.getGoodsId());
                    order.setNum(bean.getCartNum()+"");
                    yxGoodsBeen.add(order);
                }

            }
            // The order screen reads the list from the "yxGoodsBeen" key as a Serializable
            // ArrayList.
            Bundle bundle=new Bundle();
            bundle.putSerializable("yxGoodsBeen",yxGoodsBeen);
            startActivity(YouXuanCommitOrderAct.class,bundle);
        }
    }

    /**
     * Subscribing with Object receives every posted event, including the add and minus events this
     * screen posts itself; only SendPriceToShopCar is acted on.
     */
    @Subscribe
    public void doEvent(Object event){
        if (event instanceof SendPriceToShopCar){
            SendPriceToShopCar sendPriceToShopCar=(SendPriceToShopCar)event;
            hjPriceTv.setText(sendPriceToShopCar.getPrice());
            jsPriceTv.setText("已节省:￥"+sendPriceToShopCar.getLessPrice());
            goodsNumTv.setText("已选"+sendPriceToShopCar.getNum()+"件");
            // Cart emptiness is read from the shared list at event time, not from the event, so
            // the bar follows the cart's current size.
            haveLl.setVisibility(ShequYouXuanAct.shopCarGoods.size()>0?View.VISIBLE:View.GONE);
            noneLl.setVisibility(ShequYouXuanAct.shopCarGoods.size()>0?View.GONE:View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching views of a destroyed activity; the check
        // avoids unregistering an activity that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
