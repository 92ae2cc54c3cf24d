/*
 * Shows a shop tab made of three four-column grids (flash-sale, new-user and presale goods) and a
 * paged, one-per-row recommended list. The host fills the grids through the setters, which must
 * run before initData, because only initData copies their lists into adapters. queryPddGoodsList
 * fetches the recommended pages, driven by pull-to-refresh and auto load-more. Every cell reads
 * its cart count from MainTabAct.dbTools on each bind, and its plus, minus and buy controls change
 * the count on the bean and post YxAddClickBean or YxMinusClickBean over EventBus. A
 * RefreshJingXuanFragment event redraws the lists so they pick up stored counts.
 */
package com.norsalia.users.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.norsalia.users.R;
import com.norsalia.users.activitys.HotListAct;
import com.norsalia.users.activitys.LoginByCodeAct;
import com.norsalia.users.activitys.MainTabAct;
import com.norsalia.users.activitys.NewUserGoodsAct;
import com.norsalia.users.activitys.PreSaleGoodsAct;
import com.norsalia.users.activitys.SecKillAct;
import com.norsalia.users.activitys.WebViewAct;
import com.norsalia.users.activitys.youxuan.PresaleGoodsBuyAct;
import com.norsalia.users.activitys.youxuan.YouXuanGoodsDetailAct;
import com.norsalia.users.adapters.CommonAdapter;
import com.norsalia.users.base.BaseFragment;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.beans.PddMainResultBean;
import com.norsalia.users.beans.PddShareUrlBean;
import com.norsalia.users.beans.RefreshJingXuanFragment;
import com.norsalia.users.beans.YxAddClickBean;
import com.norsalia.users.beans.YxGoodsListBean;
import com.norsalia.users.beans.YxGoodsListResultBean;
import com.norsalia.users.beans.YxGoodsSaveBean;
import com.norsalia.users.beans.YxHomeResult;
import com.norsalia.users.beans.YxMinusClickBean;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.tools.Tools;
import com.norsalia.users.ui.DefineErrorLayout;
import com.norsalia.users.ui.GridItemDecoration;
import com.norsalia.users.ui.ItemDecoration;
import com.norsalia.users.ui.ViewHolder;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment whose grid data arrives through setters from the host, and whose recommended list is
 * loaded by itself, filtered by the typeId given to newInstance.
 */
public class YouxuanJingXuanFragment extends BaseFragment {

    /**
     * Message codes for mHandler. Its switch acts only on ON_FAIL and QUERY_SHARE_URL_SUCCESS; any
     * other code only closes the refresh indicators, which every message does first.
     */
    private static final int ON_FAIL = 0;
    private static final int GET_RECOMMEND_GOODS_SUCCESS = 2;
    private static final int GET_SUCCESS_PIN_DATA = 3;
    private static final int QUERY_HOME_MODULAR_SUCCESS = 4;
    private static final int QUERY_SHARE_URL_SUCCESS = 5;


    /**
     * Carousel inside bannerLl; initView hides the container, and only loadBanner with a non-empty
     * list shows it again.
     */
    @BindView(R.id.banner)
    Banner banner;

    /**
     * Header and body of the flash-sale section; initData shows it only when goodsList has items,
     * and tapping it opens SecKillAct with activityId.
     */
    @BindView(R.id.jrbq_ll)
    LinearLayout jrbqLl;

    /**
     * Flash-sale grid, four cells per row, showing configBeans through configCommonAdapter.
     */
    @BindView(R.id.vp)
    RecyclerView configRv;
    /**
     * Pull-to-refresh container. Refresh reloads page 1 of the recommended list, and auto
     * load-more asks for currentPage; both indicators are closed again by mHandler and by the
     * query callbacks.
     */
    @BindView(R.id.fragment_youxuanjingxuan_goods_refreshview)
    SmartRefreshLayout refreshView;
    /**
     * Bound to recommendRv in initView, so showSuccess and showEmpty switch between the
     * recommended list and an empty-state view.
     */
    @BindView(R.id.error_layout)
    DefineErrorLayout errorLayout;
    /**
     * Recommended goods, one per row with a divider, filled page by page from recommendBeans.
     */
    @BindView(R.id.rv_shopping)
    RecyclerView recommendRv;
    @BindView(R.id.banner_ll)
    FrameLayout bannerLl;

    /**
     * Shows the flash-sale count as "N items about to sell out", set only when the section is
     * shown.
     */
    @BindView(R.id.tv_seckill)
    TextView seckillTv;

    /**
     * New-user goods grid, four per row.
     */
    @BindView(R.id.rv_xkzs)
    RecyclerView rvXkzs;
    /**
     * Presale section, hidden by initData when preSaleGoodsList is empty.
     */
    @BindView(R.id.llc_pre_sale)
    LinearLayout llcPreSale;
    /**
     * Shows the new-user count; tapping it opens NewUserGoodsAct with activityId.
     */
    @BindView(R.id.tv_xkzs_num)
    TextView tvXkzsNum;
    /**
     * Shows "all N presale goods"; tapping it opens PreSaleGoodsAct with activityId.
     */
    @BindView(R.id.tv_pre_sale_num)
    TextView tvPreSaleNum;
    /**
     * New-user section, hidden by initData when newUserGoodsList is empty.
     */
    @BindView(R.id.llc_xkzs)
    LinearLayout llcXkzs;
    /**
     * Presale goods grid, four per row.
     */
    @BindView(R.id.rv_pre_sale)
    RecyclerView rvPreSale;

    /**
     * Adapter for the flash-sale grid. Its click handlers refer back to it to rebind the tapped
     * cell.
     */
    private CommonAdapter<YxGoodsListBean> configCommonAdapter;

    /**
     * Holds the flash-sale rows shown by configCommonAdapter. initData clears it and copies
     * goodsList into it, so later replacement of goodsList by a setter does not touch what the
     * grid holds.
     */
    private List<YxGoodsListBean> configBeans = new ArrayList<>();
    /**
     * Recommended rows gathered across pages. A refresh clears it, and each non-empty page is
     * appended.
     */
    private List<YxGoodsListBean> recommendBeans = new ArrayList<>();
    Unbinder unbinder;
    /**
     * Page number sent with the next recommended query. It starts at 1, returns to 1 on refresh,
     * and grows by one after each non-empty page.
     */
    private int currentPage = 1;
    private int sortType = 0;
    private int yongJinFlag = 0;
    private int priceFlag = 0;
    private int saleFlag = 0;
    private CommonAdapter<YxGoodsListBean> recommendAdapter;
    /**
     * Banner title and image, recorded on a banner tap before the share-link query and read when
     * its reply arrives to title the WebViewAct page.
     */
    private String shareTitle;
    private String sharePicture;
    /**
     * Flash-sale goods handed in by setSecKill or setHomeModular; read only once, in initData.
     */
    private List<YxGoodsListBean> goodsList = new ArrayList<>();
    /**
     * New-user goods from setNewUserGoodsList; initData builds their adapter on this list.
     */
    private List<YxGoodsListBean> newUserGoodsList = new ArrayList<>();
    /**
     * Presale goods from setPreSaleGoodsList; initData builds their adapter on this list.
     */
    private List<YxGoodsListBean> preSaleGoodsList = new ArrayList<>();
    private CommonAdapter<YxGoodsListBean> newUserGoodsListCommonAdapter;
    private CommonAdapter<YxGoodsListBean> preSaleGoodsListCommonAdapter;
    /**
     * Count strings from the home result, shown as-is in the section headers, so a null count
     * shows as the text "null".
     */
    private String xkzsCount;
    private String preSaleCount;
    private String secKillCount;
    /**
     * Category from the fragment arguments. When non-empty, it is sent as typeId with typeLevel
     * "1"; otherwise the query carries neither key.
     */
    private String typeId;
    /**
     * Activity id from setSecKill, passed to the flash-sale, new-user and presale pages from both
     * the headers and the cell taps.
     */
    private String activityId;

    /**
     * Takes the flash-sale list, activity id and count from the home result. Must be called before
     * initData, which is the only place goodsList is shown.
     */
    public void setSecKill(YxHomeResult result) {
        goodsList = result.getResult().getActivityInfo().getGoodsList();
        activityId = result.getResult().getActivityInfo().getActivityId();
        secKillCount = result.getResult().getActivityInfo().getCount();
    }

    /**
     * Takes the new-user list and count from the home result; like setSecKill, it only takes
     * effect if called before initData.
     */
    public void setNewUserGoodsList(YxHomeResult result) {
        newUserGoodsList = result.getResult().getNewUserGoods().getNewUserGoodsList();
        xkzsCount = result.getResult().getNewUserGoods().getCount();
    }

    /**
     * Takes the presale list and count from the home result; initData builds the presale adapter
     * on this list and decides whether the section is visible.
     */
    public void setPreSaleGoodsList(YxHomeResult result) {
        preSaleGoodsList = result.getResult().getPreSaleGoods().getPreSaleGoodsList();
        preSaleCount = result.getResult().getPreSaleGoods().getCount();
    }


    /**
     * Bound to the main looper so that network callbacks can pass results to the UI thread. Every
     * message first closes both refresh indicators, guarded because the bound views may already be
     * gone.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (refreshView != null) {
                refreshView.finishLoadmore();
                refreshView.finishRefresh();
            }
            switch (msg.what) {
                case ON_FAIL:
                    toast(R.string.bad_network);
                    break;
                case QUERY_SHARE_URL_SUCCESS: {
                    PddShareUrlBean shareUrlBean = (PddShareUrlBean) msg.obj;
                    // Only resultcode "0" with a non-null result opens a page; any other reply is
                    // dropped without a message.
                    if (!"0".equals(shareUrlBean.getResultcode()) || shareUrlBean.getResult() == null) {
                        return;
                    }

                    String androidUrl = "";
                    // Picks the mobile link when Tools.isPddAvailable reports true for this
                    // context, and the plain link otherwise.
                    if (Tools.isPddAvailable(mContext)) {
                        androidUrl = shareUrlBean.getResult().getMobileUrl();
                    } else {
                        androidUrl = shareUrlBean.getResult().getUrl();
                    }

                    Bundle extras = new Bundle();
                    extras.putString("title", shareTitle);
                    extras.putString("sharePic", sharePicture);
                    // The opened page is told not to show its share control, while still getting
                    // the banner title and image.
                    extras.putBoolean("isShowShare", false);
                    // A non-empty link is wrapped by ContactUtils.getWebViewWapUrl; an empty one
                    // is passed as an empty url instead.
                    extras.putString("url", !TextUtils.isEmpty(androidUrl) ? ContactUtils.getWebViewWapUrl(androidUrl) : "");
                    Intent intent = new Intent(mContext, WebViewAct.class);
                    intent.putExtras(extras);
                    mContext.startActivity(intent);
                }
                break;
            }
        }

    };

    /**
     * Create the fragment through here. onCreate reads typeId from getArguments(), which is null
     * on an instance that never had arguments set.
     */
    public static YouxuanJingXuanFragment newInstance(String typeId) {
        YouxuanJingXuanFragment youxuanJingXuanFragment = new YouxuanJingXuanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("typeId", typeId);
        youxuanJingXuanFragment.setArguments(bundle);
        return youxuanJingXuanFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeId = getArguments().getString("typeId");
    }

    @Override
    public void initParms(Bundle parms) {

    }

    /**
     * Hides the banner until loadBanner decides otherwise, and binds the error layout to the
     * recommended list. The isRegistered guard keeps a second initView from registering twice,
     * which EventBus rejects with an exception; onDestroy removes the registration.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {


        bannerLl.setVisibility(View.GONE);
        errorLayout.bindView(recommendRv);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_youxuan_jingxuan;
    }

    /**
     * Builds all four adapters, fills the three grids from the data already given to the setters,
     * wires the section headers, and starts the first recommended query as a refresh.
     */
    @Override
    protected void initData() {

        // Nested scrolling is turned off on these lists so that the enclosing scroll container
        // does the scrolling rather than each list.
        configRv.setNestedScrollingEnabled(false);
        recommendRv.setNestedScrollingEnabled(false);

        configRv.setLayoutManager(new GridLayoutManager(mContext, 4));
        configRv.addItemDecoration(new GridItemDecoration(mContext, Tools.dp2px(mContext, 2)));
        // Flash-sale cell. Each bind sets button state, image, price and cart count, and replaces
        // the click listeners so they act on the bean now bound to this holder.
        configCommonAdapter = new CommonAdapter<YxGoodsListBean>(mContext, R.layout.item_youxuanjingxuan_tab
                , configBeans) {
            @Override
            public void convert(ViewHolder holder, YxGoodsListBean bean) {
                RoundedImageView typeIv = holder.getView(R.id.type_iv);
                TextView buyBtn = holder.getView(R.id.buy_btn);
                ImageView minusIv = holder.getView(R.id.minus_iv);
                ImageView addIv = holder.getView(R.id.add_iv);
                TextView goodsNumberTv = holder.getView(R.id.goods_number_tv);
                LinearLayout goodsNumberLayout = holder.getView(R.id.goods_number_layout);
                // Square image side: screen width less 45 dp, split four ways. If dp2px(45) gives
                // 135 pixels on a 1080-pixel screen, each side is (1080 - 135) / 4 = 236 pixels
                // after integer division.
                final int imgWidth = (Tools.getScreenWidth(mContext) - (Tools.dp2px(mContext, 45))) / 4;
                // An isSeckill of "0" greys out and disables the button as "not started yet". Any
                // other value, null included, enables it as "add to cart".
                if (TextUtils.equals("0", bean.getIsSeckill())) {
                    buyBtn.setEnabled(false);
                    buyBtn.setText("尚未开始");
                    buyBtn.setBackgroundResource(R.drawable.shape_round100_dadada_bg);
                } else {
                    buyBtn.setEnabled(true);
                    buyBtn.setText("加入购物车");
                    buyBtn.setBackgroundResource(R.drawable.shape_round100_ff314a_bg);
                }

                typeIv.setLayoutParams(new FrameLayout.LayoutParams(imgWidth, imgWidth));
                // The view tag holds the last image URL loaded into this recycled view, so a
                // rebind with the same URL skips a reload, and a new URL replaces the tag after
                // the load is requested.
                String oldUriStr = (String) typeIv.getTag();
                if (!bean.getGoodsImg().equals(oldUriStr)) {
                    Tools.loadImgWithRoundCorners(mContext, bean.getGoodsImg(), typeIv, Tools.dp2px(mContext, 5));
                    typeIv.setTag(bean.getGoodsImg());
                }
                holder.setText(R.id.name_tv, bean.getGoodsName());
                // Builds "￥" plus the flash-sale price and shrinks only the first character to 12
                // dp. For "￥9.9" the span covers index 0 to 1, which is just the currency sign.
                String goodsPrice = "￥" + bean.getSeckillPrice();
                SpannableString ss = new SpannableString(goodsPrice);
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
                ss.setSpan(ass, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView goodsPriceTv = holder.getView(R.id.price_tv);
                goodsPriceTv.setText(ss);

                // The cart count is read back from the local store on every bind and overwrites
                // the bean's count. This is why each click handler only changes the bean, posts an
                // event and rebinds: the shown number ends up as whatever the store holds.
                YxGoodsSaveBean saveBean = MainTabAct.dbTools.getYxGoodsByGoodsId(bean.getGoodsId(), 0);
                if (saveBean != null) {
                    bean.setCartNum(Integer.parseInt(saveBean.getNum()));
                } else {
                    bean.setCartNum(0);
                }

                // With nothing in the cart, the buy button shows; otherwise the quantity stepper
                // replaces it.
                if (bean.getCartNum() == 0) {
                    buyBtn.setVisibility(View.VISIBLE);
                    goodsNumberLayout.setVisibility(View.GONE);
                } else {
                    goodsNumberLayout.setVisibility(View.VISIBLE);
                    buyBtn.setVisibility(View.GONE);
                }
                goodsNumberTv.setText(bean.getCartNum() + "");


                // Lowers the bean's count by one, posts YxMinusClickBean carrying the bean, and
                // rebinds the cell at its current adapter position.
                minusIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bean.setCartNum(bean.getCartNum() - 1);
                        EventBus.getDefault().post(new YxMinusClickBean(bean));
                        configCommonAdapter.notifyItemChanged(holder.getAdapterPosition());
                    }
                });

                addIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stock is checked before the purchase limit, so when both would be
                        // exceeded the stock message wins. For example, with qty "3" and a count
                        // of 3, the next count of 4 is over stock and nothing is posted. A limit
                        // of "-1" skips the limit check; with limit "2" and count 2, the
                        // daily-limit toast shows instead.
                        if ((bean.getCartNum() + 1) > Integer.parseInt(bean.getQty())) {
                            toast("库存不足");
                            return;
                        } else if (!"-1".equals(bean.getLimitedNumber())) {
                            //限购
                            if ((bean.getCartNum() + 1) > Integer.parseInt(bean.getLimitedNumber())) {
                                toast("抱歉，该商品每日最多可购" + bean.getLimitedNumber() + "份，您今日购买数量已达上限");
                                return;
                            }
                        }
                        // Only after both checks pass is the count raised and YxAddClickBean
                        // posted, so a rejected tap leaves the bean and the store untouched.
                        bean.setCartNum(bean.getCartNum() + 1);
                        EventBus.getDefault().post(new YxAddClickBean(bean));
                        configCommonAdapter.notifyItemChanged(holder.getAdapterPosition());
                    }
                });
                // The buy button runs the same stock and limit checks as the plus control. It is
                // only visible while the count is 0, so a successful tap swaps it for the stepper
                // on rebind.
                buyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((bean.getCartNum() + 1) > Integer.parseInt(bean.getQty())) {
                            toast("库存不足");
                            return;
                        } else if (!"-1".equals(bean.getLimitedNumber())) {
                            //限购
                            if ((bean.getCartNum() + 1) > Integer.parseInt(bean.getLimitedNumber())) {
                                toast("抱歉，该商品每日最多可购" + bean.getLimitedNumber() + "份，您今日购买数量已达上限");
                                return;
                            }
                        }
                        bean.setCartNum(bean.getCartNum() + 1);
                        EventBus.getDefault().post(new YxAddClickBean(bean));
                        configCommonAdapter.notifyItemChanged(holder.getAdapterPosition());
                    }
                });

                // A missing or "0" USERKEY counts as logged out and opens the login page with
                // request code 6; a logged-in tap opens the flash-sale page for activityId.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(ContactUtils.USERKEY) || ContactUtils.USERKEY.equals("0")) {
                            startActivityForResult(LoginByCodeAct.class, 6);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("activityId", activityId);
                            startActivity(SecKillAct.class, bundle);
                        }
                    }
                });


            }
        };
        configRv.setAdapter(configCommonAdapter);

        rvXkzs.setLayoutManager(new GridLayoutManager(mContext, 4));
        rvXkzs.addItemDecoration(new GridItemDecoration(mContext, Tools.dp2px(mContext, 2)));
        // New-user cell. It has the same image, count and stepper logic as the flash-sale cell,
        // but shows the new-user price and decides button state from stock instead of isSeckill.
        newUserGoodsListCommonAdapter = new CommonAdapter<YxGoodsListBean>(mContext, R.layout.item_youxuanjingxuan_tab
                , newUserGoodsList) {
            @Override
            public void convert(ViewHolder holder, YxGoodsListBean bean) {
                RoundedImageView typeIv = holder.getView(R.id.type_iv);
                TextView buyBtn = holder.getView(R.id.buy_btn);
                ImageView minusIv = holder.getView(R.id.minus_iv);
                ImageView addIv = holder.getView(R.id.add_iv);
                TextView goodsNumberTv = holder.getView(R.id.goods_number_tv);
                LinearLayout goodsNumberLayout = holder.getView(R.id.goods_number_layout);

                final int imgWidth = (Tools.getScreenWidth(mContext) - (Tools.dp2px(mContext, 45))) / 4;


                typeIv.setLayoutParams(new FrameLayout.LayoutParams(imgWidth, imgWidth));
                String oldUriStr = (String) typeIv.getTag();
                if (!bean.getGoodsImg().equals(oldUriStr)) {
                    Tools.loadImgWithRoundCorners(mContext, bean.getGoodsImg(), typeIv, Tools.dp2px(mContext, 5));
                    typeIv.setTag(bean.getGoodsImg());
                }
                holder.setText(R.id.name_tv, bean.getGoodsName());
                String goodsPrice = "￥" + bean.getPriceNewUser();
                SpannableString ss = new SpannableString(goodsPrice);
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
                ss.setSpan(ass, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView goodsPriceTv = holder.getView(R.id.price_tv);
                goodsPriceTv.setText(ss);

                YxGoodsSaveBean saveBean = MainTabAct.dbTools.getYxGoodsByGoodsId(bean.getGoodsId(), 0);
                if (saveBean != null) {
                    bean.setCartNum(Integer.parseInt(saveBean.getNum()));
                } else {
                    bean.setCartNum(0);
                }

                if (bean.getCartNum() == 0) {
                    buyBtn.setVisibility(View.VISIBLE);
                    goodsNumberLayout.setVisibility(View.GONE);
                } else {
                    goodsNumberLayout.setVisibility(View.VISIBLE);
                    buyBtn.setVisibility(View.GONE);
                }

                // A qty of exactly "0" turns the button into a disabled grey "sold out"; any other
                // qty enables "add to cart". Visibility was already decided above, so this only
                // changes how the button looks.
                if ("0".equals(bean.getQty())) {
                    buyBtn.setEnabled(false);
                    buyBtn.setText("已售罄");
                    buyBtn.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                    buyBtn.setBackgroundResource(R.drawable.shape_round100_ededed_bg);

                } else {
                    buyBtn.setEnabled(true);
                    buyBtn.setText("加入购物车");
                    buyBtn.setBackgroundResource(R.drawable.shape_round100_ff314a_bg);
                }

                goodsNumberTv.setText(bean.getCartNum() + "");


                // Same minus flow as the flash-sale cell, rebinding through the new-user adapter.
                minusIv.setOnClickListener(v -> {
                    bean.setCartNum(bean.getCartNum() - 1);
                    EventBus.getDefault().post(new YxMinusClickBean(bean));
                    newUserGoodsListCommonAdapter.notifyItemChanged(holder.getAdapterPosition());
                });

                // Same stock-then-limit checks as the flash-sale plus control, then the add event
                // and a rebind.
                addIv.setOnClickListener(v -> {
                    if ((bean.getCartNum() + 1) > Integer.parseInt(bean.getQty())) {
                        toast("库存不足");
                        return;
                    } else if (!"-1".equals(bean.getLimitedNumber())) {
                        //限购
                        if ((bean.getCartNum() + 1) > Integer.parseInt(bean.getLimitedNumber())) {
                            toast("抱歉，该商品每日最多可购" + bean.getLimitedNumber() + "份，您今日购买数量已达上限");
                            return;
                        }
                    }
                    bean.setCartNum(bean.getCartNum() + 1);
                    EventBus.getDefault().post(new YxAddClickBean(bean));
                    newUserGoodsListCommonAdapter.notifyItemChanged(holder.getAdapterPosition());
                });
                // The new-user buy button repeats the plus checks so the first item added obeys
                // stock and limit too.
                buyBtn.setOnClickListener(v -> {
                    if ((bean.getCartNum() + 1) > Integer.parseInt(bean.getQty())) {
                        toast("库存不足");
                        return;
                    } else if (!"-1".equals(bean.getLimitedNumber())) {
                        //限购
                        if ((bean.getCartNum() + 1) > Integer.parseInt(bean.getLimitedNumber())) {
                            toast("抱歉，该商品每日最多可购" + bean.getLimitedNumber() + "份，您今日购买数量已达上限");
                            return;
                        }
                    }
                    bean.setCartNum(bean.getCartNum() + 1);
                    EventBus.getDefault().post(new YxAddClickBean(bean));
                    newUserGoodsListCommonAdapter.notifyItemChanged(holder.getAdapterPosition());
                });

                // A logged-out tap opens login with request code 6; otherwise the new-user goods
                // page opens with activityId.
                holder.itemView.setOnClickListener(view -> {
                    if (TextUtils.isEmpty(ContactUtils.USERKEY) || ContactUtils.USERKEY.equals("0")) {
                        startActivityForResult(LoginByCodeAct.class, 6);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("activityId", activityId);
                        startActivity(NewUserGoodsAct.class, bundle);
                    }
                });


            }
        };
        rvXkzs.setAdapter(newUserGoodsListCommonAdapter);

        rvPreSale.setLayoutManager(new GridLayoutManager(mContext, 4));
        rvPreSale.addItemDecoration(new GridItemDecoration(mContext, Tools.dp2px(mContext, 2)));
        // Presale cell. It adds a delivery-date label and sends the buy button straight to a
        // purchase page instead of the cart.
        preSaleGoodsListCommonAdapter = new CommonAdapter<YxGoodsListBean>(mContext, R.layout.item_youxuanjingxuan_tab
                , preSaleGoodsList) {
            @Override
            public void convert(ViewHolder holder, YxGoodsListBean bean) {
                FrameLayout flPreSale = holder.getView(R.id.flPreSale);
                TextView tvTime = holder.getView(R.id.tvTime);
                // The delivery label is made visible on each bind, but its text is only set when a
                // delivery time exists, so it may keep text from an earlier bind of this holder.
                tvTime.setVisibility(View.VISIBLE);
                RoundedImageView typeIv = holder.getView(R.id.type_iv);
                TextView buyBtn = holder.getView(R.id.buy_btn);
                ImageView minusIv = holder.getView(R.id.minus_iv);
                ImageView addIv = holder.getView(R.id.add_iv);
                TextView goodsNumberTv = holder.getView(R.id.goods_number_tv);
                LinearLayout goodsNumberLayout = holder.getView(R.id.goods_number_layout);

                final int imgWidth = (Tools.getScreenWidth(mContext) - (Tools.dp2px(mContext, 45))) / 4;

                // In this grid the button is always enabled as "buy now", whatever the stock.
                buyBtn.setEnabled(true);
                buyBtn.setText("立即购买");
                buyBtn.setBackgroundResource(R.drawable.shape_round100_ff314a_bg);

                typeIv.setLayoutParams(new FrameLayout.LayoutParams(imgWidth, imgWidth));
                if (!TextUtils.isEmpty(bean.getPresaleDeliveryTime())) {
                    // Keeps the part of the delivery time before the first space and puts the ship
                    // label on the next line. A value "X Y" shows "X", then a line break, then the
                    // label.
                    tvTime.setText(bean.getPresaleDeliveryTime().split(" ")[0] + "\n发货");
                }
                String oldUriStr = (String) typeIv.getTag();
                if (!bean.getGoodsImg().equals(oldUriStr)) {
                    Tools.loadImgWithRoundCorners(mContext, bean.getGoodsImg(), typeIv, Tools.dp2px(mContext, 5));
                    typeIv.setTag(bean.getGoodsImg());
                }
                holder.setText(R.id.name_tv, bean.getGoodsName());
                // Presale cells show the plain price, with the same small currency sign as the
                // other grids.
                String goodsPrice = "￥" + bean.getPrice();
                SpannableString ss = new SpannableString(goodsPrice);
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
                ss.setSpan(ass, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView goodsPriceTv = holder.getView(R.id.price_tv);
                goodsPriceTv.setText(ss);

                YxGoodsSaveBean saveBean = MainTabAct.dbTools.getYxGoodsByGoodsId(bean.getGoodsId(), 0);
                if (saveBean != null) {
                    bean.setCartNum(Integer.parseInt(saveBean.getNum()));
                } else {
                    bean.setCartNum(0);
                }

                if (bean.getCartNum() == 0) {
                    buyBtn.setVisibility(View.VISIBLE);
                    goodsNumberLayout.setVisibility(View.GONE);
                } else {
                    goodsNumberLayout.setVisibility(View.VISIBLE);
                    buyBtn.setVisibility(View.GONE);
                }

                goodsNumberTv.setText(bean.getCartNum() + "");


                // Same minus flow, rebinding through the presale adapter.
                minusIv.setOnClickListener(v -> {
                    bean.setCartNum(bean.getCartNum() - 1);
                    EventBus.getDefault().post(new YxMinusClickBean(bean));
                    preSaleGoodsListCommonAdapter.notifyItemChanged(holder.getAdapterPosition());
                });

                // Same stock-then-limit checks before the count is raised and the add event
                // posted.
                addIv.setOnClickListener(v -> {
                    if ((bean.getCartNum() + 1) > Integer.parseInt(bean.getQty())) {
                        toast("库存不足");
                        return;
                    } else if (!"-1".equals(bean.getLimitedNumber())) {
                        //限购
                        if ((bean.getCartNum() + 1) > Integer.parseInt(bean.getLimitedNumber())) {
                            toast("抱歉，该商品每日最多可购" + bean.getLimitedNumber() + "份，您今日购买数量已达上限");
                            return;
                        }
                    }
                    bean.setCartNum(bean.getCartNum() + 1);
                    EventBus.getDefault().post(new YxAddClickBean(bean));
                    preSaleGoodsListCommonAdapter.notifyItemChanged(holder.getAdapterPosition());
                });
                // Buying a presale item does no stock or limit check and posts no cart event. It
                // serialises the whole bean with fastjson as goodsStr for PresaleGoodsBuyAct.
                buyBtn.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("goodsStr", JSON.toJSONString(bean));
                    startActivity(PresaleGoodsBuyAct.class, bundle);
                });

                // A logged-out tap opens login with request code 6; otherwise the presale goods
                // page opens with activityId.
                holder.itemView.setOnClickListener(view -> {
                    if (TextUtils.isEmpty(ContactUtils.USERKEY) || ContactUtils.USERKEY.equals("0")) {
                        startActivityForResult(LoginByCodeAct.class, 6);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("activityId", activityId);
                        startActivity(PreSaleGoodsAct.class, bundle);
                    }

                });


            }
        };
        rvPreSale.setAdapter(preSaleGoodsListCommonAdapter);

        recommendRv.setLayoutManager(new LinearLayoutManager(mContext));
        recommendRv.addItemDecoration(new ItemDecoration(1, ContextCompat.getColor(mContext, R.color.color_ededed), 1));
        // Recommended row. It shows sales, a hot-list or nearby-orders badge, labels, a discount
        // tag, a purchase limit, the chosen price with the original struck through, cart controls
        // and a sold-out overlay.
        recommendAdapter = new CommonAdapter<YxGoodsListBean>(mContext, R.layout.item_pdd_good_list1, recommendBeans) {
            @Override
            public void convert(ViewHolder holder, YxGoodsListBean bean) {
                ImageView goodsIv = holder.getView(R.id.goods_iv);
                TextView buyBtn = holder.getView(R.id.buy_btn);
                ImageView minusIv = holder.getView(R.id.minus_iv);
                ImageView addIv = holder.getView(R.id.add_iv);
                TextView tvTagNew = holder.getView(R.id.tvTagNew);
                LinearLayout goodsNumberLayout = holder.getView(R.id.goods_number_layout);
                TextView tvSaleNum = holder.getView(R.id.tvSaleNum);
                tvSaleNum.setVisibility(View.VISIBLE);
                // A sold count that is empty or "0" shows "sold 0"; any other value is shown as
                // given.
                if (!TextUtils.isEmpty(bean.getSaleCount()) && !bean.getSaleCount().equals("0")) {
                    tvSaleNum.setText("已售" + bean.getSaleCount() + "份");
                } else {
                    tvSaleNum.setText("已售0份");
                }

                String oldUriStr = (String) goodsIv.getTag();
                if (!bean.getGoodsImg().equals(oldUriStr)) {
                    Tools.loadImgWithRoundCorners(mContext, bean.getGoodsImg(), goodsIv, Tools.dp2px(mContext, 5));
                    goodsIv.setTag(bean.getGoodsImg());
                }
                holder.setText(R.id.goodsname_tv, bean.getGoodsName() + " " + bean.getGoodsSpec());
                String hotSaleSort = bean.getHotSaleSort();
                TextView typeTv = holder.getView(R.id.type_tv);
                TextView goodsNumberTv = holder.getView(R.id.goods_number_tv);
                // A hot-sale rank below 11 shows the hot-list badge with the first-type name and
                // rank, and a badge tap opens HotListAct. For example, "3" shows the badge, while
                // "11" or a null rank falls to the nearby-orders branch. The rank is parsed as an
                // int, so it must be numeric when present.
                if (hotSaleSort != null && Integer.parseInt(hotSaleSort) < 11) {
                    holder.setVisible(R.id.hotsale_ll, true);
                    holder.setImageResource(R.id.type_img, R.drawable.yxrm);
                    typeTv.setBackgroundResource(R.drawable.shape_right_round3_fff0e0_bg);
                    typeTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_F55900));

                    typeTv.setText(bean.getFirstTypeName() + "本月热搜榜第" + bean.getHotSaleSort() + "名");

                    holder.setOnClickListener(R.id.hotsale_ll, view -> {
                        startActivity(HotListAct.class);
                    });
                } else {
                    // With no hot rank, the badge shows "N people nearby have ordered" when the
                    // sold count is a non-zero number, and is hidden when it is empty or zero.
                    if (TextUtils.isEmpty(bean.getSaleCount()) || Integer.parseInt(bean.getSaleCount()) == 0) {
                        holder.setVisible(R.id.hotsale_ll, false);
                    } else {
                        holder.setVisible(R.id.hotsale_ll, true);
                        holder.setImageResource(R.id.type_img, R.drawable.yxfj);
                        typeTv.setBackgroundResource(R.drawable.shape_right_round3_fff3f3_bg);
                        typeTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff314a));
                        typeTv.setText("附近已有" + bean.getSaleCount() + "人下单");
                    }

                }

                // Joins the non-empty labels, putting a space before the second and third. With
                // only the second label "A", the text is " A", leading space included. When the
                // result is empty, the label view is hidden.
                StringBuffer stringBuffer = new StringBuffer("");
                if (!TextUtils.isEmpty(bean.getFirstLabel())) {
                    stringBuffer.append(bean.getFirstLabel());
                }

                if (!TextUtils.isEmpty(bean.getSecondLabel())) {
                    stringBuffer.append(" " + bean.getSecondLabel());
                }

                if (!TextUtils.isEmpty(bean.getThirdLabel())) {
                    stringBuffer.append(" " + bean.getThirdLabel());
                }

                if (TextUtils.isEmpty(stringBuffer.toString())) {
                    holder.setVisible(R.id.lable_tv, false);
                } else {
                    holder.setVisible(R.id.lable_tv, true);
                    holder.setText(R.id.lable_tv, stringBuffer.toString());
                }

                // Flash-sale goods show the flash-sale tag. Goods with a new-user id take their
                // tag from the new-user discount fields, and other goods from the regular ones.
                // Price strategy "1" shows the amount saved in yuan, "2" shows the discount rate,
                // and any other value leaves the text as it was.
                if ("1".equals(bean.getIsSeckill())) {
                    holder.setVisible(R.id.discount_tv, true);
                    holder.setVisible(R.id.jiao, true);
                    holder.setText(R.id.discount_tv, "秒杀价");
                } else if (!TextUtils.isEmpty(bean.getGoodsYNewUserId())) {

                    if ("1".equals(bean.getPriceStrategy())) {
                        holder.setText(R.id.discount_tv, "已省" + bean.getDiscountAmountNewUser() + "元");
                    } else if ("2".equals(bean.getPriceStrategy())) {
                        holder.setText(R.id.discount_tv, bean.getDiscountRateNewUser() + "折");
                    }
                } else {

                    if ("1".equals(bean.getPriceStrategy())) {
                        holder.setText(R.id.discount_tv, "已省" + bean.getDiscountAmount() + "元");
                    } else if ("2".equals(bean.getPriceStrategy())) {
                        holder.setText(R.id.discount_tv, bean.getDiscountRate() + "折");
                    }
                    holder.setVisible(R.id.discount_tv, true);
                    holder.setVisible(R.id.jiao, true);
                }
                // A limit of "-1" means no limit and hides the label; any other value shows "limit
                // N".
                if ("-1".equals(bean.getLimitedNumber())) {
                    holder.setVisible(R.id.limit_tv, false);
                } else {
                    holder.setVisible(R.id.limit_tv, true);

                    holder.setText(R.id.limit_tv, "限购" + bean.getLimitedNumber() + "份");
                }

                // Price choice: a non-empty new-user price wins and shows the new tag. Otherwise
                // the flash-sale price is used when isSeckill is "1", and the regular price in all
                // other cases.
                tvTagNew.setVisibility(View.GONE);
                String goodPrice = "";
                if (!TextUtils.isEmpty(bean.getPriceNewUser())) {
                    tvTagNew.setVisibility(View.VISIBLE);
                    goodPrice = bean.getPriceNewUser();
                } else {
                    goodPrice = "1".equals(bean.getIsSeckill()) ? bean.getSeckillPrice() : bean.getPrice();
                }
                String goodsPrice = "￥" + goodPrice;
                SpannableString ss = new SpannableString(goodsPrice);
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
                ss.setSpan(ass, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView goodsPriceTv = holder.getView(R.id.price_tv);
                goodsPriceTv.setText(ss);

                TextView tvOldPrice = holder.getView(R.id.old_Price_tv);
                tvOldPrice.setText("￥" + bean.getOriginalPrice());
                // setFlags replaces all paint flags with the strike-through, so anti-aliasing is
                // turned back on in the next line.
                tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvOldPrice.getPaint().setAntiAlias(true);

                // As in the grids, the stored cart count overwrites the bean's count on every
                // bind.
                YxGoodsSaveBean saveBean = MainTabAct.dbTools.getYxGoodsByGoodsId(bean.getGoodsId(), 0);
                if (saveBean != null) {
                    bean.setCartNum(Integer.parseInt(saveBean.getNum()));
                } else {
                    bean.setCartNum(0);
                }

                if (bean.getCartNum() == 0) {
                    buyBtn.setVisibility(View.VISIBLE);
                    goodsNumberLayout.setVisibility(View.GONE);
                } else {
                    goodsNumberLayout.setVisibility(View.VISIBLE);
                    buyBtn.setVisibility(View.GONE);
                }

                // Session "2", or session "1" for a flash-sale item, counts as on sale: sold out
                // when qty is "0", otherwise add to cart or the stepper, depending on the count.
                // Session "3" shows "not started yet" in grey. The button's enabled state is not
                // changed in any of these branches.
                if ("2".equals(bean.getSessionStatus()) || ("1".equals(bean.getSessionStatus()) && "1".equals(bean.getIsSeckill()))) {
                    if ("0".equals(bean.getQty())) {
                        buyBtn.setText("已售罄");
                        buyBtn.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                        buyBtn.setBackgroundResource(R.drawable.shape_round100_ededed_bg);
                    } else {
                        if (bean.getCartNum() == 0) {
                            buyBtn.setVisibility(View.VISIBLE);
                            goodsNumberLayout.setVisibility(View.GONE);

                            buyBtn.setText("加入购物车");
                            buyBtn.setTextColor(ContextCompat.getColor(mContext, R.color.color_ffffff));
                            buyBtn.setBackgroundResource(R.drawable.shape_round100_ff314a_bg);
                        } else {
                            goodsNumberLayout.setVisibility(View.VISIBLE);
                            buyBtn.setVisibility(View.GONE);
                        }

                    }

                } else if ("3".equals(bean.getSessionStatus())) {
                    buyBtn.setText("尚未开始");
                    buyBtn.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                    buyBtn.setBackgroundResource(R.drawable.shape_round100_ededed_bg);
                }

                goodsNumberTv.setText(bean.getCartNum() + "");

                // Same minus flow, rebinding through the recommended adapter.
                minusIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bean.setCartNum(bean.getCartNum() - 1);
                        EventBus.getDefault().post(new YxMinusClickBean(bean));
                        recommendAdapter.notifyItemChanged(holder.getAdapterPosition());

                    }
                });

                // Same stock-then-limit checks as the grid plus controls.
                addIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((bean.getCartNum() + 1) > Integer.parseInt(bean.getQty())) {
                            toast("库存不足");
                            return;
                        } else if (!"-1".equals(bean.getLimitedNumber())) {
                            //限购
                            if ((bean.getCartNum() + 1) > Integer.parseInt(bean.getLimitedNumber())) {
                                toast("抱歉，该商品每日最多可购" + bean.getLimitedNumber() + "份，您今日购买数量已达上限");
                                return;
                            }
                        }
                        bean.setCartNum(bean.getCartNum() + 1);
                        EventBus.getDefault().post(new YxAddClickBean(bean));
                        recommendAdapter.notifyItemChanged(holder.getAdapterPosition());
                    }
                });
                // The buy button ignores taps while qty is "0", which matches its sold-out look.
                // Otherwise it runs the same checks; here the rebind is requested before the event
                // is posted.
                buyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!"0".equals(bean.getQty())) {
                            if ((bean.getCartNum() + 1) > Integer.parseInt(bean.getQty())) {
                                toast("库存不足");
                                return;
                            } else if (!"-1".equals(bean.getLimitedNumber())) {
                                //限购
                                if ((bean.getCartNum() + 1) > Integer.parseInt(bean.getLimitedNumber())) {
                                    toast("抱歉，该商品每日最多可购" + bean.getLimitedNumber() + "份，您今日购买数量已达上限");
                                    return;
                                }
                            }
                            bean.setCartNum(bean.getCartNum() + 1);
                            recommendAdapter.notifyItemChanged(holder.getAdapterPosition());
                            EventBus.getDefault().post(new YxAddClickBean(bean));
                        }

                    }
                });

                // Sold-out rows ignore taps. Otherwise a logged-out user gets the login page with
                // request code 6, and a logged-in user gets the goods detail page for goodsId.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!"0".equals(bean.getQty())) {
                            if (TextUtils.isEmpty(ContactUtils.USERKEY) || ContactUtils.USERKEY.equals("0")) {
                                startActivityForResult(LoginByCodeAct.class, 6);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("goodsId", bean.getGoodsId());
                                startActivity(YouXuanGoodsDetailAct.class, bundle);
                            }
                        }
                    }
                });

                // Runs last so that it overrides everything above. Zero stock forces the sold-out
                // button and the overlay even when the cart already holds this item, and hides the
                // stepper.
                if ("0".equals(bean.getQty())) {

                    buyBtn.setVisibility(View.VISIBLE);
                    goodsNumberLayout.setVisibility(View.GONE);

                    buyBtn.setText("已售罄");
                    buyBtn.setTextColor(ContextCompat.getColor(mContext, R.color.color_606060));
                    buyBtn.setBackgroundResource(R.drawable.shape_round100_ededed_bg);
                    holder.setVisible(R.id.sellout_view, true);
                    holder.setVisible(R.id.sellout_iv, true);
                } else {
                    holder.setVisible(R.id.sellout_view, false);
                    holder.setVisible(R.id.sellout_iv, false);
                }


            }
        };
        // Must be set before setAdapter, since RecyclerView refuses to change stable-id mode once
        // the adapter has observers.
        recommendAdapter.setHasStableIds(true);
        recommendRv.setAdapter(recommendAdapter);

        // 自动加载更多
        refreshView.setEnableAutoLoadmore(true);
        // Load-more requests currentPage as it stands; refresh resets to page 1 and clears the
        // rows first.
        refreshView.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                queryPddGoodsList(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                queryPddGoodsList(true);
            }
        });

        // The flash-sale section shows only with at least one item. Its rows are copied into
        // configBeans rather than bound to goodsList itself.
        if (goodsList.size() > 0) {
            seckillTv.setText(secKillCount + "个商品即将抢完");
            jrbqLl.setVisibility(View.VISIBLE);
            configBeans.clear();
            configBeans.addAll(goodsList);
            configCommonAdapter.setDatas(configBeans);
            configCommonAdapter.notifyDataSetChanged();
        } else {
            jrbqLl.setVisibility(View.GONE);
        }

        // The new-user section shows only when the list given to setNewUserGoodsList has items,
        // with the count in its header.
        if (newUserGoodsList.size() > 0) {
            llcXkzs.setVisibility(View.VISIBLE);
            tvXkzsNum.setText(xkzsCount + "个商品即将抢完");
            newUserGoodsListCommonAdapter.setDatas(newUserGoodsList);
            newUserGoodsListCommonAdapter.notifyDataSetChanged();
        } else {
            llcXkzs.setVisibility(View.GONE);
        }

        // The presale section shows only when its list has items, with the header reading "all N
        // presale goods".
        if (preSaleGoodsList.size() > 0) {
            llcPreSale.setVisibility(View.VISIBLE);
            tvPreSaleNum.setText("全部" + preSaleCount + "个预售商品");
            preSaleGoodsListCommonAdapter.setDatas(preSaleGoodsList);
            preSaleGoodsListCommonAdapter.notifyDataSetChanged();
        } else {
            llcPreSale.setVisibility(View.GONE);
        }

        // The section headers open the full lists without the login check that the cell taps
        // perform.
        jrbqLl.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("activityId", activityId);
            startActivity(SecKillAct.class, bundle);
        });

        tvXkzsNum.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("activityId", activityId);
            startActivity(NewUserGoodsAct.class, bundle);
        });

        tvPreSaleNum.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("activityId", activityId);
            startActivity(PreSaleGoodsAct.class, bundle);
        });
        // The first load runs as a refresh, so it shows the loading view and starts from page 1.
        queryPddGoodsList(true);
    }


    /**
     * 查询拼多多推广链接
     */
    private void queryPddExtensionUrl(int type, String goodsIdStr) {
        // Builds the share-link request. Type 0 sends type "0" and a one-item themeIdList holding
        // the id; any other type sends goodsIdStr itself as the type, with no list.
        List<String> goodsIdList = new ArrayList<>();
        goodsIdList.add(goodsIdStr);

        HashMap<String, Object> paramsMap = new HashMap<>();
        if (type == 0) {
            paramsMap.put("type", "0");
            paramsMap.put("themeIdList", goodsIdList);
        } else {
            paramsMap.put("type", goodsIdStr);
        }

        // The reply is handed to mHandler, whose main-looper thread opens the page. A failed call,
        // a non-success status or an IOException while reading the body all end in ON_FAIL and a
        // network-error toast.
        OkHttpUtils.getInstance().doPostWithObject("http://read.example/read_interface/cmd/", "pdd", "queryPddExtensionUrl", paramsMap, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(ON_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // The body can be read only once, so it is parsed straight from this
                        // string.
                        PddShareUrlBean shareUrlBean = JSON.parseObject(response.body().string(), PddShareUrlBean.class);
                        android.os.Message message = mHandler.obtainMessage();
                        message.obj = shareUrlBean;
                        message.what = QUERY_SHARE_URL_SUCCESS;
                        message.sendToTarget();
                    } else {
                        mHandler.sendEmptyMessage(ON_FAIL);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(ON_FAIL);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
    }

    /**
     * Fills the carousel from the theme list. URLs and titles are collected in the list's order,
     * so a click position indexes straight back into columnlistBeen.
     */
    private void loadBanner(List<PddMainResultBean.ResultBean.ThemeListBean> columnlistBeen) {
        if (columnlistBeen.size() == 0) {
            bannerLl.setVisibility(View.GONE);
        } else {
            bannerLl.setVisibility(View.VISIBLE);
        }

        List<String> arrayUrls = new ArrayList<String>();
        List<String> arrayTitles = new ArrayList<String>();


        for (PddMainResultBean.ResultBean.ThemeListBean columnListBean : columnlistBeen) {
            arrayUrls.add(columnListBean.getImageUrl());
            arrayTitles.add(columnListBean.getName());
        }
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                PddMainResultBean.ResultBean.ThemeListBean bean = columnlistBeen.get(position);
                shareTitle = bean.getName();
                sharePicture = bean.getImageUrl();
                if (TextUtils.isEmpty(ContactUtils.USERKEY) || TextUtils.equals("0", ContactUtils.USERKEY)) {
                    startActivityForResult(LoginByCodeAct.class, 6);
                } else {
                    queryPddExtensionUrl(0, bean.getId() + "");
                }
            }
        });
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(arrayUrls);
        banner.setBannerTitles(arrayTitles);
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        banner.start();
    }


    /**
     * Banner image loader that fills the frame with centre crop. It treats the path as a String,
     * so setImages must be given a list of strings, as loadBanner does.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Tools.loadImg(context, (String) path, imageView);

        }


    }

    /**
     * Replaces the flash-sale list directly; like setSecKill, it only shows if called before
     * initData.
     */
    public void setHomeModular(List<YxGoodsListBean> yxGoodsListBeanList) {
        goodsList = yxGoodsListBeanList;
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    /**
     * 查询优选分类商品列表
     */
    private void queryPddGoodsList(boolean isRefresh) {
        if (isRefresh) {
            showLoading();
            recommendBeans.clear();
            currentPage = 1;
            refreshView.setLoadmoreFinished(false);
        }
        HashMap<String, Object> paramsMap = new HashMap<>();
        if (!TextUtils.isEmpty(typeId)) {

            paramsMap.put("typeId", typeId);
            paramsMap.put("typeLevel", "1");
        }
        paramsMap.put("page", currentPage);
        paramsMap.put("pageSize", "10");
        OkHttpUtils.getInstance().doPostWithObject("http://read.example/read_interface/cmd/", "goods", "queryYXGoodsForType", paramsMap, new OkHttpListener() {

            @Override
            public void success(String resultBack) {
                final YxGoodsListResultBean pddRecommendGoodsBean = JSON.parseObject(resultBack, YxGoodsListResultBean.class);

                // Only resultcode "0" is handled as success; any other code shows resultdesc as a
                // toast and leaves the rows unchanged.
                if (pddRecommendGoodsBean.getResultcode().equals("0")) { //操作成功

                    if (pddRecommendGoodsBean.getResult().getList() != null) {
                        if (pddRecommendGoodsBean.getResult().getList().size() > 0) {
                            errorLayout.showSuccess();
                            // The page number only moves forward after a non-empty page. An empty
                            // reply after earlier pages keeps the list and ends load-more.
                            currentPage++;
                            recommendBeans.addAll(pddRecommendGoodsBean.getResult().getList());
                            recommendAdapter.setDatas(recommendBeans);
                            recommendAdapter.notifyDataSetChanged();
                        } else if (currentPage > 1) {
                            refreshView.finishLoadmore(0, true, true);
                        } else {
                            errorLayout.showEmpty();
                            errorLayout.setEmptyTextView("暂无数据");
                        }

                    }
                    // Load-more also ends once the rows held equal the server's total. With a
                    // count of 23 and pages of 10, the third page brings the rows to 23 and stops
                    // further requests.
                    if (recommendAdapter.getDatas().size() == pddRecommendGoodsBean.getResult().getCount()) {
                        refreshView.finishLoadmore(0, true, true); // 已加载数量等于总数时不再加载更多
                    }
                } else {
                    toast(pddRecommendGoodsBean.getResultdesc());
                }
                // Both indicators are closed here whether the reply succeeded or not, and again in
                // end(), which also runs after a failure, so the spinner never stays stuck.
                refreshView.finishRefresh();
                refreshView.finishLoadmore();
            }

            // A connection failure and a server-side failure both show their message as a toast;
            // end then hides the loading view and closes the indicators.
            @Override
            public void connectFail(String e) {
                toast(e);
            }

            @Override
            public void start() {
            }

            @Override
            public void end() {
                hideLoading();
                if (refreshView != null) {
                    refreshView.finishRefresh();
                    refreshView.finishLoadmore();
                }
            }

            @Override
            public void fail(String errorCode, String msg) {
                toast(msg);
            }

            @Override
            public void logout() {

            }
        });
    }

    /**
     * Redraws the new-user, recommended and flash-sale lists. Each bind re-reads cart counts from
     * the local store, so the counts shown follow the latest stored values.
     */
    public void refreshList() {
        if (newUserGoodsListCommonAdapter != null) {
            newUserGoodsListCommonAdapter.notifyDataSetChanged();
        }
        if (recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
        if (configCommonAdapter != null) {
            configCommonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Subscribes to every posted type, including the add and minus events this fragment posts
     * itself, but acts only on RefreshJingXuanFragment.
     */
    @Subscribe
    public void doEvent(Object object) {
        if (object instanceof RefreshJingXuanFragment) {
            refreshList();
        }
    }

    /**
     * Removes the EventBus registration made in initView, so a destroyed fragment no longer
     * receives events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
