/*
 * Builds the order-confirmation screen for a cart of selected goods: it shows the delivery
 * address, the goods with their prices, the freight, the discount and the amount due, and then
 * submits the order. Loading is a fixed chain of requests: the balance query runs first, then the
 * freight for the current address, then pickup info, then the goods lookup. Pricing comes last, in
 * goodsNumAndAmount and setPayPrice, because it needs the balance result, the freight value and
 * the filtered goods list. The fields freight, address, commitBeans, goodsIdNumMap, orderAmount
 * and usedBalance carry state between these steps and the final submitOrder call.
 */
package com.norsalia.users.activitys.youxuan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;
import com.norsalia.users.R;
import com.norsalia.users.activitys.AddressListAct;
import com.norsalia.users.activitys.MainTabAct;
import com.norsalia.users.adapters.CommonAdapter;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.beans.AddressItemBean;
import com.norsalia.users.beans.KCommitResultBean;
import com.norsalia.users.beans.PickupResultBean;
import com.norsalia.users.beans.UseBalanceBean;
import com.norsalia.users.beans.YouXuanGoodResultBean;
import com.norsalia.users.beans.YxGoodsListBean;
import com.norsalia.users.beans.YxGoodsSaveBean;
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

public class WYouxuanCommitAct extends BaseActivity {

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_iv)
    ImageView rightIv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.lin_title)
    LinearLayout linTitle;
    @BindView(R.id.title_fg)
    View titleFg;
    @BindView(R.id.remarks_tv)
    TextView remarksTv;
    @BindView(R.id.remarks_layout)
    LinearLayout remarksLayout;
    @BindView(R.id.total_price_tv)
    TextView totalPriceTv;
    @BindView(R.id.pay_tv)
    TextView payTv;
    @BindView(R.id.address_tv)
    TextView addressTv;
    @BindView(R.id.address_main_layout)
    LinearLayout addressMainLayout;
    @BindView(R.id.choose_address_bt)
    Button chooseAddressBt;
    @BindView(R.id.freight_tv)
    TextView freightTv;
    @BindView(R.id.discount_price)
    TextView discountPrice;
    @BindView(R.id.good_total_price)
    TextView goodTotalPrice;
    @BindView(R.id.good_num_tv)
    TextView goodNumTv;
    @BindView(R.id.pick_time_tv)
    TextView pickTimeTv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.tel_tv)
    TextView telTv;
    @BindView(R.id.goods_list_rv)
    RecyclerView goodsListRv;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.balance_layout)
    RelativeLayout balanceLayout;
    @BindView(R.id.balance_switch)
    Switch balanceSwitch;
    @BindView(R.id.balance_tv)
    TextView balanceTv;

    /**
     * Freight as a decimal string, parsed with Double.parseDouble when totals are computed; it
     * starts from the launch extras and getFreight replaces it once an address is accepted.
     */
    private String freight;
    /**
     * Rule string read by getFreight as "limit,price" pairs joined by ";", for example "3,5;5,8".
     */
    private String freightRule;
    private String distance;
    /**
     * Balance query result; setPayPrice reads it and leaves the amount due unset until
     * getUserBalance succeeds.
     */
    private UseBalanceBean useBalanceBean;
    /*已选中商品*/
    private ArrayList<YxGoodsSaveBean> shopCarGoodsBeen;
    /*选择物品后的Map*/
    private Map<String, String> goodsIdNumMap = new HashMap<>();
    /**
     * Comma-joined goods ids with a trailing comma (for example "12,34,"), sent as the goodsIds
     * parameter of the goods lookup.
     */
    private String goodsIds = "";

    private CommonAdapter<YxGoodsListBean> commonAdapter;

    /**
     * Goods list shown and submitted; queryGoodsByIds replaces it with the filtered list and
     * passes the new list to the adapter.
     */
    private List<YxGoodsListBean> commitBeans = new ArrayList<>();
    /**
     * Starts as the address shared through MainTabAct and is replaced only when getFreight accepts
     * a new address within range; getFreight drops the starting one when it is out of range.
     */
    AddressItemBean address = null;
    private final int REQUEST_CHOOSE_ADDRESS = 0x01;
    /*下单信息*/
    private String serviceRemark;
    private String addressId;
    private String cneeName;
    private String cneeTel;
    private String picktime;
    private String orderAmount;
    /**
     * Null until setPayPrice runs with the balance switch on; after that it keeps its last value
     * even if the switch is turned off.
     */
    private BigDecimal usedBalance;
    /*首单优惠商品位置*/
    private int currentYxGoodsPos = -1;


    /**
     * Reads the launch extras and builds the id-to-quantity map and the id string from the cart
     * beans. A repeated goods id overwrites the earlier quantity in the map but is added to
     * goodsIds again. The distance value is written onto the shared address object itself.
     */
    @Override
    public void initParms(Bundle parms) {
        freight = parms.getString("freight");
        freightRule = parms.getString("freightRule");
        String distance = parms.getString("distance");
        address = MainTabAct.mWaimaiChoosedAddress;
        if (address != null)
            address.setDistance(distance);
        shopCarGoodsBeen = (ArrayList<YxGoodsSaveBean>) parms.getSerializable("yxGoodsBeen");
        if (shopCarGoodsBeen != null && shopCarGoodsBeen.size() != 0) {
            for (int i = 0; i < shopCarGoodsBeen.size(); i++) {
                goodsIdNumMap.put(shopCarGoodsBeen.get(i).getGoodsId(), shopCarGoodsBeen.get(i).getNum());
                goodsIds += shopCarGoodsBeen.get(i).getGoodsId() + ",";
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.act_yx_commit;
    }

    /**
     * Registers click handlers and sets up the goods list with an adapter that is bound to
     * commitBeans.
     */
    @Override
    public void initView(View view) {
        setWhiteBar();
        //title
        titleTv.setText("确认订单");
        backIv.setOnClickListener(this);
        remarksTv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        addressMainLayout.setOnClickListener(this);
        chooseAddressBt.setOnClickListener(this);
        goodsListRv.setLayoutManager(new LinearLayoutManager(this));
        goodsListRv.addItemDecoration(new ItemDecoration(1, ContextCompat.getColor(mContext, R.color.color_ededed), 1));
        commonAdapter = new CommonAdapter<YxGoodsListBean>(mContext, R.layout.item_youxuan_good, commitBeans) {
            @Override
            public void convert(ViewHolder holder, YxGoodsListBean yxGoodsListBean) {
                RoundedImageView goodsImg = holder.getView(R.id.goods_img);
                TextView oldPrice = holder.getView(R.id.old_price_tv);
                holder.setText(R.id.name_tv, yxGoodsListBean.getGoodsName());
                TextView tvTagNew = holder.getView(R.id.tvTagNew);
                // The one entry chosen for the new-user offer shows the new-user price and tag;
                // other entries show the seckill price when isSeckill is "1", otherwise the
                // regular price.
                if (yxGoodsListBean.isEnableNewUser()) {
                    tvTagNew.setVisibility(View.VISIBLE);
                    holder.setText(R.id.price_tv, yxGoodsListBean.getPriceNewUser());
                } else {
                    tvTagNew.setVisibility(View.GONE);
                    if ("1".equals(yxGoodsListBean.getIsSeckill())) {
                        holder.setText(R.id.price_tv, yxGoodsListBean.getSeckillPrice());
                    } else {
                        holder.setText(R.id.price_tv, yxGoodsListBean.getPrice());
                    }
                }
                oldPrice.setText("¥" + yxGoodsListBean.getOriginalPrice());
                oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                Tools.loadRoundImg(mContext, yxGoodsListBean.getGoodsImg(), goodsImg);
                yxGoodsListBean.setQuantity(String.valueOf(yxGoodsListBean.getCartNum()));
                holder.setText(R.id.num_tv, "共" + yxGoodsListBean.getQuantity() + "件");
            }
        };
        goodsListRv.setAdapter(commonAdapter);
    }

    /**
     * Shows the starting address only when it has a non-empty id, then starts the request chain.
     * Toggling the balance switch only recomputes the totals and sends no request.
     */
    @Override
    public void doBusiness(Context mContext) {
        if (address != null && address.getAddressId() != null && !TextUtils.isEmpty(address.getAddressId())) {
            chooseAddressBt.setVisibility(View.GONE);
            addressMainLayout.setVisibility(View.VISIBLE);
            String addressStr = address.getLbsName() + (!TextUtils.isEmpty(address.getHouseNum()) ? address.getHouseNum() : "");
            addressTv.setText(addressStr);
            String nameStr = address.getName();
            // Sex code "1" appends the title for men and "2" the title for women; any other value
            // leaves the name bare.
            if ("1".equals(address.getSex())) {
                nameStr = nameStr + "（先生）";
            } else if ("2".equals(address.getSex())) {
                nameStr = nameStr + "（女士）";
            }
            nameTv.setText(nameStr);
            telTv.setText(address.getPhone());
        } else {
            addressTv.setText("");
            nameTv.setText("");
            telTv.setText("");
        }
        getUserBalance();

        balanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                goodsNumAndAmount();
            }
        });

    }

    /**
     * First request in the loading chain. Its success handler starts the freight calculation and
     * the pickup-info request, so a failed balance query stops the rest of the screen from
     * loading.
     */
    private void getUserBalance() {
        showLoading();
        Map<String, String> parms = new HashMap<>();
        OkHttpUtils.getInstance().doPost("http://read.api.example/read_interface/cmd/", "useraccount", "queryUseBalance", parms, new OkHttpListener() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void success(String jsonString) {
                useBalanceBean = JSON.parseObject(jsonString, UseBalanceBean.class);
                // A balance of exactly "0" or "0.01" hides the balance row. The comparison is on
                // the string, so a value such as "0.00" still shows it.
                if (useBalanceBean.getResult().getToUpBalance().equals("0") || useBalanceBean.getResult().getToUpBalance().equals("0.01")) {
                    balanceLayout.setVisibility(View.GONE);
                } else {
                    balanceLayout.setVisibility(View.VISIBLE);
                    if (!balanceSwitch.isChecked()) {
                        balanceTv.setText("可用余额￥" + useBalanceBean.getResult().getToUpBalance());
                    }
                }

                // Freight is worked out only for an address that has an id; otherwise the freight
                // from the launch extras stays in use.
                if (address != null && address.getAddressId() != null && !TextUtils.isEmpty(address.getAddressId())) {
                    getFreight(address.getDistance(), address);
                }
                yxPickupInfo();
            }

            @Override
            public void end() {
                hideLoading();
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
            public void logout() {

            }
        });
    }

    /*根据商品ids查询商品信息*/
    private void queryGoodsByIds(String ids) {
        // Asks the server for current data on the cart goods, then filters and splits the list and
        // recomputes both the line totals and the order totals.
        Map<String, String> parms = new HashMap<>();
        parms.put("goodsIds", ids);
        OkHttpUtils.getInstance().doPost("http://read.api.example/read_interface/cmd/", "goods", "checkYXCartGoods", parms, new OkHttpListener() {
            @Override
            public void start() {

            }

            @Override
            public void success(String jsonString) {
                YouXuanGoodResultBean youXuanGoodResultBean = JSON.parseObject(jsonString, YouXuanGoodResultBean.class);
                if (youXuanGoodResultBean.getResult() != null) {
                    commitBeans.clear();
                    // Replaces the list reference instead of refilling it, so the adapter must be
                    // given the new list on the next line.
                    commitBeans = filterYouXuanGoods(youXuanGoodResultBean.getResult().getList());
                    commonAdapter.setDatas(commitBeans);
                    commonAdapter.notifyDataSetChanged();

                    setGoodsAmount();
                    goodsNumAndAmount();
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
            public void end() {

            }

            @Override
            public void logout() {

            }
        });
    }

    /*过滤优选优惠商品*/
    private List<YxGoodsListBean> filterYouXuanGoods(List<YxGoodsListBean> goodList) {
        // Picks at most one checked good with a new-user id to get the new-user price: the one
        // with the largest price minus new-user price. Example: A costs 10 with new-user price 6
        // (saves 4) and B costs 8 with new-user price 3 (saves 5), so B is enabled and A is
        // cleared. A tie goes to the later item because of the >= test. A repeated entry of the
        // chosen goods id is skipped, and every other item is reset to disabled first.
        YxGoodsListBean currentGood = null;
        for (int i = 0; i < goodList.size(); i++) {
            YxGoodsListBean yxGoodsListBean = goodList.get(i);
            yxGoodsListBean.setEnableNewUser(false);
            if (yxGoodsListBean.isChecked() && !TextUtils.isEmpty(yxGoodsListBean.getGoodsYNewUserId())) {
                if (currentGood == null) {
                    yxGoodsListBean.setEnableNewUser(true);
                    currentYxGoodsPos = i;
                    currentGood = yxGoodsListBean;
                } else if (!currentGood.getGoodsId().equals(yxGoodsListBean.getGoodsId())) { // 判断是否是相同商品
                    BigDecimal diffAmountCurrentGood = new BigDecimal(currentGood.getPrice()).subtract(new BigDecimal(currentGood.getPriceNewUser()));
                    BigDecimal diffAmountYxGoodsListBean = new BigDecimal(yxGoodsListBean.getPrice()).subtract(new BigDecimal(yxGoodsListBean.getPriceNewUser()));

                    if (diffAmountYxGoodsListBean.compareTo(diffAmountCurrentGood) >= 0) {
                        // currentYxGoodsPos is an index into the unsorted goodList, so it must be
                        // read here, before filterList sorts it.
                        goodList.get(currentYxGoodsPos).setEnableNewUser(false);
                        yxGoodsListBean.setEnableNewUser(true);
                        currentYxGoodsPos = i;
                        currentGood = yxGoodsListBean;
                    }
                }
            }
        }

        return filterList(goodList);
    }

    /**
     * Sorts by price in descending order, compared as numbers, then drops goods whose id is not in
     * the cart map and sets each cartNum from the cart quantity. When the chosen new-user good has
     * a quantity above 1, it is split into two copies made by a JSON round trip. Example: a
     * quantity of 3 becomes one entry of 1 at the new-user price and one entry of 2 with the
     * new-user id and price cleared.
     */
    private List<YxGoodsListBean> filterList(List<YxGoodsListBean> goodList) {
        /*降序*/
        Collections.sort(goodList, (o1, o2) -> new BigDecimal(o2.getPrice()).compareTo(new BigDecimal(o1.getPrice())));
        List<YxGoodsListBean> tmpList = new ArrayList<>();
        YxGoodsListBean currYouxuangoods = null;
        for (YxGoodsListBean yxGoodsListBean : goodList) {
            String num = goodsIdNumMap.get(yxGoodsListBean.getGoodsId());
            if (num != null) {
                int i = Integer.parseInt(num);
                // The null check lets only one entry be split; it stays null when the chosen good
                // has a quantity of 1, which goes to the else branch unchanged.
                if (yxGoodsListBean.isEnableNewUser() && currYouxuangoods == null) {//商品首单优惠
                    if (i > 1) {//数量大于1
                        String s = JSON.toJSONString(yxGoodsListBean);
                        currYouxuangoods = JSON.parseObject(s, YxGoodsListBean.class);
                        YxGoodsListBean rollYouxuangoods = JSON.parseObject(s, YxGoodsListBean.class);

                        currYouxuangoods.setCartNum(1);//首单优惠一单
                        currYouxuangoods.setEnableNewUser(true);
                        currYouxuangoods.setPriceNewUser(yxGoodsListBean.getPriceNewUser());

                        // The leftover copy has no new-user id, so it is priced at the regular or
                        // seckill price.
                        int rollNum = i - 1;
                        rollYouxuangoods.setCartNum(rollNum);
                        rollYouxuangoods.setGoodsYNewUserId(null);
                        rollYouxuangoods.setEnableNewUser(false);
                        rollYouxuangoods.setPriceNewUser(null);

                        tmpList.add(currYouxuangoods);
                        tmpList.add(rollYouxuangoods);
                    } else {
                        yxGoodsListBean.setPriceNewUser(yxGoodsListBean.getPriceNewUser());
                        yxGoodsListBean.setCartNum(i);
                        yxGoodsListBean.setEnableNewUser(true);
                        yxGoodsListBean.setGoodsYNewUserId(yxGoodsListBean.getGoodsYNewUserId());
                        tmpList.add(yxGoodsListBean);
                    }
                } else {
                    // Goods without the offer lose any new-user id, so only the chosen entry
                    // carries it in the submitted goodsList.
                    yxGoodsListBean.setCartNum(i);
                    yxGoodsListBean.setEnableNewUser(false);
                    yxGoodsListBean.setGoodsYNewUserId(null);
                    tmpList.add(yxGoodsListBean);
                }
            }
        }
        return tmpList;
    }

    /*提货信息*/
    private void yxPickupInfo() {
        // Shows the pickup time and the freight label, then starts the goods lookup. The lookup
        // runs whether or not pickup info came back.
        Map<String, String> parms = new HashMap<>();
        OkHttpUtils.getInstance().doPost("http://read.api.example/read_interface/cmd/", "goods", "yxPickupInfo", parms, new OkHttpListener() {
            @Override
            public void start() {

            }

            @Override
            public void success(String jsonString) {
                PickupResultBean pickupResultBean = JSON.parseObject(jsonString, PickupResultBean.class);
                if (pickupResultBean.getResult() != null) {
                    pickTimeTv.setText(pickupResultBean.getResult().getCanDeliveryTime());
                    freightTv.setText("￥" + freight);
                }
                queryGoodsByIds(goodsIds);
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
            public void end() {

            }

            @Override
            public void logout() {

            }
        });
    }

    /*商品价格*/
    private void setGoodsAmount() {
        // Stores a display amount on each entry: unit price times cartNum, with the unit price
        // chosen the same way as in the adapter. It is computed in float and formatted with "#.##"
        // using HALF_UP, so 2.5 × 3 gives "7.5" and 2 × 3 gives "6", with no trailing zeros.
        for (int i = 0; i < commitBeans.size(); i++) {
            YxGoodsListBean goods = commitBeans.get(i);
            float price = 0;
            String numStr = String.valueOf(goods.getCartNum());
            int num = 0;
            if (!TextUtils.isEmpty(numStr))
                num = Integer.valueOf(numStr);
            if (goods.isEnableNewUser()) {
                price = Float.valueOf(goods.getPriceNewUser());
            } else {
                if ("1".equals(goods.getIsSeckill())) {
                    price = Float.valueOf(goods.getSeckillPrice());
                } else {
                    price = Float.valueOf(goods.getPrice());
                }
            }
            float amount = price * num;
            DecimalFormat df = new DecimalFormat("#.##");
            df.setRoundingMode(RoundingMode.HALF_UP);
            goods.setGoodsAmount(df.format(amount));
        }
    }


    /**
     * Recomputes the summary rows and the amount due. Entries with the offer add the new-user
     * price once and the regular or seckill price for any further units; other entries add unit
     * price times cartNum. The total adds freight, and the discount is the summed original prices
     * (each times cartNum) minus the goods' price, freight left out. Example: original prices
     * summing to 20, goods of 12 and freight 3 give a total of 15 and a discount of "-￥8".
     */
    private void goodsNumAndAmount() {
        double price = 0D;
        double oldPriceCount = 0D;
        int num = 0;
        for (int i = 0; i < commitBeans.size(); i++) {
            YxGoodsListBean yxGoodsListBean = commitBeans.get(i);
            String cartNum = String.valueOf(yxGoodsListBean.getCartNum());
            if (yxGoodsListBean.isEnableNewUser()) {
                double newUserPrice = CalculateUtils.mul(yxGoodsListBean.getPriceNewUser(), "1");
                price = CalculateUtils.add(price, newUserPrice);

                // After filterList has split the goods, an offer entry has a cartNum of 1 and this
                // branch is skipped; it applies only to an offer entry that still has more than
                // one unit.
                if (Integer.parseInt(cartNum) > 1) {//不止一个时 不是一单优惠
                    int restNum = Integer.parseInt(cartNum) - 1;
                    double ordinaryPrice;
                    if (yxGoodsListBean.getIsSeckill() != null && yxGoodsListBean.getIsSeckill().equals("1")) {
                        ordinaryPrice = CalculateUtils.mul(yxGoodsListBean.getSeckillPrice(), String.valueOf(restNum));
                    } else {
                        ordinaryPrice = CalculateUtils.mul(yxGoodsListBean.getPrice(), String.valueOf(restNum));
                    }
                    price = CalculateUtils.add(price, ordinaryPrice);
                }
            } else {
                if (yxGoodsListBean.getIsSeckill() != null && yxGoodsListBean.getIsSeckill().equals("1")) {
                    price = CalculateUtils.add(price, CalculateUtils.mul(yxGoodsListBean.getSeckillPrice(), cartNum));
                } else {
                    price = CalculateUtils.add(price, CalculateUtils.mul(yxGoodsListBean.getPrice(), cartNum));
                }
            }
            if (!TextUtils.isEmpty(cartNum))
                num += Integer.parseInt(cartNum);
            oldPriceCount = CalculateUtils.add(oldPriceCount, CalculateUtils.mul(yxGoodsListBean.getOriginalPrice(), cartNum));
        }

        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.HALF_UP);
        // freight must hold a numeric string here, or parseDouble throws.
        double totalAmount = price + Double.parseDouble(freight);

        goodTotalPrice.setText("￥" + df.format(oldPriceCount));
        goodNumTv.setText("共" + num + "件");
        //金额
        String discount = df.format(oldPriceCount - price);
        discountPrice.setText("-￥" + discount);
        setPayPrice(balanceSwitch.isChecked(), totalAmount);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.remarks_tv:
                showRemarkDialog();
                break;
            case R.id.change_tv:
                startActivityForResult(ChangePlaceAct.class, 9);
                break;
            case R.id.edit_tv:
                editPickDialog();
                break;
            case R.id.pay_tv:
                // Submitting requires an address with an id; the total and goods come from the
                // last pricing pass.
                if (address != null && !TextUtils.isEmpty(address.getAddressId())) {
                    submitOrder();
                } else {
                    toast("请选择配送地址!");
                }
                break;
            case R.id.address_main_layout:
            case R.id.choose_address_bt:
                // The address picker opens only when there is an active connection, with type 6
                // and the current address id so the list can mark it.
                ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("type", 6);
                    if (address != null) {
                        mBundle.putString("addressId", address.getAddressId());
                    }
                    startActivityForResult(AddressListAct.class, mBundle, REQUEST_CHOOSE_ADDRESS);
                } else {
                    toast(R.string.bad_network);
                }
                break;
        }
    }

    /**
     * Keeps at least 0.01 to pay when balance is used. Example with a total of 30.00: a balance of
     * 10 is below 29.99, so all 10 is used and 20.00 is shown; a balance of 50 uses 29.99 and
     * shows 0.01. orderAmount always stores the full total before balance, rounded HALF_UP to 2
     * places.
     */
    private void setPayPrice(boolean isChecked, double totalAmount) {
        if (useBalanceBean == null) {//余额未查到
            return;
        }
        BigDecimal limitOrder = new BigDecimal("0.01");
        BigDecimal userBalance = new BigDecimal(useBalanceBean.getResult().getToUpBalance());
        BigDecimal totalBigDecimal = new BigDecimal(totalAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
        orderAmount = totalBigDecimal.toPlainString();
        if (isChecked) {
            if (userBalance.compareTo(totalBigDecimal.subtract(limitOrder)) < 0) {
                usedBalance = userBalance;
                balanceTv.setText("使用余额￥" + usedBalance.toPlainString());
                BigDecimal subtract = totalBigDecimal.subtract(userBalance);
                totalPriceTv.setText("¥" + subtract.toPlainString());
            } else {
                usedBalance = totalBigDecimal.subtract(limitOrder);
                balanceTv.setText("使用余额￥" + usedBalance.toPlainString());
                totalPriceTv.setText("¥" + limitOrder.toPlainString());
            }

        } else {
            balanceTv.setText("可用余额￥" + userBalance.toPlainString());
            totalPriceTv.setText("¥" + totalBigDecimal);
        }
    }

    /**
     * 显示订单备注
     */
    private void showRemarkDialog() {
        // Opens with the current remark text; the returned remark updates the label and the value
        // sent as serviceRemark.
        RemarkDialog remarkDialog = new RemarkDialog(this, remarksTv.getText().toString());
        remarkDialog.setListener(new RemarkDialog.OnReturnMessageListener() {
            @Override
            public void onReturn(String remark) {
                remarksTv.setText(remark);
                serviceRemark = remark;
            }
        });
        remarkDialog.show();
    }

    /**
     * 编辑提货人信息
     */
    private void editPickDialog() {
        // Saves the edited pickup name and phone in the fields and in shared preferences under
        // "pickname" and "pickphone"; submitOrder sends the address's name and the phone label
        // instead.
        EditPickDialog pickDialog = new EditPickDialog(this, cneeName, cneeTel);
        pickDialog.setListener(new EditPickDialog.OnReturnMessageListener() {
            @Override
            public void onReturn(String name, String tel) {
                cneeName = name;
                cneeTel = tel;
                SPreUtils.setParam(getApplicationContext(), "pickname", name);
                SPreUtils.setParam(getApplicationContext(), "pickphone", tel);
            }

            @Override
            public void giveTip() {
                toast("请填写提货人和手机号");
            }
        });
        pickDialog.show();
    }

    /**
     * 提交订单的确认窗
     */
    private void showCommitDialog() {
        // Confirm submits the order; change opens the place screen with request code 9.
        CommitOrderDialog commitOrderDialog = new CommitOrderDialog(this, nameTv.getText().toString(), distance,
                addressTv.getText().toString(), picktime);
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

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Sends the full total before balance along with freight and the filtered goods list. The
        // balance fields go only once usedBalance has been set, and isUseBalance follows the
        // switch at submit time, so turning the switch off after using it sends "0" with the last
        // deduction.
        Map<String, Object> parms = new HashMap<>();
        parms.put("addressId", address.getAddressId());
        parms.put("cneeName", address.getName());
        parms.put("cneeTel", telTv.getText().toString());
        parms.put("totalAmount", orderAmount);
        parms.put("freight", freight);
        parms.put("dispatchMode", "1");
        parms.put("orderPort", "5");
        parms.put("phoneImei", Tools.getDeviceId(this));
        parms.put("serviceRemark", serviceRemark);
        parms.put("goodsList", commitBeans);
        if (usedBalance != null) {
            parms.put("isUseBalance", balanceSwitch.isChecked() ? "1" : "0");
            parms.put("balanceDeduction", usedBalance.toPlainString());
        }
        OkHttpUtils.getInstance().doPostWithObject("http://write.api.example/write_interface/cmd/", "yxOrder", "newOrderByYx", parms, new OkHttpListener() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void success(String jsonString) {
                KCommitResultBean mKCommitResultBean = JSON.parseObject(jsonString, KCommitResultBean.class);
                if (mKCommitResultBean != null) {
                    // Result code "0" removes every cart good from the local cart database, clears
                    // the cart list and replaces this screen with the payment screen, passing the
                    // new order id and code.
                    if ("0".equals(mKCommitResultBean.resultcode)) {
                        /*成功后清除购物车*/
                        for (YxGoodsSaveBean yxGoodsSaveBean : shopCarGoodsBeen) {
                            MainTabAct.dbTools.delYouCartGoods(yxGoodsSaveBean.getGoodsId(), 1);
                        }
                        shopCarGoodsBeen.clear();
                        String orderid = mKCommitResultBean.result.orderId;
                        String ordercode = mKCommitResultBean.result.orderCode;
                        Bundle mBundle = new Bundle();
                        mBundle.putString("orderId", orderid);
                        mBundle.putString("orderCode", ordercode);
                        startActivityFinishThis(YouxuanPayAct.class, mBundle);
                    } else if ("1002".equals(mKCommitResultBean.resultcode)) {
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
                        toast(mKCommitResultBean.resultcode);
                    }
                }
            }

            @Override
            public void end() {
                hideLoading();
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
            public void logout() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 7 from the address list is handled. The chosen address goes through
        // getFreight, which rejects it when it is out of range and keeps the current one.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_ADDRESS && resultCode == 7) {
            Bundle b = data.getExtras();
            if (b != null) {
                AddressItemBean address = (AddressItemBean) b.getSerializable("addressModel");
                if (address != null) {
                    if (address.getAddressId() != null && !TextUtils.isEmpty(address.getAddressId())) {
                        getFreight(address.getDistance(), address);
                    }
                }
            }
        }
    }

    /**
     * Parses freightRule into parallel limit and price lists and rejects the address when its
     * distance exceeds the last limit × 1000; a rejected starting address is dropped. If it is in
     * range, it adopts the address, fills the address rows, sets freight to the price of the first
     * limit whose × 1000 value is above the distance (the first price when the distance is
     * unknown), and reprices the order. Example with "3,5;5,8": a distance of 4000 passes (not
     * above 5000) and gets freight "8"; 2000 gets "5"; 6000 is rejected.
     */
    private void getFreight(String distance, AddressItemBean mAddressItemBean) {
        List<String> distanceRuleList = new ArrayList<>();
        List<String> priceRuleList = new ArrayList<>();
        String[] rules = freightRule.split(";");
        for (String rule : rules) {
            String[] ruleArr = rule.split(",");
            distanceRuleList.add(ruleArr[0]);
            priceRuleList.add(ruleArr[1]);
        }
        if (!TextUtils.isEmpty(distance)) {
            // The out-of-range test uses the last rule as the overall limit, so the rules must be
            // listed in increasing order.
            if (Double.parseDouble(distance) > Double.parseDouble(distanceRuleList.get(distanceRuleList.size() - 1)) * 1000) {
                toast("该地址不在配送范围内");
                if (mAddressItemBean == address) {//起始地址不在配送范围内
                    address = null;
                    chooseAddressBt.setVisibility(View.VISIBLE);
                    addressMainLayout.setVisibility(View.GONE);
                }
                return;
            }
        }
        address = mAddressItemBean;
        chooseAddressBt.setVisibility(View.GONE);
        addressMainLayout.setVisibility(View.VISIBLE);
        String addressStr = address.getLbsName() + (TextUtils.isEmpty(address.getHouseNum()) ? "" : address.getHouseNum());
        addressTv.setText(addressStr);
        String nameStr = address.getName();
        if ("1".equals(address.getSex())) {
            nameStr = nameStr + "（先生）";
        } else if ("2".equals(address.getSex())) {
            nameStr = nameStr + "（女士）";
        }
        nameTv.setText(nameStr);
        telTv.setText(address.getPhone());

        int currentPosition = 0;
        // Scanning from the end while overwriting leaves the lowest matching index; when no limit
        // is above the distance, or the distance is unknown, index 0 stays.
        for (int i = distanceRuleList.size() - 1; i >= 0 && !TextUtils.isEmpty(distance); i--) {
            if (Double.parseDouble(distanceRuleList.get(i)) * 1000 > Double.parseDouble(distance)) {
                currentPosition = i;
            }
        }
        freight = priceRuleList.get(currentPosition);
        freightTv.setText("￥" + freight);
        goodsNumAndAmount();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields to the layout set by the base class.
        ButterKnife.bind(this);
    }

}
