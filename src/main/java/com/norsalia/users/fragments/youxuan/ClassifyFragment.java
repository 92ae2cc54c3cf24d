/*
 * Shows a two-pane goods browser: a category list on the left and that category's goods, loaded
 * ten per page with pull-to-refresh and load-more, on the right, plus a keyword search panel with
 * its own list. initData builds both goods adapters and then calls queryYXTypeList, which fills
 * the left list and loads the first category's goods through queryYXGoodsForType. typeId,
 * currentPage and rightBeans are shared by category taps, refresh, load-more and the network
 * callbacks, and stale answers are dropped by comparing them. Cart changes from either list are
 * written into the goods bean and announced on EventBus, and a ChangeYxTabEvent selects a category
 * by its id.
 */
package com.norsalia.users.fragments.youxuan;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.nex3z.flowlayout.FlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.norsalia.users.R;
import com.norsalia.users.activitys.HomeSearchAct1;
import com.norsalia.users.activitys.LoginByCodeAct;
import com.norsalia.users.activitys.youxuan.YouXuanGoodsDetailAct;
import com.norsalia.users.adapters.YxLeftRecyclerAdapter;
import com.norsalia.users.adapters.YxRightRecyclerAdapter;
import com.norsalia.users.base.BaseFragment;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.beans.ChangeYxTabEvent;
import com.norsalia.users.beans.MainTypeResultBean;
import com.norsalia.users.beans.YxAddClickBean;
import com.norsalia.users.beans.YxGoodsListBean;
import com.norsalia.users.beans.YxGoodsListResultBean;
import com.norsalia.users.beans.YxHomeResult;
import com.norsalia.users.beans.YxMinusClickBean;
import com.norsalia.users.beans.YxSearchBean;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.ui.ClearEditText;
import com.norsalia.users.ui.DefineErrorLayout;
import com.norsalia.users.ui.EnterActionListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ClassifyFragment extends BaseFragment implements YxLeftRecyclerAdapter.OnTypeClickListener {
    @BindView(R.id.left_rv)
    RecyclerView leftRv;
    @BindView(R.id.right_rv)
    RecyclerView rightRv;

    @BindView(R.id.search_layout)
    LinearLayout searchLayout;
    @BindView(R.id.shop_layout)
    LinearLayout shopLayout;

    @BindView(R.id.search_back_iv)
    ImageView searchBackIv;
    @BindView(R.id.search_et)
    ClearEditText searchEt;
    @BindView(R.id.search_tv)
    TextView searchTv;

    @BindView(R.id.hot_search_flag_fl)
    FlowLayout hotSearchFlagFl;
    @BindView(R.id.hot_search_ll)
    LinearLayout hotSearchLl;

    @BindView(R.id.search_goods_rv)
    RecyclerView searchGoodsRv;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.error_layout)
    DefineErrorLayout errorLayout;

    /**
     * Index of the last category chosen through onTypeClick.
     */
    private int typePos = 0;
    /**
     * Category whose goods the right list shows; queryYXGoodsForType sends it, and its callback
     * compares against it to drop answers for an earlier category.
     */
    private String typeId;
    /**
     * Next page to ask for; reset to 1 on refresh and advanced only when a page comes back with at
     * least one item.
     */
    private int currentPage = 1;
    private int searchCurrentPage = 1;

    private YxLeftRecyclerAdapter leftAdapter;
    private YxRightRecyclerAdapter rightAdapter;
    private YxRightRecyclerAdapter searchAdapter;

    Unbinder unbinder;

    private List<MainTypeResultBean.ResultBean.ListBean> typeList = new ArrayList<>();
    /**
     * Goods of the current category across all loaded pages; cleared on refresh, appended to on
     * each non-empty page.
     */
    private List<YxGoodsListBean> rightBeans = new ArrayList<>();
    private List<YxGoodsListBean> searchBeans = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_youxuan_classify;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // EventBus throws when the same subscriber is registered twice, so registration is guarded
        // in case the view is built again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        searchBackIv.setOnClickListener(this);
        searchTv.setOnClickListener(this);
        searchEt.setOnClickListener(this);
        rightRv.setLayoutManager(new LinearLayoutManager(mContext));
        rightRv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(getResources().getColor(R.color.color_ededed))
                .size(1)
                .build());
        searchGoodsRv.setLayoutManager(new LinearLayoutManager(mContext));
        searchGoodsRv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(getResources().getColor(R.color.color_ededed))
                .size(1)
                .build());
        leftRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The error layout is tied to the search list, whose success or empty state searchGoods
        // reports.
        errorLayout.bindView(searchGoodsRv);
    }

    @Override
    protected void initData() {
        // With auto load-more off, the next page is fetched only when the user pulls up, not when
        // the list is scrolled to its end.
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                queryYXGoodsForType(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                queryYXGoodsForType(true);
            }
        });

        rightAdapter = new YxRightRecyclerAdapter(mContext, 0);
        rightAdapter.setOnGoodsClickListener(new YxRightRecyclerAdapter.OnGoodsClickListener() {
            @Override
            public void onItemClick(YxGoodsListBean bean, int position) {
                // The user counts as signed in only when USERKEY is non-empty and not "0";
                // otherwise the code login screen is opened with request code 6 in place of the
                // detail page.
                if (!TextUtils.isEmpty(ContactUtils.USERKEY) && !ContactUtils.USERKEY.equals("0")) {

                    Bundle bundle = new Bundle();
                    bundle.putString("goodsId", bean.getGoodsId());
                    startActivity(YouXuanGoodsDetailAct.class, bundle);
                } else {
                    startActivityForResult(LoginByCodeAct.class, 6);
                }
            }

            @Override
            public void onBuyClick(YxGoodsListBean bean, int position) {
                // Stock check first: qty must parse as an integer, and with qty "5" and cartNum 5
                // the step 5 + 1 > 5 refuses the add with an insufficient-stock message.
                if (bean.getCartNum() + 1 > Integer.parseInt(bean.getQty())) {
                    toast("库存不足");
                    return;
                }
                // A limitedNumber of "-1" skips the daily cap; otherwise, with a cap of "2" and
                // cartNum 2, 3 > 2 shows the daily-limit message and nothing changes.
                if (!"-1".equals(bean.getLimitedNumber())) {
                    if (bean.getCartNum() + 1 > Integer.parseInt(bean.getLimitedNumber())) {
                        toast("抱歉，该商品每日最多可购" + bean.getLimitedNumber() + "份，您今日购买数量已达上限");
                        return;
                    }
                }
                // The count is raised on the bean before posting, so subscribers to YxAddClickBean
                // see the new cart number.
                bean.setCartNum(bean.getCartNum() + 1);
                EventBus.getDefault().post(new YxAddClickBean(bean));
                // Only the touched row is redrawn, to show the updated count.
                rightAdapter.notifyItemChanged(position);
            }

            @Override
            public void onAddClick(YxGoodsListBean bean, int position) {
                // Same stock and daily-limit rules as onBuyClick, applied to the plus button.
                if (bean.getCartNum() + 1 > Integer.parseInt(bean.getQty())) {
                    toast("库存不足");
                    return;
                }
                if (!"-1".equals(bean.getLimitedNumber())) {
                    if (bean.getCartNum() + 1 > Integer.parseInt(bean.getLimitedNumber())) {
                        toast("抱歉，该商品每日最多可购" + bean.getLimitedNumber() + "份，您今日购买数量已达上限");
                        return;
                    }
                }
                bean.setCartNum(bean.getCartNum() + 1);
                EventBus.getDefault().post(new YxAddClickBean(bean));
                rightAdapter.notifyItemChanged(position);
            }

            @Override
            public void onMinClick(YxGoodsListBean bean, int position) {
                // The minus step lowers the count with no lower bound check here, then tells
                // subscribers through YxMinusClickBean.
                bean.setCartNum(bean.getCartNum() - 1);
                EventBus.getDefault().post(new YxMinusClickBean(bean));
                rightAdapter.notifyItemChanged(position);
            }
        });
        rightRv.setAdapter(rightAdapter);

        // A second adapter of the same kind for search results, with the same click rules but
        // redrawing its own rows.
        searchAdapter = new YxRightRecyclerAdapter(mContext, 0);
        searchAdapter.setOnGoodsClickListener(new YxRightRecyclerAdapter.OnGoodsClickListener() {
            @Override
            public void onItemClick(YxGoodsListBean bean, int position) {
                // Same sign-in gate as the category list: detail page with goodsId when signed in,
                // login screen with request code 6 otherwise.
                if (!TextUtils.isEmpty(ContactUtils.USERKEY) && !ContactUtils.USERKEY.equals("0")) {

                    Bundle bundle = new Bundle();
                    bundle.putString("goodsId", bean.getGoodsId());
                    startActivity(YouXuanGoodsDetailAct.class, bundle);
                } else {
                    startActivityForResult(LoginByCodeAct.class, 6);
                }
            }

            @Override
            public void onBuyClick(YxGoodsListBean bean, int position) {
                // Same stock and daily-limit checks as the category list, so a search result
                // cannot exceed qty or the daily cap either.
                if (bean.getCartNum() + 1 > Integer.parseInt(bean.getQty())) {
                    toast("库存不足");
                    return;
                }
                if (!"-1".equals(bean.getLimitedNumber())) {
                    if (bean.getCartNum() + 1 > Integer.parseInt(bean.getLimitedNumber())) {
                        toast("抱歉，该商品每日最多可购" + bean.getLimitedNumber() + "份，您今日购买数量已达上限");
                        return;
                    }
                }
                bean.setCartNum(bean.getCartNum() + 1);
                EventBus.getDefault().post(new YxAddClickBean(bean));
                searchAdapter.notifyItemChanged(position);
            }

            @Override
            public void onAddClick(YxGoodsListBean bean, int position) {
                if (bean.getCartNum() + 1 > Integer.parseInt(bean.getQty())) {
                    toast("库存不足");
                    return;
                }
                if (!"-1".equals(bean.getLimitedNumber())) {
                    if (bean.getCartNum() + 1 > Integer.parseInt(bean.getLimitedNumber())) {
                        toast("抱歉，该商品每日最多可购" + bean.getLimitedNumber() + "份，您今日购买数量已达上限");
                        return;
                    }
                }
                bean.setCartNum(bean.getCartNum() + 1);
                EventBus.getDefault().post(new YxAddClickBean(bean));
                searchAdapter.notifyItemChanged(position);
            }

            @Override
            public void onMinClick(YxGoodsListBean bean, int position) {
                // Decrements the search row's count and posts the minus event, as in the category
                // list.
                bean.setCartNum(bean.getCartNum() - 1);
                EventBus.getDefault().post(new YxMinusClickBean(bean));
                searchAdapter.notifyItemChanged(position);
            }
        });
        searchGoodsRv.setAdapter(searchAdapter);

        searchEt.setHint("搜索商品");
        searchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Pressing the keyboard's search action runs the same query as tapping the search text.
        searchEt.setOnEditorActionListener(new EnterActionListener(new EnterActionListener.Callback() {
            @Override
            public void onEnter() {
                searchGoods();
            }
        }));

        queryYXTypeList();
    }

    /**
     * Posts one search request for page 1 and shows a loading dialog that end hides after any
     * outcome.
     */
    private void searchGoods() {
        showLoading(mActivity);
        Map<String, Object> map = new HashMap<>();
        map.put("stype", "6");
        map.put("page", "1");
        String searchStr = searchEt.getText().toString().trim();
        // A blank or whitespace-only query sends no searchValue at all rather than an empty one.
        if (!TextUtils.isEmpty(searchStr)) {
            map.put("searchValue", searchStr);
        }
        map.put("sort", "4");
        OkHttpUtils.getInstance().doPostWithObject("http://api.example/xtwl_read_interface/cmd/", "home", "allHomeSearch", map, new OkHttpListener() {
            @Override
            public void start() {

            }

            @Override
            public void success(String result) {
                YxSearchBean bean = JSON.parseObject(result, YxSearchBean.class);
                if (bean.getResultcode().equals("0")) {
                    // A null result list changes nothing on screen; an empty one keeps the old
                    // rows but switches the error layout to its empty state.
                    if (bean.getResult().getOneList() != null) {
                        if (bean.getResult().getOneList().size() > 0) {
                            // Each search asks for page 1, so its results replace the earlier ones.
                            searchCurrentPage++;
                            searchBeans.clear();
                            searchBeans.addAll(bean.getResult().getOneList());
                            searchAdapter.setDatas(searchBeans);
                            searchAdapter.notifyDataSetChanged();
                        }
                        if (bean.getResult().getOneList().size() > 0) {
                            errorLayout.showSuccess();
                        } else {
                            errorLayout.showEmpty();
                        }
                    }
                } else {
                    // A non-zero result code leaves the list as it was and only shows the server's
                    // description.
                    toast(bean.getResultdesc());
                }
            }

            @Override
            public void fail(String errorCode, String errorMessage) {
                toast(errorMessage);
            }

            @Override
            public void logout() {

            }

            @Override
            public void connectFail(String errorMessage) {
                toast(errorMessage);
            }

            @Override
            public void end() {
                hideLoading();
            }
        });
    }

    /**
     * Loads the category list; a non-zero result code changes nothing, and failures only show a
     * message.
     */
    private void queryYXTypeList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "2");
        OkHttpUtils.getInstance().doPost("http://api.example/xtwl_read_interface/cmd/", "goods", "queryYXTypeList", map, new OkHttpListener() {

            @Override
            public void start() {

            }

            @Override
            public void success(String result) {
                MainTypeResultBean bean = JSON.parseObject(result, MainTypeResultBean.class);
                if ("0".equals(bean.getResultcode())) {
                    // A missing list is replaced by an empty one so setTitleTypes and the size
                    // check below never see null.
                    if (bean.getResult().getList() == null) {
                        bean.getResult().setList(new ArrayList<>());
                    }
                    typeList = bean.getResult().getList();
                    setTitleTypes();
                    // Only when categories exist is the first one chosen and its goods loaded;
                    // with none, the right list stays empty.
                    if (typeList.size() > 0) {
                        typeId = typeList.get(0).getTypeId();
                        queryYXGoodsForType(true);
                    }
                }
            }

            @Override
            public void fail(String errorCode, String errorMessage) {
                toast(errorMessage);
            }

            @Override
            public void logout() {

            }

            @Override
            public void connectFail(String errorMessage) {
                toast(errorMessage);
            }

            @Override
            public void end() {

            }
        });
    }

    /**
     * Creates the left adapter on the first call and registers this fragment as its click
     * listener; later calls reuse the adapter and only swap in the new list.
     */
    private void setTitleTypes() {
        leftAdapter = (YxLeftRecyclerAdapter) leftRv.getAdapter();
        if (leftAdapter == null) {
            leftAdapter = new YxLeftRecyclerAdapter(mContext);
            leftAdapter.setTypes(this.typeList);
            leftAdapter.setOnTypeClickListener(ClassifyFragment.this);
            leftRv.setAdapter(leftAdapter);
        } else {
            leftAdapter.setTypes(this.typeList);
            leftAdapter.notifyDataSetChanged();
        }
    }

    /**
     * isHead true starts over from page 1 for the current typeId; false asks for the next page and
     * appends.
     */
    private void queryYXGoodsForType(boolean isHead) {
        if (isHead) {
            rightBeans.clear();
            currentPage = 1;
            // Clears the no-more-data state a finished category left behind, so load-more works
            // again after a refresh or category change.
            refreshLayout.setLoadmoreFinished(false);
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("typeId", typeId);
        map.put("typeLevel", "2");
        // Page goes as a number while pageSize goes as the string "10".
        map.put("page", currentPage);
        map.put("pageSize", "10");
        // Snapshots of the category and page this request is for, kept for the staleness check in
        // success.
        final String askedTypeId = typeId;
        final int askedPage = currentPage;
        OkHttpUtils.getInstance().doPostWithObject("http://api.example/xtwl_read_interface/cmd/", "goods", "queryYXGoodsForType", map, new OkHttpListener() {

            @Override
            public void start() {

            }

            @Override
            public void success(String result) {
                YxGoodsListResultBean bean = JSON.parseObject(result, YxGoodsListResultBean.class);
                // An answer overtaken by a later category tap, refresh or page, or one that comes
                // after the view is gone, is dropped.
                if (refreshLayout == null || !TextUtils.equals(askedTypeId, typeId) || askedPage != currentPage) {
                    return;
                }
                if (bean.getResultcode().equals("0")) {
                    if (bean.getResult().getList() != null) {
                        if (bean.getResult().getList().size() > 0) {
                            // The page number moves only on a non-empty page, so an empty answer
                            // makes the next load-more ask for the same page again.
                            currentPage++;
                            rightBeans.addAll(bean.getResult().getList());
                            rightAdapter.setDatas(rightBeans);
                            rightAdapter.notifyDataSetChanged();
                        }
                    }
                    // When the loaded rows reach the server's total, load-more is closed as having
                    // no more data; with a count of 23, pages of 10, 10 and 3 give 10, 20, then
                    // 23, which ends paging.
                    if (rightAdapter.getDatas().size() == bean.getResult().getCount()) {
                        refreshLayout.finishLoadmore(0, true, true);
                    }
                } else {
                    toast(bean.getResultdesc());
                }
                // Both finish calls run on every parsed response, success code or not, so the
                // refresh and load-more spinners stop. fail and connectFail stop them themselves.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void fail(String errorCode, String errorMessage) {
                toast(errorMessage);
                // These callbacks can arrive after onDestroyView has unbound the views, which
                // leaves refreshLayout null, hence the check.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void logout() {

            }

            @Override
            public void connectFail(String errorMessage) {
                toast(errorMessage);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void end() {

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 提供布局视图
        View view = super.onCreateView(inflater, container, savedInstanceState);//提供布局试图
        // Binds the annotated view fields to the inflated view; the Unbinder is kept so
        // onDestroyView can release them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields are null, which the network callbacks test through
        // refreshLayout before touching views.
        unbinder.unbind();
        // Unregistering here pairs with the registration in initView, so no events reach a
        // fragment without a view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void widgetClick(View view) {
        // The back icon closes the search panel if it is showing and otherwise finishes the host
        // activity; tapping the search field opens the search screen with type 8; the search text
        // runs searchGoods.
        switch (view.getId()) {
            case R.id.search_back_iv:
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    shopLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                } else {
                    getActivity().finish();
                }

                break;
            case R.id.search_et:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 8);
                startActivity(HomeSearchAct1.class, bundle);

                break;
            case R.id.search_tv:
                searchGoods();

                break;
        }
    }

    @Override
    public void initParms(Bundle parms) {

    }

    /**
     * Receives every posted event type and acts only on ChangeYxTabEvent.
     */
    @Subscribe
    public void doEvent(Object event) {
        if (event instanceof ChangeYxTabEvent) {
            YxHomeResult.ResultBean.YxRecommendType yxType = ((ChangeYxTabEvent) event).getYxRecommendType();
            // Finds the first category whose typeId equals the event's linkId, loads its goods and
            // highlights it in the left list; with no match, or before categories have loaded, the
            // event has no effect.
            for (int i = 0; i < typeList.size(); i++) {
                if (typeList.get(i).getTypeId().equals(yxType.getLinkId())) {
                    onTypeClick(i);
                    if (leftAdapter != null) {
                        leftAdapter.chooseType(i);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Called by the left adapter on a tap and by doEvent; setting typeId before the refresh makes
     * any answer still pending for the previous category stale.
     */
    @Override
    public void onTypeClick(int position) {
        typePos = position;
        typeId = typeList.get(position).getTypeId();
        queryYXGoodsForType(true);
    }
}
