/*
 * Runs one store screen. Each time it resumes, it posts the user's chosen address or located
 * coordinates to the home query and fills the store header and a left category list. When the
 * response carries activity goods, a synthetic "-1" flash-sale category is put in front of that
 * list. It then loads the first category's goods into the right list and rebuilds the cart from
 * the local database. Every plus, minus and buy tap, whether from the category list, the cart
 * popup or the search results, follows the same steps: check stock and daily limit, change the
 * bean's cartNum, sync the static shopCarGoods list, write or delete the database row, and
 * recompute totals in calCartGoodsPrice. The cart popup slides open and shut with paired
 * animators, and checkout passes the checked items and the store's freight fields to the commit
 * screen.
 */
package com.norsalia.users.activitys.youxuan;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.nex3z.flowlayout.FlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.norsalia.users.R;
import com.norsalia.users.activitys.LoginByCodeAct;
import com.norsalia.users.activitys.MainTabAct;
import com.norsalia.users.adapters.WYxLeftRecyclerAdapter;
import com.norsalia.users.adapters.YouxuanShopCarAdapter;
import com.norsalia.users.adapters.YxRightRecyclerAdapter;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.beans.ShopCarCheckStatusChanged;
import com.norsalia.users.beans.YouXuanGoodResultBean;
import com.norsalia.users.beans.YxGoodsListBean;
import com.norsalia.users.beans.YxGoodsListResultBean;
import com.norsalia.users.beans.YxGoodsSaveBean;
import com.norsalia.users.beans.YxSearchBean;
import com.norsalia.users.beans.YxShopBean;
import com.norsalia.users.db.SPreUtils;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.tools.CalculateUtils;
import com.norsalia.users.tools.ShareUtils;
import com.norsalia.users.tools.Tools;
import com.norsalia.users.ui.ClearEditText;
import com.norsalia.users.ui.DefineErrorLayout;
import com.norsalia.users.ui.MaxHeightLinearLayout;
import com.norsalia.users.ui.NoticeDialog;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the left adapter's type-click callback, so category taps arrive in onTypeClick with
 * the tapped index into typeList.
 */
public class WYouxuanAct extends BaseActivity implements WYxLeftRecyclerAdapter.OnTypeClickListener {


    @BindView(R.id.shopcar_icon_iv)
    ImageView shopcarIconIv;
    @BindView(R.id.shopcar_icon_layout)
    FrameLayout shopcarIconLayout;
    @BindView(R.id.shopcar_jiesuan_layout)
    FrameLayout shopcarJiesuanLayout;
    @BindView(R.id.shopcar_jiesuan_left_main_layout)
    LinearLayout shopcarJiesuanLeftMainLayout;
    @BindView(R.id.shopcar_icon_number_tv)
    TextView shopcarIconNumberTv;
    @BindView(R.id.shopcar_jiesuan_tv)
    TextView shopcarJiesuanTv;
    @BindView(R.id.shopcar_list_rv)
    RecyclerView shopcarListRv;
    @BindView(R.id.total_tv)
    TextView totalTv;
    @BindView(R.id.discount_tv)
    TextView discountTv;
    @BindView(R.id.freight_tv)
    TextView freightTv;
    @BindView(R.id.shop_cart_list_layout)
    LinearLayout shopCartListLayout;
    @BindView(R.id.shopcar_list_clear_tv)
    TextView shopcarListClearTv;
    @BindView(R.id.shopcar_list_background_layout)
    FrameLayout shopcarListBackgroundLayout;
    @BindView(R.id.shopcar_jiesuan_main_layout)
    LinearLayout shopcarJiesuanMainLayout;
    @BindView(R.id.shopcar_list_max_linear_layout)
    MaxHeightLinearLayout shopcarListMaxLinearLayout;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.shop_layout)
    LinearLayout shopLayout;
    @BindView(R.id.head_img)
    ImageView headImg;
    @BindView(R.id.shop_name_tv)
    TextView shopNameTv;
    @BindView(R.id.sale_tv)
    TextView saleTv;
    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.left_rv)
    RecyclerView leftRv;
    @BindView(R.id.right_rv)
    RecyclerView rightRv;
    @BindView(R.id.errorLayout)
    DefineErrorLayout errorLayout;
    @BindView(R.id.refresh_srv)
    SmartRefreshLayout refreshSrv;
    @BindView(R.id.shop_title_tv)
    TextView shopTitleTv;
    @BindView(R.id.search_iv)
    ImageView searchIv;
    @BindView(R.id.search_layout)
    FrameLayout searchLayout;
    @BindView(R.id.search_back_iv)
    ImageView searchBackIv;
    @BindView(R.id.search_et)
    ClearEditText searchEt;
    @BindView(R.id.search_tv)
    TextView searchTv;


    @BindView(R.id.goods_rv)
    RecyclerView goodsRv;
    @BindView(R.id.hot_search_ll)
    LinearLayout hotSearchLl;
    @BindView(R.id.search_top_et)
    TextView searchTopEt;
    @BindView(R.id.hot_search_flag_fl)
    FlowLayout hotSearchFlagFl;

    @BindView(R.id.share_iv)
    ImageView shareIv;
    @BindView(R.id.head_bg_iv)
    ImageView headBgIv;

    /**
     * Page counter for the search request. A first query resets it to 1, and it advances only
     * while fewer rows are shown than the server's count. A successful category load also
     * increments it, although that request sends page 1 as a fixed value.
     */
    private int currentPage = 1;
    private YxRightRecyclerAdapter rightAdapter;

    /**
     * Backs the right list while the flash-sale category is shown, and each category load appends
     * to it. Clearing the cart walks this list to zero the cartNum of every bean in it.
     */
    private List<YxGoodsListBean> rightBeans = new ArrayList<>();
    /**
     * Index of the last tapped category in typeList.
     */
    private int typePos = 0;
    /**
     * Id of the category currently shown. The value "-1" marks the synthetic flash-sale entry,
     * whose goods come from secKillList instead of a network query.
     */
    private String typeId;
    /**
     * Category list from the last home response, with the flash-sale entry inserted at index 0
     * when activity goods exist.
     */
    private List<YxShopBean.Type> typeList = new ArrayList<>();
    /**
     * Cart rows of goods type 1 read from the local database. getShopCartGoodsInDb replaces the
     * whole list each time it runs.
     */
    private ArrayList<YxGoodsSaveBean> goodsSaveBeen = new ArrayList<>();
    /**
     * Static, so its contents belong to the class and outlive any one instance of this screen. A
     * bean added from a goods list is the very object that list shows, which is why a count change
     * made in one place appears in the other.
     */
    public static List<YxGoodsListBean> shopCarGoods = new ArrayList<>();
    /**
     * Static map from goods id to quantity string. It is rebuilt from the database before the cart
     * ids are sent to the server, so the fetched beans can get their counts back.
     */
    public static Map<String,String> goodsIdNumMap = new HashMap<>();

    private YouxuanShopCarAdapter shopCarAdapter;
    /**
     * Activity goods from the home response, shown when the "-1" category is chosen.
     */
    private List<YxGoodsListBean> secKillList = new ArrayList<>();

    //搜索页
    private boolean isSearchShow;
    /**
     * A hint equal to this text counts as no hint in onSearchClick, so an empty box showing only
     * this prompt is rejected with a toast.
     */
    private String DEFAULT_SEARCH_HINT = "请输入商品名称";
    /**
     * Search results gathered across pages. A first query clears it; each later page is appended.
     */
    private List<YxGoodsListBean> recommendDatas = new ArrayList<>();
    /**
     * Search word chosen in onSearchClick from the typed text or the hint.
     */
    private String keyWords = "";
    /**
     * Store info from the last successful home query. commit and share return without acting while
     * it is null.
     */
    private YxShopBean.ShopInfo shopInfo;
    private YxRightRecyclerAdapter searchAdapter;
    /**
     * Delivery fee as a decimal string. It falls back to "0" when the store gives none, and
     * calCartGoodsPrice reads it with Double.parseDouble, so it must stay numeric.
     */
    private String freight = "0";
    /**
     * Cache of the last loaded goods per category, keyed by typeId. It is written on each
     * non-empty load and read straight back to feed the right adapter.
     */
    private Map<String, List<YxGoodsListBean>> goodsMap = new HashMap<>();


    @Override
    public int getLayout() {
        return R.layout.act_w_youxuan;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the EventBus registration below, so an incoming check-status
        // event finds its text views in place.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so that no events are delivered after the screen
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**购物车勾选状态改变*/
    @Subscribe
    public void onCheckStatusChanged(ShopCarCheckStatusChanged event) {
        // A checkbox toggled in the cart popup only flips the bean's checked flag. Totals, the
        // badge and the new-user price choice are therefore all recomputed from shopCarGoods.
        calCartGoodsPrice(shopCarGoods);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the store, the categories and the cart whenever the screen comes back to the
        // front, so the cart is rebuilt from the database each time.
        queryYxDispatchHome();
    }

    @Override
    public void initView(View view) {
        //沉侵式状态栏
        setTransBar(true);

        // The error layout is bound to the refresh layout so that its empty and success states
        // stand in for that view. Only the search flow in queryData switches between them.
        errorLayout.bindView(refreshSrv);
        errorLayout.setEmptyTextView("暂无商品");

        // Each view registered here has a matching id case in widgetClick.
        shopcarJiesuanLeftMainLayout.setOnClickListener(this);
        shopcarIconLayout.setOnClickListener(this);
        shopcarListClearTv.setOnClickListener(this);
        shopcarJiesuanTv.setOnClickListener(this);

        searchIv.setOnClickListener(this);
        searchBackIv.setOnClickListener(this);
        searchTv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        shopcarListBackgroundLayout.setOnClickListener(this);
        shopcarJiesuanTv.setText("去下单");
        backIv.setOnClickListener(this);

        // The right list and the search list get 1px dividers; the left category list gets none.
        rightRv.setLayoutManager(new LinearLayoutManager(mContext));
        rightRv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.color_ededed)).size(1).build());
        leftRv.setLayoutManager(new LinearLayoutManager(this));
        goodsRv.setLayoutManager(new LinearLayoutManager(this));
        goodsRv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.color_ededed)).size(1).build());
    }

    @Override
    public void doBusiness(Context mContext) {
        // Auto load-more is off, so further search pages load only on an explicit pull. Both pull
        // directions rerun queryData, which refuses to run while the search box is empty.
        refreshSrv.setEnableAutoLoadmore(false);
        refreshSrv.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                queryData(true);
            }

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                queryData(false);
            }
        });

        rightAdapter = new YxRightRecyclerAdapter(mContext,1);
        // Handlers for the category goods list. onItemClick is empty here, so tapping a row in
        // this list opens nothing.
        rightAdapter.setOnGoodsClickListener(new YxRightRecyclerAdapter.OnGoodsClickListener() {
            @Override
            public void onItemClick(YxGoodsListBean goodsBean, int pt) {

            }

            @Override
            public void onBuyClick(YxGoodsListBean goodsBean, int position) {
                // Stock gate, with qty parsed as an integer. At cartNum 4 and qty "5", 4 + 1 = 5
                // passes; at cartNum 5 the tap is refused with a toast and nothing changes.
                if ((goodsBean.getCartNum() + 1) > Integer.parseInt(goodsBean.getQty())) {
                    toast("库存不足");
                    return;
                }

                // A limitedNumber of "-1" skips the daily cap. Otherwise the same +1 test applies:
                // with a limit of "2", the third unit is refused.
                if(!"-1".equals(goodsBean.getLimitedNumber())) {//说明有商品限购
                    //判断这个商品加到购物车中的数量+要加的数量是否超过了限购的数量
                    if ((goodsBean.getCartNum() + 1) > Integer.parseInt(goodsBean.getLimitedNumber())) {
                        toast("抱歉，该商品每日最多可购" + goodsBean.getLimitedNumber() + "份，您今日购买数量已达上限");
                        return;
                    }
                }
                // The bean's own cartNum is the count every other step copies. Only this row of
                // the list is redrawn, by its position.
                goodsBean.setCartNum(goodsBean.getCartNum() + 1);
                rightAdapter.notifyItemChanged(position);
                // contains goes by the bean's equality. When the bean is found, every cart entry
                // with the same goodsId gets the new count, which also covers cart beans that are
                // separate objects fetched from the server.
                if(shopCarGoods.contains(goodsBean)){
                    for (YxGoodsListBean bean : shopCarGoods) {
                        if(bean.getGoodsId().equals(goodsBean.getGoodsId())){
                            bean.setCartNum(goodsBean.getCartNum());
                        }
                    }
                }else{
                    goodsBean.setCartNum(goodsBean.getCartNum());
                    // A new entry is the list's own bean, so later count changes on either side
                    // reach the other.
                    shopCarGoods.add(goodsBean);
                }
                // The row is written first, then totals are recomputed, then the popup list is
                // redrawn if the popup adapter already exists.
                updateDb(goodsBean);
                calCartGoodsPrice(shopCarGoods);
                if(shopCarAdapter!=null){
                    shopCarAdapter.setDatas(shopCarGoods);
                    shopCarAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAddClick(YxGoodsListBean goodsBean, int position) {
                if ((goodsBean.getCartNum() + 1) > Integer.parseInt(goodsBean.getQty())) {
                    toast("库存不足");
                    return;
                }
                if(!"-1".equals(goodsBean.getLimitedNumber())) {//说明有商品限购
                    //判断这个商品加到购物车中的数量+要加的数量是否超过了限购的数量
                    if ((goodsBean.getCartNum() + 1) > Integer.parseInt(goodsBean.getLimitedNumber())) {
                        toast("抱歉，该商品每日最多可购" + goodsBean.getLimitedNumber() + "份，您今日购买数量已达上限");
                        return;
                    }
                }

                goodsBean.setCartNum(goodsBean.getCartNum() + 1);
                rightAdapter.notifyItemChanged(position);
                //购物车弹框中的数据清空
                for (YxGoodsListBean cartGoodsListBean : new ArrayList<>(shopCarGoods)) {
                    if(cartGoodsListBean.getCartNum() == 0){
                        shopCarGoods.remove(cartGoodsListBean);
                    }
                }
                if(shopCarGoods.contains(goodsBean)){
                    for (YxGoodsListBean bean : shopCarGoods) {
                        if(bean.getGoodsId().equals(goodsBean.getGoodsId())){
                            bean.setCartNum(goodsBean.getCartNum());
                        }
                    }
                }else{
                    goodsBean.setCartNum(goodsBean.getCartNum());
                    shopCarGoods.add(goodsBean);
                }
                updateDb(goodsBean);
                calCartGoodsPrice(shopCarGoods);
                if(shopCarAdapter!=null){
                    shopCarAdapter.setDatas(shopCarGoods);
                    shopCarAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMinClick(YxGoodsListBean goodsBean, int position) {
                // Minus has no lower-bound check of its own. The decrement lands on the shared
                // bean, so the cart entry for this object changes with it.
                goodsBean.setCartNum(goodsBean.getCartNum() - 1);
                rightAdapter.notifyItemChanged(position);
                //如果是0的话就从集合中移除掉
                if(goodsBean.getCartNum() == 0){
                    // At zero, the database row is deleted instead of updated and the bean leaves
                    // the cart. The later pass also removes any other zero-count cart entries.
                    MainTabAct.dbTools.delYouCartGoods(goodsBean.getGoodsId(),1);
                    shopCarGoods.remove(goodsBean);
                }else {
                    // A non-zero count is copied to every cart entry with this goodsId, and only
                    // then is the row persisted.
                    for (YxGoodsListBean bean : shopCarGoods) {
                        if (bean.getGoodsId().equals(goodsBean.getGoodsId())) {
                            bean.setCartNum(goodsBean.getCartNum());
                        }
                    }
                    updateDb(goodsBean);
                }
                calCartGoodsPrice(shopCarGoods);
                //清空购物车弹框中的没有值的
                for (YxGoodsListBean cartGoodsListBean : new ArrayList<>(shopCarGoods)) {
                    if(cartGoodsListBean.getCartNum() == 0){
                        shopCarGoods.remove(cartGoodsListBean);
                    }
                }
                if(shopCarAdapter!=null){
                    shopCarAdapter.setDatas(shopCarGoods);
                    shopCarAdapter.notifyDataSetChanged();
                }
            }
        });
        rightRv.setAdapter(rightAdapter);

        shopcarListRv.setLayoutManager(new LinearLayoutManager(mContext));
        shopcarListRv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.color_ededed)).size(1).build());
        // The popup adapter starts on the current static list. Later handlers hand it shopCarGoods
        // again through setDatas, because queryGoodsByIds can replace that list with a new one.
        shopCarAdapter = new YouxuanShopCarAdapter(mContext,shopCarGoods);
        shopCarAdapter.setOnGoodsClickListener(new YouxuanShopCarAdapter.OnGoodsClickListener() {
            @Override
            public void onItemClick(YxGoodsListBean goodsBean, int pt) {
                // An empty user key, or one equal to "0", counts as logged out and opens the code
                // login screen with request code 6. Otherwise the goods id is passed to the detail
                // screen.
                if(TextUtils.isEmpty(ContactUtils.USERKEY) || ContactUtils.USERKEY.equals("0")){
                    startActivityForResult(LoginByCodeAct.class, 6);
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("goodsId", goodsBean.getGoodsId());
                    startActivity(YouXuanGoodsDetailAct.class, bundle);
                }
            }

            @Override
            public void onBuyClick(YxGoodsListBean goodsBean, int position) {
                if ((goodsBean.getCartNum() + 1) > Integer.parseInt(goodsBean.getQty())) {
                    toast("库存不足");
                    return;
                }
                if(!"-1".equals(goodsBean.getLimitedNumber())) {//说明有商品限购
                    //判断这个商品加到购物车中的数量+要加的数量是否超过了限购的数量
                    if ((goodsBean.getCartNum() + 1) > Integer.parseInt(goodsBean.getLimitedNumber())) {
                        toast("抱歉，该商品每日最多可购" + goodsBean.getLimitedNumber() + "份，您今日购买数量已达上限");
                        return;
                    }
                }
                goodsBean.setCartNum(goodsBean.getCartNum() + 1);
                // The whole category list is redrawn because this position belongs to the popup
                // list. The category row shows the new count only when it holds the same bean
                // object.
                rightAdapter.notifyDataSetChanged();
                //购物车弹框中的数据清空
                for (YxGoodsListBean cartGoodsListBean : new ArrayList<>(shopCarGoods)) {
                    if(cartGoodsListBean.getCartNum() == 0){
                        shopCarGoods.remove(cartGoodsListBean);
                    }
                }
                if(shopCarGoods.contains(goodsBean)){
                    for (YxGoodsListBean bean : shopCarGoods) {
                        if(bean.getGoodsId().equals(goodsBean.getGoodsId())){
                            bean.setCartNum(goodsBean.getCartNum());
                        }
                    }
                }else{
                    goodsBean.setCartNum(goodsBean.getCartNum());
                    shopCarGoods.add(goodsBean);
                }
                updateDb(goodsBean);
                calCartGoodsPrice(shopCarGoods);
                if(shopCarAdapter!=null){
                    shopCarAdapter.setDatas(shopCarGoods);
                    shopCarAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAddClick(YxGoodsListBean goodsBean, int position) {
                if ((goodsBean.getCartNum() + 1) > Integer.parseInt(goodsBean.getQty())) {
                    toast("库存不足");
                    return;
                }
                if(!"-1".equals(goodsBean.getLimitedNumber())) {//说明有商品限购
                    //判断这个商品加到购物车中的数量+要加的数量是否超过了限购的数量
                    if ((goodsBean.getCartNum() + 1) > Integer.parseInt(goodsBean.getLimitedNumber())) {
                        toast("抱歉，该商品每日最多可购" + goodsBean.getLimitedNumber() + "份，您今日购买数量已达上限");
                        return;
                    }
                }

                goodsBean.setCartNum(goodsBean.getCartNum() + 1);
                // Same order as the popup's buy handler: check the limits, bump the count, drop
                // zero-count entries, merge into the cart, persist, then recompute totals.
                rightAdapter.notifyDataSetChanged();
                //购物车弹框中的数据清空
                for (YxGoodsListBean cartGoodsListBean : new ArrayList<>(shopCarGoods)) {
                    if(cartGoodsListBean.getCartNum() == 0){
                        shopCarGoods.remove(cartGoodsListBean);
                    }
                }
                if(shopCarGoods.contains(goodsBean)){
                    for (YxGoodsListBean bean : shopCarGoods) {
                        if(bean.getGoodsId().equals(goodsBean.getGoodsId())){
                            bean.setCartNum(goodsBean.getCartNum());
                        }
                    }
                }else{
                    goodsBean.setCartNum(goodsBean.getCartNum());
                    shopCarGoods.add(goodsBean);
                }
                updateDb(goodsBean);
                calCartGoodsPrice(shopCarGoods);
                if(shopCarAdapter!=null){
                    shopCarAdapter.setDatas(shopCarGoods);
                    shopCarAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMinClick(YxGoodsListBean goodsBean, int position) {
                goodsBean.setCartNum(goodsBean.getCartNum() - 1);
                // The whole category list is redrawn because the popup position does not match any
                // row in it.
                rightAdapter.notifyDataSetChanged();
                if(goodsBean.getCartNum() == 0){
                    MainTabAct.dbTools.delYouCartGoods(goodsBean.getGoodsId(),1);
                    shopCarGoods.remove(goodsBean);
                }else {
                    for (YxGoodsListBean bean : shopCarGoods) {
                        if (bean.getGoodsId().equals(goodsBean.getGoodsId())) {
                            bean.setCartNum(goodsBean.getCartNum());
                        }
                    }
                    updateDb(goodsBean);
                }
                calCartGoodsPrice(shopCarGoods);
                for (YxGoodsListBean cartGoodsListBean : new ArrayList<>(shopCarGoods)) {
                    if(cartGoodsListBean.getCartNum() == 0){
                        shopCarGoods.remove(cartGoodsListBean);
                    }
                }
                if(shopCarAdapter!=null){
                    shopCarAdapter.setDatas(shopCarGoods);
                    shopCarAdapter.notifyDataSetChanged();
                }
            }
        });
        shopcarListRv.setAdapter(shopCarAdapter);

        // Adapter for search results. Its handlers follow the category ones but redraw this
        // adapter, and a row tap opens the detail screen once the user is logged in.
        searchAdapter = new YxRightRecyclerAdapter(mContext,1);
        searchAdapter.setOnGoodsClickListener(new YxRightRecyclerAdapter.OnGoodsClickListener() {
            @Override
            public void onBuyClick(YxGoodsListBean goodsBean, int position) {
                if ((goodsBean.getCartNum() + 1) > Integer.parseInt(goodsBean.getQty())) {
                    toast("库存不足");
                    return;
                }
                if(!"-1".equals(goodsBean.getLimitedNumber())) {//说明有商品限购
                    //判断这个商品加到购物车中的数量+要加的数量是否超过了限购的数量
                    if ((goodsBean.getCartNum() + 1) > Integer.parseInt(goodsBean.getLimitedNumber())) {
                        toast("抱歉，该商品每日最多可购" + goodsBean.getLimitedNumber() + "份，您今日购买数量已达上限");
                        return;
                    }
                }
                goodsBean.setCartNum(goodsBean.getCartNum() + 1);
                // Only the search row is redrawn. The category list catches up the next time it is
                // redrawn as a whole, if it holds the same bean.
                searchAdapter.notifyItemChanged(position);
                //购物车弹框中的数据清空
                for (YxGoodsListBean cartGoodsListBean : new ArrayList<>(shopCarGoods)) {
                    if(cartGoodsListBean.getCartNum() == 0){
                        shopCarGoods.remove(cartGoodsListBean);
                    }
                }
                if(shopCarGoods.contains(goodsBean)){
                    for (YxGoodsListBean bean : shopCarGoods) {
                        if(bean.getGoodsId().equals(goodsBean.getGoodsId())){
                            bean.setCartNum(goodsBean.getCartNum());
                        }
                    }
                }else{
                    goodsBean.setCartNum(goodsBean.getCartNum());
                    shopCarGoods.add(goodsBean);
                }
                updateDb(goodsBean);
                calCartGoodsPrice(shopCarGoods);
                if(shopCarAdapter!=null){
                    shopCarAdapter.setDatas(shopCarGoods);
                    shopCarAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemClick(YxGoodsListBean goodsBean, int pt) {
                if(TextUtils.isEmpty(ContactUtils.USERKEY) || ContactUtils.USERKEY.equals("0")){
                    startActivityForResult(LoginByCodeAct.class, 6);
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("goodsId", goodsBean.getGoodsId());
                    startActivity(YouXuanGoodsDetailAct.class, bundle);
                }
            }

            @Override
            public void onAddClick(YxGoodsListBean goodsBean, int position) {
                if ((goodsBean.getCartNum() + 1) > Integer.parseInt(goodsBean.getQty())) {
                    toast("库存不足");
                    return;
                }
                if(!"-1".equals(goodsBean.getLimitedNumber())) {//说明有商品限购
                    //判断这个商品加到购物车中的数量+要加的数量是否超过了限购的数量
                    if ((goodsBean.getCartNum() + 1) > Integer.parseInt(goodsBean.getLimitedNumber())) {
                        toast("抱歉，该商品每日最多可购" + goodsBean.getLimitedNumber() + "份，您今日购买数量已达上限");
                        return;
                    }
                }

                goodsBean.setCartNum(goodsBean.getCartNum() + 1);
                searchAdapter.notifyItemChanged(position);
                //购物车弹框中的数据清空
                for (YxGoodsListBean cartGoodsListBean : new ArrayList<>(shopCarGoods)) {
                    if(cartGoodsListBean.getCartNum() == 0){
                        shopCarGoods.remove(cartGoodsListBean);
                    }
                }
                if(shopCarGoods.contains(goodsBean)){
                    for (YxGoodsListBean bean : shopCarGoods) {
                        if(bean.getGoodsId().equals(goodsBean.getGoodsId())){
                            bean.setCartNum(goodsBean.getCartNum());
                        }
                    }
                }else{
                    goodsBean.setCartNum(goodsBean.getCartNum());
                    shopCarGoods.add(goodsBean);
                }
                updateDb(goodsBean);
                calCartGoodsPrice(shopCarGoods);
                if(shopCarAdapter!=null){
                    shopCarAdapter.setDatas(shopCarGoods);
                    shopCarAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMinClick(YxGoodsListBean goodsBean, int position) {
                goodsBean.setCartNum(goodsBean.getCartNum() - 1);
                // The decrement is shown in the search row straight away; the database and cart
                // are updated below.
                searchAdapter.notifyItemChanged(position);
                if(goodsBean.getCartNum() == 0){
                    MainTabAct.dbTools.delYouCartGoods(goodsBean.getGoodsId(),1);
                    shopCarGoods.remove(goodsBean);
                }else {
                    for (YxGoodsListBean bean : shopCarGoods) {
                        if (bean.getGoodsId().equals(goodsBean.getGoodsId())) {
                            bean.setCartNum(goodsBean.getCartNum());
                        }
                    }
                    updateDb(goodsBean);
                }
                calCartGoodsPrice(shopCarGoods);
                //清空购物车弹框中的没有值的
                for (YxGoodsListBean cartGoodsListBean : new ArrayList<>(shopCarGoods)) {
                    if(cartGoodsListBean.getCartNum() == 0){
                        shopCarGoods.remove(cartGoodsListBean);
                    }
                }
                if(shopCarAdapter!=null){
                    shopCarAdapter.setDatas(shopCarGoods);
                    shopCarAdapter.notifyDataSetChanged();
                }
            }
        });
        goodsRv.setAdapter(searchAdapter);

    }

    /**从数据库获取之前添加到购物车中的商品*/
    private void getShopCartGoodsInDb(){
        // Rebuilds the cart from the database. Rows of goods type 1 give id-to-count pairs, and
        // the ids are joined into one comma list for the server lookup, whose callback puts the
        // counts back onto the fetched beans.
        goodsSaveBeen.clear();
        goodsSaveBeen = MainTabAct.dbTools.getYxGoodsList(1);
        goodsIdNumMap.clear();
        if(goodsSaveBeen.size() > 0){
            StringBuffer sb = new StringBuffer();
            for (YxGoodsSaveBean yxGoodsSaveBean : goodsSaveBeen) {
                goodsIdNumMap.put(yxGoodsSaveBean.getGoodsId(),yxGoodsSaveBean.getNum());
                sb.append(yxGoodsSaveBean.getGoodsId());
                sb.append(",");
            }
            // Example: ids "12" and "30" build "12,30,", and substring drops the trailing comma so
            // that "12,30" is sent. The size check above keeps this from running on an empty
            // buffer.
            queryGoodsByIds(sb.toString().substring(0,sb.length()-1));
        }
        // With no stored rows, the cart is emptied and the totals reset here, since no server
        // reply will arrive to replace the list.
        if(goodsSaveBeen.size() == 0){
            shopCarGoods.clear();
            shopCarAdapter.setDatas(shopCarGoods);
            calCartGoodsPrice(shopCarGoods);
        }
    }

    /**增加到数据库*/
    private void updateDb(YxGoodsListBean yxGoodsListBean){
        // Builds the stored row for goods type 1: the id, the current count as a string, the unit
        // price that applies (the flash-sale price when isSeckill is "1", the regular price
        // otherwise) and the original price. Add paths always reach here with a count of at least
        // 1, and minus paths call it only when the count is above zero; a count of zero goes to
        // delYouCartGoods instead.
        YxGoodsSaveBean bean = new YxGoodsSaveBean();
        bean.setGoodsId(yxGoodsListBean.getGoodsId());
        bean.setNum(String.valueOf(yxGoodsListBean.getCartNum()));
        if("1".equals(yxGoodsListBean.getIsSeckill())){//秒杀
            bean.setGoodsPrice(yxGoodsListBean.getSeckillPrice());
        }else{//不是秒杀
            bean.setGoodsPrice(yxGoodsListBean.getPrice());
        }
        bean.setGoodsOriginalPrice(yxGoodsListBean.getOriginalPrice());
        bean.setGoodsType(1);
        MainTabAct.dbTools.insertYouxuanCartData(bean);
    }

    /**按商品id查询购物车中的商品*/
    private void queryGoodsByIds(String goodsIds){
        // Asks the server for current data on the stored cart ids. On success the response
        // replaces shopCarGoods with fresh bean objects.
        Map<String, String> post = new HashMap<>();
        post.put("goodsIds", goodsIds);
        OkHttpUtils.getInstance().doPost("http://api.example/read_interface/cmd/", "goods", "checkYXCartGoods", post, new OkHttpListener() {

            @Override
            public void start() {

            }

            @Override
            public void success(String result) {
                // A reply with no result object leaves the cart as it was and changes no totals.
                YouXuanGoodResultBean bean = JSON.parseObject(result, YouXuanGoodResultBean.class);
                if(bean.getResult()!=null) {
                    // Counts for the new list come from goodsIdNumMap. Integer.parseInt needs
                    // every returned id to have a numeric entry there.
                    shopCarGoods = bean.getResult().getList();
                    for (YxGoodsListBean yxGoodsListBean : shopCarGoods) {
                        yxGoodsListBean.setCartNum(Integer.parseInt(goodsIdNumMap.get(yxGoodsListBean.getGoodsId())));
                    }
                    // Besides the labels, calCartGoodsPrice passes this new list to the popup
                    // adapter when at least one checked unit exists.
                    calCartGoodsPrice(shopCarGoods);
                }
            }

            @Override
            public void fail(String code, String msg) {
                toast(msg);
            }

            @Override
            public void logout() {

            }

            @Override
            public void connectFail(String msg) {
                toast(msg);
            }

            @Override
            public void end() {

            }
        });
    }


    /**
     * Recomputes the cart badge, the checkout button colour and the freight, total and saving
     * labels, counting checked entries only. In each checked bean at most one unit is charged the
     * new-user price picked by filterYouXuanGoods; the other units pay the flash-sale or regular
     * price. The saving is the original-price total minus the paid total.
     */
    private void calCartGoodsPrice(List<YxGoodsListBean> cartGoodsListBeen){
        //过滤，得到应该使用新人价格的商品index
        filterYouXuanGoods(cartGoodsListBeen);
        int size = 0;
        double totalPrice = 0;//最终要付的钱
        double totalOriginalPrice = 0;//记录原价的总和
        for (YxGoodsListBean cartGoodsBean : cartGoodsListBeen) {
            if(cartGoodsBean.isChecked()){
                // The count is kept as a string because the multiply calls take string operands.
                String baseNum = String.valueOf(cartGoodsBean.getCartNum());
                if(cartGoodsBean.isEnableNewUser()){//有新人价
                    // Example: count 3, new-user price 1.00 and price 5.00 add 1.00 + 5.00 × 2 =
                    // 11.00. Without the new-user flag the same bean adds 5.00 × 3 = 15.00.
                    totalPrice = CalculateUtils.add(totalPrice, CalculateUtils.mul(cartGoodsBean.getPriceNewUser(), "1"));//将新人价加上去
                    if(Integer.parseInt(baseNum) > 1){
                        int number = Integer.parseInt(baseNum)-1;
                        if(cartGoodsBean.getIsSeckill()!=null && cartGoodsBean.getIsSeckill().equals("1")){
                            totalPrice = CalculateUtils.add(totalPrice, CalculateUtils.mul(cartGoodsBean.getSeckillPrice(), String.valueOf(number)));//加上非新人价
                        }else {
                            totalPrice = CalculateUtils.add(totalPrice, CalculateUtils.mul(cartGoodsBean.getPrice(), String.valueOf(number)));//加上非新人价
                        }
                    }
                }else{//无新人价，全部加上原价
                    if (cartGoodsBean.getIsSeckill() != null && cartGoodsBean.getIsSeckill().equals("1")) {
                        totalPrice = CalculateUtils.add(totalPrice, CalculateUtils.mul(cartGoodsBean.getSeckillPrice(), baseNum));
                    } else {
                        totalPrice = CalculateUtils.add(totalPrice, CalculateUtils.mul(cartGoodsBean.getPrice(), baseNum));
                    }
                }
                //记录原价
                if(!TextUtils.isEmpty(cartGoodsBean.getOriginalPrice())){
                    // Goods without an original price add to the paid total but not to this sum.
                    totalOriginalPrice = CalculateUtils.add(totalOriginalPrice, CalculateUtils.mul(cartGoodsBean.getOriginalPrice(), baseNum));
                }
                // The badge counts units, not distinct goods: checked beans with counts 2 and 3
                // give a badge of 5.
                size = size+Integer.parseInt(baseNum);
            }
        }

        // The badge shows only when at least one checked unit exists. A cart holding only
        // unchecked items keeps the grey icon and the hidden badge.
        if(size > 0){
            shopcarIconIv.setImageResource(R.drawable.ic_shop_car);
            shopcarIconNumberTv.setText(String.valueOf(size));
            shopcarIconNumberTv.setVisibility(View.VISIBLE);
            shopcarJiesuanTv.setBackgroundResource(R.color.color_ff314a);
            shopCarAdapter.setDatas(shopCarGoods);
        }else{
            shopcarIconIv.setImageResource(R.drawable.ic_shop_car_grey);
            shopcarIconNumberTv.setText("0");
            shopcarIconNumberTv.setVisibility(View.INVISIBLE);
            shopcarJiesuanTv.setBackgroundResource(R.color.color_333333);
        }

        // Example: an original total of 20.00 and a paid total of 11.00 show 9.0 saved, and a
        // freight of "3" makes the total 14.0. The labels print doubles in Java's default text
        // form.
        double discount = CalculateUtils.sub(totalOriginalPrice, totalPrice);//计算得出优惠信息
        Double totalWithFreight = CalculateUtils.add(totalPrice, Double.parseDouble(freight));
        freightTv.setText("配送费:" + "￥" + freight + " 合计:"+ "￥");
        totalTv.setText(""+totalWithFreight);
        discountTv.setText("已节省:" + "￥" + discount);
    }

    /**
     * Index, in the list last passed to filterYouXuanGoods, of the bean holding the new-user
     * price. It is used there to clear the previous holder when a better one turns up.
     */
    private int currentYxGoodsPos = -1;

    /**
     * 过滤应该使用新人价格的商品
     */
    private void filterYouXuanGoods(List<YxGoodsListBean> cartGoodsListBeen) {
        // Clears every bean's new-user flag, then, among checked beans with a non-empty new-user
        // id, keeps the flag on the one whose price minus new-user price is largest. Ties go to
        // the later bean because the comparison is >=.
        YxGoodsListBean currentYx = null;

        for (int i = 0; i < cartGoodsListBeen.size(); i++) {
            YxGoodsListBean bean = cartGoodsListBeen.get(i);
            bean.setEnableNewUser(false);
            if(!bean.isChecked()){//非勾选中的，跳过
                continue;
            }
            if (!TextUtils.isEmpty(bean.getGoodsYNewUserId())) {//有新人价
                if(currentYx == null){//现在还没选定的新人价
                    bean.setEnableNewUser(true);
                    currentYxGoodsPos = i;
                    currentYx = bean;
                }else{
                    // A later entry with the same goodsId as the current holder is skipped, so
                    // duplicates of one goods never take the flag from each other.
                    if(currentYx.getGoodsId().equals(bean.getGoodsId())){
                        continue;
                    }
                    // Example: a holder with price 10 and new-user price 6 saves 4; a later bean
                    // with 9 and 4 saves 5, so the flag moves to it and the holder is cleared
                    // through its stored index. Both BigDecimal constructors need numeric strings
                    // in these fields.
                    BigDecimal currentSub = new BigDecimal(currentYx.getPrice()).subtract(new BigDecimal(currentYx.getPriceNewUser()));
                    BigDecimal anotherSub = new BigDecimal(bean.getPrice()).subtract(new BigDecimal(bean.getPriceNewUser()));
                    if(anotherSub.compareTo(currentSub) >= 0){
                        cartGoodsListBeen.get(currentYxGoodsPos).setEnableNewUser(false);
                        currentYxGoodsPos = i;
                        bean.setEnableNewUser(true);
                        currentYx = bean;
                    }
                }
            }
        }
    }

    private void setTitleTypes() {

        // Creates the left adapter on first use and attaches the click listener once. Later calls
        // only swap in the new type list and redraw.
        WYxLeftRecyclerAdapter leftAdapter = (WYxLeftRecyclerAdapter) leftRv.getAdapter();
        if (leftAdapter == null) {
            leftAdapter = new WYxLeftRecyclerAdapter(mContext);
            leftAdapter.setTypes(typeList);
            leftAdapter.setOnTypeClickListener(this);
            leftRv.setAdapter(leftAdapter);
        } else {
            leftAdapter.setTypes(typeList);
            leftAdapter.notifyDataSetChanged();
        }

    }

    /**优选首页接口*/
    private void queryYxDispatchHome() {
        // A chosen delivery address takes precedence over the device location. With neither
        // available, the request goes out without coordinates.
        Map<String, String> post = new HashMap<>();
        if (MainTabAct.mWaimaiChoosedAddress != null) {
            post.put("userLongitude", String.valueOf(MainTabAct.mWaimaiChoosedAddress.getLongitude()));
            post.put("userLatitude", String.valueOf(MainTabAct.mWaimaiChoosedAddress.getLatitude()));
        }else if (ContactUtils.baseLocation != null) {//以定位位置为主
            post.put("userLatitude", String.valueOf(ContactUtils.baseLocation.getLatitude()));
            post.put("userLongitude", String.valueOf(ContactUtils.baseLocation.getLongitude()));
        }

        OkHttpUtils.getInstance().doPost("http://api.example/read_interface/cmd/", "home", "queryYxDispatchHome", post, new OkHttpListener() {
            @Override
            public void start() {

            }

            @Override
            public void success(String result) {
                YxShopBean yxShopBean = JSON.parseObject(result, YxShopBean.class);
                // Store fields are read only when the result code is "0". Any other code skips
                // straight to the cart reload at the end.
                if ("0".equals(yxShopBean.getResultcode())) {
                    shopInfo = yxShopBean.getResult().getShopInfo();
                    // An empty or missing freight becomes "0", so the later parseDouble in
                    // calCartGoodsPrice gets a number.
                    if (shopInfo.getFreight() != null && !TextUtils.isEmpty(shopInfo.getFreight())) {
                        freight = shopInfo.getFreight();
                    } else {
                        freight = "0";
                    }

                    Tools.loadImgWithRoundCorners(mContext, yxShopBean.getResult().getShopInfo().getShopPicture(), headImg, Tools.dp2px(mContext, 2));
                    shopNameTv.setText(yxShopBean.getResult().getShopInfo().getShopName());
                    saleTv.setText("销售" + yxShopBean.getResult().getShopInfo().getOrderCount() + "单" + "  |  ");
                    timeTv.setText(yxShopBean.getResult().getShopInfo().getDeliveryTime());


                    // A missing type list becomes an empty one, so the flash-sale entry can still
                    // be inserted at index 0.
                    if (null == yxShopBean.getResult().getTypeList()) {
                        yxShopBean.getResult().setTypeList(new ArrayList<>());
                    }

                    typeList = yxShopBean.getResult().getTypeList();
                    // When activity goods exist, a synthetic category with id "-1" is put first
                    // and marked selected. Its goods are held in secKillList instead of being
                    // queried.
                    if (yxShopBean.getResult().getActGoodsList().size() > 0) {
                        YxShopBean.Type secTypeModel = new YxShopBean.Type();
                        secTypeModel.setSelected(true);
                        secTypeModel.setTypeId("-1");
                        secTypeModel.setTypeName("限时\n秒杀");
                        typeList.add(0, secTypeModel);
                        secKillList = yxShopBean.getResult().getActGoodsList();
                    }
                    setTitleTypes();

                    // The first category loads right away: a real category starts a network query,
                    // while the synthetic one shows the stored activity goods.
                    if (typeList.size() > 0) {
                        typeId = typeList.get(0).getTypeId();
                        if (!"-1".equals(typeId)) {//不是秒杀
                            queryYXGoodsForType(true);
                        } else {
                            rightBeans.clear();
                            rightBeans.addAll(secKillList);
                            rightAdapter.setDatas(rightBeans);
                        }
                    }
                }
                // The cart is rebuilt after every parsed response, whatever its result code, so
                // the stored counts come back even when the store data is not used.
                getShopCartGoodsInDb();
            }

            @Override
            public void fail(String code, String msg) {
                toast(msg);
            }

            @Override
            public void logout() {

            }

            @Override
            public void connectFail(String msg) {
                toast(msg);
            }

            @Override
            public void end() {

            }
        });
    }

    @Override
    public void onTypeClick(int position) {
        // A category tap makes the same choice as the first load: "-1" shows secKillList from
        // memory, and any other id fetches that category again.
        typePos = position;
        typeId = typeList.get(position).getTypeId();
        if ("-1".equals(typeId)) {//秒杀
            rightBeans.clear();
            rightBeans.addAll(secKillList);
            rightAdapter.setDatas(rightBeans);
        } else {
            queryYXGoodsForType(true);
        }
    }

    private void queryYXGoodsForType(boolean isFirst) {
        // Sends the current typeId at level 2, fixed at page 1 with up to 100 items, so a category
        // shows at most one page.
        Map<String, Object> post = new HashMap<>();
        post.put("typeId", typeId);
        post.put("typeLevel", "2");//一级分类或者二级分类
        post.put("page", 1);
        post.put("pageSize", "100");


        OkHttpUtils.getInstance().doPostWithObject("http://api.example/read_interface/cmd/", "goods", "queryYXGoodsForType", post, new OkHttpListener() {
            @Override
            public void start() {

            }

            @Override
            public void success(String result) {
                YxGoodsListResultBean bean = JSON.parseObject(result, YxGoodsListResultBean.class);
                if (bean.getResultcode().equals("0")) {
                    // Non-empty results are copied into a fresh list, cached under typeId and
                    // shown from that cache. rightBeans grows with every load and is the list the
                    // clear-cart action resets. An empty result leaves the goods already on screen
                    // in place.
                    if (bean.getResult().getList() != null && bean.getResult().getList().size() > 0) {
                        currentPage++;
                        List<YxGoodsListBean> tempList = new ArrayList<>();
                        for (int i = 0; i < bean.getResult().getList().size(); i++) {
                            tempList.add(bean.getResult().getList().get(i));
                        }
                        goodsMap.put(typeId, tempList);
                        rightBeans.addAll(bean.getResult().getList());
                        rightAdapter.setDatas(goodsMap.get(typeId));
                    }
                } else {
                    // Any result code other than "0" only shows the server's description text.
                    toast(bean.getResultdesc());
                }
            }

            @Override
            public void fail(String code, String msg) {
                toast(msg);
            }

            @Override
            public void logout() {
            }

            @Override
            public void connectFail(String msg) {
                toast(msg);
            }

            @Override
            public void end() {

            }
        });


    }

    /**购物车点击事件*/
    private void clickShopCar() {
        // Measures the popup at full screen width with a large AT_MOST height, (1 << 30) - 1 being
        // the largest size a MeasureSpec can hold. This gives its natural height before it slides.
        int measureSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
        int measureSpecW = View.MeasureSpec.makeMeasureSpec(Tools.getScreenWidth(mContext), View.MeasureSpec.EXACTLY);

        shopcarListMaxLinearLayout.measure(measureSpecW, measureSpec);
        // The overlay's visibility sets the direction: hidden means open, visible means close.
        boolean backgroundLayoutVisibility = shopcarListBackgroundLayout.getVisibility() == View.VISIBLE;
        if (!backgroundLayoutVisibility) {
            // Opening fades the overlay from transparent to 0x80000000, black at half alpha. At
            // the same time the list slides up from its measured height to 0; both run for 300 ms.
            ObjectAnimator backgroundAnim = ObjectAnimator.ofInt(shopcarListBackgroundLayout, "backgroundColor", 0, 0x80000000);
            backgroundAnim.setDuration(300);
            backgroundAnim.setEvaluator(new ArgbEvaluator());


            int measuredHeight = shopcarListMaxLinearLayout.getMeasuredHeight();
            ObjectAnimator translationAnim = ObjectAnimator.ofFloat(shopCartListLayout, "translationY", measuredHeight, 0);
            translationAnim.setDuration(300);
            translationAnim.setEvaluator(new FloatEvaluator());

            backgroundAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The overlay is made visible as the fade starts, so it can take the tap that
                    // closes the popup through widgetClick.
                    shopcarListBackgroundLayout.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            backgroundAnim.start();
            translationAnim.start();
        } else {
            // Closing runs the same pair in reverse: colour back to transparent, and the list down
            // by its measured height.
            ObjectAnimator backgroundAnim = ObjectAnimator.ofInt(shopcarListBackgroundLayout, "backgroundColor", 0x80000000, 0);
            backgroundAnim.setDuration(300);
            backgroundAnim.setEvaluator(new ArgbEvaluator());

            int measuredHeight = shopcarListMaxLinearLayout.getMeasuredHeight();
            ObjectAnimator translationAnim = ObjectAnimator.ofFloat(shopCartListLayout, "translationY", 0, measuredHeight);
            translationAnim.setDuration(300);
            translationAnim.setEvaluator(new FloatEvaluator());

            backgroundAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The overlay is hidden only once the fade ends, so it stays visible for the
                    // whole closing animation.
                    shopcarListBackgroundLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });

            backgroundAnim.start();
            translationAnim.start();
        }
    }

    /**提交*/
    private void commit(){
        // Nothing happens while the cart is empty or before the store info has loaded. Only
        // checked entries are passed on, as id and count pairs without prices.
        if(shopCarGoods.size() == 0 || shopInfo == null){
            return;
        }
        ArrayList<YxGoodsSaveBean> carts = new ArrayList<>();
        for (YxGoodsListBean shopCarBean : shopCarGoods) {
            if(shopCarBean.isChecked()){
                YxGoodsSaveBean bean = new YxGoodsSaveBean();
                bean.setGoodsId(shopCarBean.getGoodsId());
                bean.setNum(shopCarBean.getCartNum()+"");
                carts.add(bean);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("yxGoodsBeen",carts);
        // The freight fields come straight from the store info, not from the "0" fallback held in
        // freight, so they can reach the commit screen as null.
        bundle.putString("freight", shopInfo.getFreight());
        bundle.putString("freightRule", shopInfo.getFreightRule());
        bundle.putString("distance", shopInfo.getDistance());
        startActivity(WYouxuanCommitAct.class, bundle);
    }

    //--------------搜索页----------------//

    private void onSearchClick() {
        // Picks the search word: the typed text first, otherwise a hint other than the default
        // prompt. An empty hint or the default one gets a toast instead. The chosen word goes to
        // keyWords, while queryData reads the edit text itself.
        String key = searchEt.getText().toString();
        String hintKey = searchEt.getHint().toString();
        if (TextUtils.isEmpty(key)) {
            if (TextUtils.isEmpty(hintKey)) {
                toast(R.string.input_search_key);
                return;
            } else {
                if (hintKey.equals(DEFAULT_SEARCH_HINT)) {
                    toast(R.string.input_search_key);
                    return;
                } else {
                    keyWords = hintKey;
                }
            }
        } else {
            keyWords = key;
        }
        queryData(true);
    }

    /**
     * Fetches one page of store search results (stype 6, sort 4) for the trimmed edit text. A
     * first query clears earlier results, resets the page to 1 and re-enables load-more; later
     * calls append the next page.
     */
    private void queryData(final boolean isFirst) {
        if (TextUtils.isEmpty(searchEt.getText().toString().trim())) {
            toast("请输入商品名称");
            return;
        }
        if (isFirst) {
            recommendDatas.clear();
            currentPage = 1;
            refreshSrv.setLoadmoreFinished(false);
        }
        Map<String, String> map = new HashMap<>();
        map.put("stype", "6");//优选
        map.put("page", currentPage + "");
        if (null != searchEt.getText()) {
            map.put("searchValue", searchEt.getText().toString().trim());
        }
        map.put("sort", "4");

        OkHttpUtils.getInstance().doPostWithObject("http://api.example/read_interface/cmd/", "home", "allHomeSearch", map, new OkHttpListener() {
            @Override
            public void start() {

            }

            @Override
            public void success(String result) {
                // A response that parses to null changes nothing here; the end callback still
                // stops the spinners.
                YxSearchBean searchBean = JSON.parseObject(result, YxSearchBean.class);
                if (searchBean == null) {
                    return;
                }
                if (searchBean.getResultcode().equals("0")) {
                    if (searchBean.getResult() != null) {
                        refreshSrv.setVisibility(View.VISIBLE);
                        // The new page is appended to recommendDatas, and that whole list is
                        // handed to the adapter again.
                        recommendDatas.addAll(searchBean.getResult().getOneList());
                        searchAdapter.setDatas(recommendDatas);
                        // Paging ends when the server's count equals the rows shown, for example a
                        // count of 25 after pages of 20 and 5. Otherwise the page number advances
                        // for the next load-more.
                        if (searchBean.getResult() == null || searchBean.getResult().getCount() == searchAdapter.getDatas().size()) {
                            refreshSrv.finishLoadmore(0, true, true);
                        } else {
                            currentPage++;
                        }
                    }
                } else {
                    toast(searchBean.getResultdesc());
                }
                // The empty or success state follows the rows the adapter holds in total, so a bad
                // result code on a later page keeps the earlier rows on screen.
                if (searchAdapter.getDatas().size() == 0) {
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
            public void logout() {

            }

            @Override
            public void connectFail(String msg) {
                toast(msg);
            }

            @Override
            public void end() {
                // Both the refresh and load-more indicators are stopped here, so neither spinner
                // stays on, whichever pull started the call.
                hideLoading();
                refreshSrv.finishRefresh();
                refreshSrv.finishLoadmore();
            }
        });
    }

    private void share() {
        // A logged-out user is sent to login and this screen closes. The stored mini-program id
        // and the store info are both required; without either, the share returns without a
        // message.
        if (TextUtils.isEmpty(ContactUtils.USERKEY) || ContactUtils.USERKEY.equals("0")) {
            startActivityFinishThis(LoginByCodeAct.class);
            return;
        }
        String rimevalId = (String) SPreUtils.getParam(mContext, "wxPPRimevalId", String.class);
        if (TextUtils.isEmpty(rimevalId) || shopInfo == null) {
            return;
        }
        // Shares the store picture and name to WeChat as a mini-program card pointing at the store
        // page path.
        ShareUtils.shareApplet(this, shopInfo.getShopPicture(), "https://m.example", shopInfo.getShopName(), "optimized/pages/shop/shop", rimevalId, SHARE_MEDIA.WEIXIN);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.search_back_iv:
                // Search mode is a layer shown over the store view. Showing or hiding it leaves
                // the store lists and the cart as they are.
                searchLayout.setVisibility(View.GONE);
                isSearchShow = false;
                break;

            case R.id.search_iv://搜索
                searchLayout.setVisibility(View.VISIBLE);
                isSearchShow = true;
                break;
            // The cart icon, the left part of the bar and the dim overlay all toggle the popup
            // open or shut.
            case R.id.shopcar_icon_layout://购物车
            case R.id.shopcar_jiesuan_left_main_layout://购物车
            case R.id.shopcar_list_background_layout://购物车
                clickShopCar();
                break;
            case R.id.shopcar_jiesuan_tv://提交
                commit();
                break;
            case R.id.shopcar_list_clear_tv:
                // After confirmation, every cart row is deleted from the database and the counts
                // on rightBeans are set to zero. Totals are then recomputed and the popup is
                // toggled, which closes it when it is open.
                showNoticeDialog("确定清空购物车", new NoticeDialog.DialogBtnClickListener() {
                    @Override
                    public void sureBtn() {
                        for (YxGoodsListBean yxGoodsListBean : shopCarGoods) {
                            MainTabAct.dbTools.delYouCartGoods(yxGoodsListBean.getGoodsId(),1);
                        }
                        shopCarGoods.clear();
                        shopCarAdapter.setDatas(shopCarGoods);
                        //所有右边列表的数量清空
                        for (YxGoodsListBean rightBean : rightBeans) {
                            rightBean.setCartNum(0);
                        }
                        rightAdapter.notifyDataSetChanged();
                        calCartGoodsPrice(shopCarGoods);
                        clickShopCar();
                    }

                    @Override
                    public void cancelBtn() {

                    }
                });
                break;
            case R.id.search_tv://搜索
                queryData(true);
                break;

            case R.id.share_iv:
                // A logged-out tap here opens login for a result. It never reaches share's own
                // login check, which would close this screen.
                if (TextUtils.isEmpty(ContactUtils.USERKEY) || ContactUtils.USERKEY.equals("0")) {
                    startActivityForResult(LoginByCodeAct.class, 6);
                    return;
                }
                share();
                break;

            default:
                break;
        }
    }


}
