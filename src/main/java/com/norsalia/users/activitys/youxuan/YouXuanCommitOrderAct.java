/*
 * Shows an order confirmation screen for cart goods passed in from the previous screen, prices
 * them and submits the order. initParms turns the incoming cart into a goods-id-to-count map and a
 * comma-joined id string. Loading runs as a chain: the balance request must succeed before the
 * goods request starts, because the last pricing step, setPayPrice, reads the balance result. The
 * goods reply goes through filterYouXuanGoods and filterList, and then setGoodsAmount and
 * goodsNumAndAmount fill in row and total figures. doBusiness fetches the pickup point separately;
 * ChangePlaceAct or the shared point bean read in onResume can replace it, and submitOrder posts
 * the collected fields together with the row beans.
 */
package com.norsalia.users.activitys.youxuan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;
import com.norsalia.users.R;
import com.norsalia.users.activitys.MainTabAct;
import com.norsalia.users.activitys.SearchShopAct;
import com.norsalia.users.adapters.CommonAdapter;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.beans.KCommitResultBean;
import com.norsalia.users.beans.RecommentPointResultBean;
import com.norsalia.users.beans.RefreshYouxuanMainList;
import com.norsalia.users.beans.UseBalanceBean;
import com.norsalia.users.beans.YouXuanGoodResultBean;
import com.norsalia.users.beans.YxGoodsListBean;
import com.norsalia.users.beans.YxGoodsSaveBean;
import com.norsalia.users.beans.YxHomeResult;
import com.norsalia.users.db.SPreUtils;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.tools.CalculateUtils;
import com.norsalia.users.tools.Tools;
import com.norsalia.users.ui.CommitOrderDialog;
import com.norsalia.users.ui.EditPickDialog;
import com.norsalia.users.ui.ItemDecoration;
import com.norsalia.users.ui.NoticeDialog;
import com.norsalia.users.ui.RemarkDialog;
import com.norsalia.users.ui.ViewHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;

/**
 * 优选提交订单
 */
public class YouXuanCommitOrderAct extends BaseActivity {

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.pick_name_tv)
    TextView pickNameTv;
    @BindView(R.id.edit_tv)
    TextView editTv;
    @BindView(R.id.pick_address_tv)
    TextView pickAddressTv;//门店地址
    @BindView(R.id.pick_time_tv)
    TextView pickTimeTv;//可自提时间
    @BindView(R.id.pick_place_tv)
    TextView pickPlaceTv;//自提点
    @BindView(R.id.change_tv)
    TextView changeTv;
    @BindView(R.id.goods_list_rv)
    RecyclerView goodsListRv;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.remarks_tv)
    TextView remarksTv;
    @BindView(R.id.good_num_tv)
    TextView goodNumTv;
    @BindView(R.id.balanceTv)
    TextView balanceTv;    //支付当前余额
    @BindView(R.id.discountPrice)
    TextView discountPrice;
    @BindView(R.id.good_total_price)
    TextView goodTotalPrice;    //原始金额
    @BindView(R.id.total_price_tv)
    TextView totalPriceTv;  //支付总金额
    @BindView(R.id.pay_tv)
    TextView payTv;
    @BindView(R.id.remarksLayout)
    LinearLayout remarksLayout;
    @BindView(R.id.balanceLayout)
    RelativeLayout balanceLayout;
    @BindView(R.id.balanceSwitch)
    Switch balanceSwitch;

    /**
     * Rows shown in the list and sent as goodsList on submit. queryGoodsByIds replaces this
     * reference with a new list, which is why the adapter is given the new list through setDatas.
     */
    private List<YxGoodsListBean> commitBeans = new ArrayList<>();
    private CommonAdapter<YxGoodsListBean> commonAdapter;
    /**
     * Goods id to cart count (as a string) from the previous screen. filterList reads it to set
     * each row's count and drops any server row whose id has no entry. A duplicate id keeps only
     * its last count.
     */
    private Map<String, String> goodsIdNumMap = new HashMap<>();
    private ArrayList<YxGoodsSaveBean> shopCarGoodsBeen;
    /**
     * Comma-joined ids with a trailing comma, for example "12,15," for two goods; sent as goodsIds
     * to the checkYXCartGoods query.
     */
    private String goodsIds = "";
    /**
     * Index, in the list the server returned, of the one row flagged for the new-user price; -1
     * until filterYouXuanGoods finds a checked new-user item.
     */
    private int currentYxGoodsPos = -1;

    private String pickName = "";
    private String pickPhone = "";

    private String addressId;
    private String cneeName;
    private String cneeTel;
    /**
     * Order total before any balance is deducted, as a plain two-decimal string set in setPayPrice
     * and sent as totalAmount.
     */
    private String orderAmount;
    private String serviceRemark;
    private String distance;    //距离
    private String picktime;    //可自提时间

    private UseBalanceBean useBalanceBean;
    /**
     * Stays set after the balance switch is turned off, so submitOrder sends isUseBalance from the
     * switch state rather than from whether this is null.
     */
    private BigDecimal usedBalance;//该笔订单使用多少余额，为空则不使用

    @Override
    public void initParms(Bundle parms) {
        //获取上一个界面传的值
        shopCarGoodsBeen = (ArrayList<YxGoodsSaveBean>) parms.getSerializable("yxGoodsBeen");
        // With no cart goods the map and id string stay empty, and later steps query with an empty
        // goodsIds.
        if (shopCarGoodsBeen == null || shopCarGoodsBeen.size() == 0)
            return;

        for (int i = 0; i < shopCarGoodsBeen.size(); i++) {
            goodsIdNumMap.put(shopCarGoodsBeen.get(i).getGoodsId(), shopCarGoodsBeen.get(i).getNum());
            goodsIds += shopCarGoodsBeen.get(i).getGoodsId() + ",";
        }
    }

    @Override
    public void initView(View view) {
        setWhiteBar();
        titleTv.setText("确认订单");

        backIv.setOnClickListener(this);
        remarksTv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        editTv.setOnClickListener(this);
        changeTv.setOnClickListener(this);

        goodsListRv.setLayoutManager(new LinearLayoutManager(this));
        goodsListRv.addItemDecoration(new ItemDecoration(1, ContextCompat.getColor(mContext, R.color.color_ededed), 1));

        // Each row shows one unit price, chosen in order: the new-user price when the row is
        // flagged, else the seckill price when isSeckill is "1", else the normal price. The
        // original price is shown struck through.
        commonAdapter = new CommonAdapter<YxGoodsListBean>(mContext, R.layout.item_youxuan_good, commitBeans) {
            @Override
            public void convert(ViewHolder holder, YxGoodsListBean bean) {
                RoundedImageView img = holder.getView(R.id.goods_img);
                TextView priceTv = holder.getView(R.id.old_price_tv);
                TextView tvTagNew = holder.getView(R.id.tvTagNew);
                holder.setText(R.id.name_tv, bean.getGoodsName());
                if (bean.isEnableNewUser()) {
                    tvTagNew.setVisibility(View.VISIBLE);
                    holder.setText(R.id.price_tv, bean.getPriceNewUser());
                } else {
                    tvTagNew.setVisibility(View.GONE);
                    if ("1".equals(bean.getIsSeckill())) {
                        holder.setText(R.id.price_tv, bean.getSeckillPrice());
                    } else {
                        holder.setText(R.id.price_tv, bean.getPrice());
                    }
                }
                priceTv.setText("¥" + bean.getOriginalPrice());
                priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                Tools.loadRoundImg(mContext, bean.getGoodsImg(), img);
                // Quantity is copied from cartNum when a row is bound. These same bean objects are
                // serialized as goodsList in submitOrder, so the posted quantity comes from here.
                bean.setQuantity(String.valueOf(bean.getCartNum()));
                holder.setText(R.id.num_tv, "共" + bean.getQuantity() + "件");
            }
        };
        goodsListRv.setAdapter(commonAdapter);

        // The pickup person's name and phone saved by editPickDialog pre-fill the form. They
        // become cneeName and cneeTel only when a name was saved.
        pickName = (String) SPreUtils.getParam(getApplicationContext(), "pickname", "");
        pickPhone = (String) SPreUtils.getParam(getApplicationContext(), "pickphone", "");
        if (!TextUtils.isEmpty(pickName)) {
            pickNameTv.setText(pickName + "," + pickPhone);
            cneeName = pickName;
            cneeTel = pickPhone;
        }

        // Starts the load chain. The goods query is issued from this request's success callback,
        // not here.
        getUserBalance();//获取用户余额

        //余额开关监听
        balanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling the switch re-runs the whole total calculation, which ends in
                // setPayPrice with the new switch state.
                goodsNumAndAmount();
            }
        });
    }

    /**
     * 查询优选的商品
     */
    private void queryGoodsByIds(String goodsIds) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("goodsIds", goodsIds);

        OkHttpUtils.getInstance().doPost("http://read.shop.example/read_interface/cmd/", "goods", "checkYXCartGoods",
                paramMap, new OkHttpListener() {
                    @Override
                    public void start() {
                    }

                    @Override
                    public void success(String object) {
                        // The rows are rebuilt only when the reply has a result. After filtering,
                        // per-row amounts are computed first and then the summary and pay figures.
                        YouXuanGoodResultBean bean = JSON.parseObject(object, YouXuanGoodResultBean.class);
                        if (bean.getResult() != null) {
                            commitBeans.clear();
                            commitBeans = filterYouXuanGoods(bean.getResult().getList());
                            commonAdapter.setDatas(commitBeans);
                            commonAdapter.notifyDataSetChanged();
                            setGoodsAmount();//设置某商品的金额
                            //商品件数和金额处理
                            goodsNumAndAmount();
                        }

                    }

                    @Override
                    public void fail(String resultCode, String erromsg) {
                        toast(erromsg);
                    }

                    @Override
                    public void connectFail(String erromsg) {
                        toast(erromsg);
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
     * 把该批优怀商品，最优惠的一个拿出来标记，其他正常显示
     *
     * @param list
     * @return
     */
    private List<YxGoodsListBean> filterYouXuanGoods(List<YxGoodsListBean> list) {
        // At most one checked new-user item keeps the new-user price: the one with the largest
        // saving, price minus priceNewUser. All others are cleared first. For example, with
        // savings of 3 and 5 on two different goods, the second wins and the first is unflagged. A
        // tie also goes to the later item, because only a strictly smaller saving is skipped.
        YxGoodsListBean tempTopPreferentBean = null;
        for (int i = 0; i < list.size(); i++) {
            YxGoodsListBean bean = list.get(i);
            bean.setEnableNewUser(false);
            if (bean.isChecked() && !TextUtils.isEmpty(bean.getGoodsYNewUserId())) {
                //是新用户专享商品
                if (tempTopPreferentBean == null) {//第一次赋值
                    bean.setEnableNewUser(true);
                    currentYxGoodsPos = i;
                } else {//从第2次轮循判断
                    // A second row for the goods id already held is skipped without changing the
                    // current choice.
                    if (tempTopPreferentBean.getGoodsId().equals(bean.getGoodsId())) {//同一个新用户商品，但与怀优活动不同
                        continue;
                    } else {//不同新用户商品
                        //算出已储存的优惠商品的优惠金额
                        BigDecimal topSaving = new BigDecimal(tempTopPreferentBean.getPrice()).subtract(new BigDecimal(tempTopPreferentBean.getPriceNewUser()));
                        //算出本次循环的新用户商品优惠金额，比较两个新用户商品优惠金额大小
                        BigDecimal currentSaving = new BigDecimal(bean.getPrice()).subtract(new BigDecimal(bean.getPriceNewUser()));
                        if (currentSaving.compareTo(topSaving) < 0) {//现有新用户商品优惠额比之前同款小
                            continue;
                        } else {//获取最大额新用户商品
                            // Clears the flag on the previously chosen row, found through
                            // currentYxGoodsPos, before moving the flag to this one.
                            list.get(currentYxGoodsPos).setEnableNewUser(false);
                            bean.setEnableNewUser(true);
                            currentYxGoodsPos = i;
                        }
                    }
                }
                // The loop is skipped before this point when the current choice is kept. So this
                // holds the row whose saving the next candidate is measured against.
                tempTopPreferentBean = bean;
            }
        }
        return filterList(list);
    }

    /**
     * 过滤重复商品
     */
    private List<YxGoodsListBean> filterList(List<YxGoodsListBean> list) {
        //按照商品价格排序
        Collections.sort(list, (o1, o2) -> new BigDecimal(o2.getPrice()).compareTo(new BigDecimal(o1.getPrice())));
        List<YxGoodsListBean> finalList = new ArrayList<>();
        YxGoodsListBean splitBean = null;
        for (YxGoodsListBean bean : list) {
            String cartNumStr = goodsIdNumMap.get(bean.getGoodsId());
            // A row the server returned for an id that was not in the cart is left out of the
            // result.
            if (cartNumStr == null)
                continue;
            int cartNum = Integer.parseInt(cartNumStr);
            // Only the first flagged row met is treated as a new-user row. Any later flagged row
            // falls through to normal handling below, where its flag is cleared.
            if (bean.isEnableNewUser() && splitBean == null) {//判断是否为优怀商品
                if (cartNum > 1) {//该优怀商品数大于1，需再次分离
                    // Making two copies through a JSON round trip gives two independent beans, so
                    // setting counts and prices on one does not change the other. For example,
                    // cartNum 3 gives a one-unit new-user row and a two-unit normal row.
                    String json = JSON.toJSONString(bean);
                    YxGoodsListBean newUserBean = JSON.parseObject(json, YxGoodsListBean.class);
                    splitBean = newUserBean;
                    YxGoodsListBean restBean = JSON.parseObject(json, YxGoodsListBean.class);
                    //优怀商品数为1的对象
                    newUserBean.setCartNum(1);
                    newUserBean.setEnableNewUser(true);
                    newUserBean.setPriceNewUser(bean.getPriceNewUser());
                    //被分离出来的优怀商品数组
                    int subCount = cartNum - 1;
                    //剩余的为正常商品
                    restBean.setCartNum(subCount);
                    // The remainder copy loses the new-user id and price, so later pricing bills
                    // it at the seckill or normal price.
                    restBean.setGoodsYNewUserId(null);
                    restBean.setEnableNewUser(false);
                    restBean.setPriceNewUser(null);
                    finalList.add(newUserBean);
                    finalList.add(restBean);
                } else {
                    // With a count of 1 or less the row stays as is. It keeps the new-user flag
                    // and id and takes the count from the cart map.
                    bean.setPriceNewUser(bean.getPriceNewUser());
                    bean.setCartNum(cartNum);
                    bean.setEnableNewUser(true);
                    bean.setGoodsYNewUserId(bean.getGoodsYNewUserId());
                    finalList.add(bean);
                }
                continue;
            }
            bean.setCartNum(cartNum);
            bean.setEnableNewUser(false);
            bean.setGoodsYNewUserId(null);
            finalList.add(bean);
        }
        return finalList;
    }

    /**
     * 设置某商品的金额
     */
    private void setGoodsAmount() {
        // Writes each row's goodsAmount as count times the chosen unit price, using the same
        // precedence as the adapter. The float result is rounded half-up to at most two decimals;
        // for example, 3 × 9.9 is formatted as "29.7".
        for (int i = 0; i < commitBeans.size(); i++) {
            YxGoodsListBean bean = commitBeans.get(i);
            int count = 0;
            String totalNumStr = String.valueOf(bean.getCartNum());
            if (!TextUtils.isEmpty(totalNumStr)) {
                count = Integer.valueOf(totalNumStr);
            }
            float price = 0;
            if (bean.isEnableNewUser()) {
                price = Float.valueOf(bean.getPriceNewUser());
            } else {
                if ("1".equals(bean.getIsSeckill())) {
                    price = Float.valueOf(bean.getSeckillPrice());
                } else {
                    price = Float.valueOf(bean.getPrice());
                }
            }
            float count_price = count * price;
            DecimalFormat df = new DecimalFormat("#.##");
            df.setRoundingMode(RoundingMode.HALF_UP);
            bean.setGoodsAmount(df.format(count_price));
        }
    }

    /**
     * 商品件数和金额
     */
    private void goodsNumAndAmount() {
        // totalPrice sums each row's originalPrice once per unit. topPreferentPrice sums what will
        // actually be charged, and the difference between them is shown as the discount.
        double totalPrice = 0;
        double topPreferentPrice = 0;  //初步计算得出的最优惠金额
        int totalCount = 0;
        for (int i = 0; i < commitBeans.size(); i++) {
            YxGoodsListBean bean = commitBeans.get(i);

            String totalNum = String.valueOf(bean.getCartNum());
            if (bean.isEnableNewUser()) {
                //该用户是新用户，以下计算其价格
                topPreferentPrice = CalculateUtils.add(topPreferentPrice, CalculateUtils.mul(bean.getPriceNewUser(), "1"));
                if (Integer.parseInt(totalNum) > 1) {
                    // For example, a flagged row with count 3, a new-user price of 1 and a normal
                    // price of 5 adds 1 + 2 × 5 = 11.
                    int count = Integer.parseInt(totalNum) - 1;
                    if (bean.getIsSeckill() != null && bean.getIsSeckill().equals("1")) {
                        topPreferentPrice = CalculateUtils.add(topPreferentPrice, CalculateUtils.mul(bean.getSeckillPrice(), String.valueOf(count)));
                    } else {
                        topPreferentPrice = CalculateUtils.add(topPreferentPrice, CalculateUtils.mul(bean.getPrice(), String.valueOf(count)));
                    }
                }
            } else {
                if (bean.getIsSeckill() != null && bean.getIsSeckill().equals("1")) {
                    topPreferentPrice = CalculateUtils.add(topPreferentPrice, CalculateUtils.mul(bean.getSeckillPrice(), totalNum));
                } else {
                    topPreferentPrice = CalculateUtils.add(topPreferentPrice, CalculateUtils.mul(bean.getPrice(), totalNum));
                }
            }
            if (!TextUtils.isEmpty(totalNum)) {
                totalCount += Integer.parseInt(totalNum);
            }
            String originalPrice = bean.getOriginalPrice();
            totalPrice = CalculateUtils.add(totalPrice, CalculateUtils.mul(originalPrice, totalNum));
        }
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.HALF_UP);
        goodTotalPrice.setText("￥" + df.format(totalPrice));
        goodNumTv.setText("共" + totalCount + "件");
        // The discount line is totalPrice minus topPreferentPrice, formatted the same way. For
        // example, original prices of 20 and 15 with a payable 30 show "-￥5".
        String discount = df.format(totalPrice - topPreferentPrice);
        discountPrice.setText("-￥" + discount);
        // The payable total goes on to the balance step, which decides the final amount and fills
        // orderAmount.
        setPayPrice(balanceSwitch.isChecked(), topPreferentPrice);
    }

    /**
     * 设置支付金额
     * description:isUseBalance用户是否开关打开使用余额,　payTotal订单总金额（默认没用余额）
     */
    private void setPayPrice(boolean isUseBalance, Double payTotal) {
        // Payment requires at least 0.01, so when the switch is on the balance may cover at most
        // the order total minus 0.01.
        BigDecimal limitOrder = new BigDecimal("0.01");  //发起支付支付金额不能小于0.01
        // useBalanceBean is filled by getUserBalance. Only a successful balance request leads to
        // the goods load, and that load is what calls this method.
        BigDecimal userBalance = new BigDecimal(useBalanceBean.getResult().getToUpBalance());
        // The double total is converted exactly and then rounded half-up to two places. For
        // example, a sum of 29.699999 becomes 29.70.
        BigDecimal orderSettlePrice = new BigDecimal(payTotal).setScale(2, BigDecimal.ROUND_HALF_UP);
        orderAmount = orderSettlePrice.toPlainString();
        if (isUseBalance) {
            // Balance below total minus 0.01: all of it is used. For example, a total of 50.00 and
            // a balance of 20 give usedBalance 20 and a payable 30.00.
            if (userBalance.compareTo(orderSettlePrice.subtract(limitOrder)) < 0) {
                //余额小于订单需结算费用
                usedBalance = userBalance; //该笔订单实用多少余额
                balanceTv.setText("使用余额￥" + usedBalance.toPlainString());
                orderSettlePrice = orderSettlePrice.subtract(userBalance).setScale(2, BigDecimal.ROUND_HALF_UP);
                String orderFinalPrice = orderSettlePrice.toPlainString();
                totalPriceTv.setText("¥" + orderFinalPrice);
            } else {
                //余额大于订单需结算费用
                usedBalance = orderSettlePrice.subtract(limitOrder);
                balanceTv.setText("使用余额￥" + usedBalance.toPlainString());
                totalPriceTv.setText("¥" + limitOrder.toPlainString());
            }
        } else {
            //不使用余额
            balanceTv.setText("可用余额￥" + userBalance.toPlainString());
            totalPriceTv.setText("¥" + orderSettlePrice);
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        queryPickPoint();
    }

    private void queryPickPoint() {
        Map<String, String> param = new HashMap<>();
        // Location parameters are added only when a base location is known; otherwise the request
        // goes out without them.
        if (ContactUtils.baseLocation != null) {
            param.put("userLongitude", String.valueOf(ContactUtils.baseLocation.getLongitude()));
            param.put("userLatitude", String.valueOf(ContactUtils.baseLocation.getLatitude()));
        }
        OkHttpUtils.getInstance().doPost("http://read.shop.example/read_interface/cmd/", "home", "queryYXHomeApp", param, new OkHttpListener() {
            @Override
            public void start() {

            }

            @Override
            public void success(String object) {
                YxHomeResult homeResult = JSON.parseObject(object, YxHomeResult.class);
                // Fills the pickup place, address and time and keeps the point id, distance and
                // time. The pay button needs this id, and the commit dialog shows these values.
                pickAddressTv.setText(homeResult.getResult().getPickupInfo().getShopAddress());
                pickPlaceTv.setText(homeResult.getResult().getPickupInfo().getShopName());
                pickTimeTv.setText(homeResult.getResult().getPickupInfo().getCanPickTime());
                addressId = homeResult.getResult().getPickupInfo().getPoindId();
                distance = homeResult.getResult().getPickupInfo().getDistance();    //提货点距离
                picktime = homeResult.getResult().getPickupInfo().getCanPickTime(); //可自提时间
            }

            @Override
            public void fail(String resultCode, String erromsg) {
                toast(erromsg);
            }

            @Override
            public void connectFail(String erromsg) {
                toast(erromsg);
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
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.edit_tv:
                editPickDialog();
                break;
            case R.id.remarks_tv:
                showRemarkDialog();
                break;
            case R.id.pay_tv:
                // The order can only be submitted once a pickup contact is shown and a pickup
                // point id is set, whether it came from the home query, the change screen or the
                // shared point bean.
                if (TextUtils.isEmpty(pickNameTv.getText().toString())) {
                    toast("请填写提货人信息!");
                    return;
                }
                if (TextUtils.isEmpty(addressId)) {
                    toast("请选择提货地址!");
                    return;
                }
                showCommitDialog();
                break;
            case R.id.change_tv:
                // The returned point is read in onActivityResult, which checks the result code 9
                // rather than the request code.
                startActivityForResult(ChangePlaceAct.class, 9);
                break;
            default:
                break;
        }
    }

    /**
     * 提交订单弹框
     */
    private void showCommitDialog() {
        // Shows the chosen place, distance, address and pickup time for confirmation. Confirming
        // submits the order, and the change option opens the same point picker as the change
        // button.
        CommitOrderDialog commitOrderDialog = new CommitOrderDialog(this, pickPlaceTv.getText().toString(), distance, pickAddressTv.getText().toString(), picktime);
        commitOrderDialog.setListener(new CommitOrderDialog.OnReturnMessageListener() {
            @Override
            public void onReturn() {
                submitOrder();
            }

            @Override
            public void onChange() {
                startActivityForResult(ChangePlaceAct.class, 9);
            }
        });
        commitOrderDialog.show();
    }

    private void submitOrder() {
        Map<String, Object> paramMap = new HashMap<>();

        paramMap.put("addressId", addressId);
        paramMap.put("cneeName", cneeName);
        paramMap.put("cneeTel", cneeTel);
        // totalAmount is the pre-balance total; any balance used is sent separately as
        // balanceDeduction.
        paramMap.put("totalAmount", orderAmount);
        paramMap.put("freight", "0");
        paramMap.put("dispatchMode", "2");
        paramMap.put("orderPort", "5");
        paramMap.put("phoneImei", Tools.getDeviceId(this));
        paramMap.put("serviceRemark", serviceRemark);
        paramMap.put("goodsList", commitBeans);
        // The balance fields are sent only after setPayPrice has set usedBalance at least once,
        // that is after the switch was on during some total calculation.
        if (usedBalance != null) {
            paramMap.put("isUseBalance", balanceSwitch.isChecked() ? "1" : "0");//勾选了余额开关才会使用
            paramMap.put("balanceDeduction", usedBalance.toPlainString());
        }

        OkHttpUtils.getInstance().doPostWithObject("http://write.shop.example/write_interface/cmd/", "yxOrder", "newOrderByYx", paramMap, new OkHttpListener() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void success(String object) {
                KCommitResultBean bean = JSON.parseObject(object, KCommitResultBean.class);
                if (bean != null) {
                    // Result code "0": every cart item passed in from the previous screen is
                    // deleted from the local cart, the main list is told to refresh, and the pay
                    // screen opens with the order id and code while this screen closes.
                    if ("0".equals(bean.resultcode)) {
                        for (YxGoodsSaveBean saveBean : shopCarGoodsBeen) {
                            MainTabAct.dbTools.delYouCartGoods(saveBean.getGoodsId(), 0);
                        }
                        EventBus.getDefault().post(new RefreshYouxuanMainList());
                        //提交订单成功，跳转到支付页面
                        String orderId = bean.result.orderId;
                        String orderCode = bean.result.orderCode;
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", orderId);
                        bundle.putString("orderCode", orderCode);
                        startActivityFinishThis(YouxuanPayAct.class, bundle);
                    } else if ("1002".equals(bean.resultcode)) {
                        //配送费价格变化，确认后关闭本页
                        showCommitDialog("优选配送费价格发生变化", new NoticeDialog.DialogBtnClickListener() {
                            @Override
                            public void sureBtn() {
                                finish();
                            }

                            @Override
                            public void cancelBtn() {

                            }
                        });
                    } else {
                        toast(bean.resultcode);
                    }
                }
            }

            @Override
            public void fail(String resultCode, String erromsg) {
                toast(erromsg);
            }

            @Override
            public void connectFail(String erromsg) {
                toast(erromsg);
            }

            @Override
            public void end() {
                // The loading indicator from start() is hidden here, whatever the outcome.
                hideLoading();
            }

            @Override
            public void logout() {

            }
        });
    }

    /**
     * 修改提货人信息
     */
    private void editPickDialog() {
        // The dialog is pre-filled with the current contact. A confirmed entry updates the screen
        // and the fields sent with the order, and is also saved so that initView pre-fills it next
        // time.
        EditPickDialog pickDialog = new EditPickDialog(this, cneeName, cneeTel);//cneeName与pickName相同
        pickDialog.setListener(new EditPickDialog.OnReturnMessageListener() {
            @Override
            public void onReturn(String name, String phone) {
                pickNameTv.setText(name + "," + phone);
                cneeName = name;
                cneeTel = phone;
                SPreUtils.setParam(getApplicationContext(), "pickname", name);
                SPreUtils.setParam(getApplicationContext(), "pickphone", phone);
            }

            @Override
            public void giveTip() {
                toast("请填写提货人和手机号");
            }
        });
        pickDialog.show();
    }

    /**
     * 备注弹框
     */
    private void showRemarkDialog() {
        RemarkDialog remarkDialog = new RemarkDialog(this, remarksTv.getText().toString());
        remarkDialog.setListener(new RemarkDialog.OnReturnMessageListener() {
            @Override
            public void onReturn(String message) {
                // The remark is shown on screen and kept as serviceRemark for submitOrder; the
                // dialog opens with the text currently shown.
                remarksTv.setText(message);
                serviceRemark = message;
            }
        });
        remarkDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // ChangePlaceAct returns the chosen point under addressItemBean. It replaces the shown
        // address, name, pickup time and the id sent as addressId.
        if (resultCode == 9) {
            if (null != intent) {
                Bundle bundle = intent.getExtras();
                RecommentPointResultBean.ResultBean.ListBean listBean = (RecommentPointResultBean.ResultBean.ListBean) bundle.getSerializable("addressItemBean");
                pickAddressTv.setText(listBean.getAddress());
                pickPlaceTv.setText(listBean.getName());
                addressId = listBean.getPickupPointId();
                distance = listBean.getDistance();
                pickTimeTv.setText(listBean.getCanPickTime());
                picktime = listBean.getCanPickTime();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A point held in SearchShopAct's shared field replaces the current pickup point when it
        // has an id, once: it is cleared here, so a later choice is not overridden.
        if (SearchShopAct.choosePointAddressBean != null && !TextUtils.isEmpty(SearchShopAct.choosePointAddressBean.getPickupPointId())) {
            pickAddressTv.setText(SearchShopAct.choosePointAddressBean.getAddress());
            pickPlaceTv.setText(SearchShopAct.choosePointAddressBean.getName());
            addressId = SearchShopAct.choosePointAddressBean.getPickupPointId();
            SearchShopAct.choosePointAddressBean = null;
        }
    }

    /**
     * 获取用户余额
     */
    private void getUserBalance() {
        showLoading();
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.getInstance().doPost("http://read.shop.example/read_interface/cmd/", "useraccount", "queryUseBalance", map, new OkHttpListener() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void success(String object) {
                useBalanceBean = JSON.parseObject(object, UseBalanceBean.class);
                //余额为0或0.01时不显示
                if (useBalanceBean.getResult().getToUpBalance().equals("0") || useBalanceBean.getResult().getToUpBalance().equals("0.01")) {
                    balanceLayout.setVisibility(View.GONE);
                } else {
                    balanceLayout.setVisibility(View.VISIBLE);
                    if (!balanceSwitch.isChecked()) {
                        balanceTv.setText("可用余额￥" + useBalanceBean.getResult().getToUpBalance());
                    }
                }
                // The goods query starts only here, after the balance is stored, so the pricing at
                // the end of the goods load has a balance to read. If this request fails, the
                // goods are not requested.
                queryGoodsByIds(goodsIds);
            }

            @Override
            public void fail(String resultCode, String erromsg) {
                toast(erromsg);
            }

            @Override
            public void connectFail(String erromsg) {
                toast(erromsg);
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

    @Override
    public int getLayout() {
        return R.layout.act_youxuan_commit_order;
    }
}
