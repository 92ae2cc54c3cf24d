/*
 * Shows the user's current self-pickup point and a paged list of recommended points near the
 * stored location, and hands the point the user picks back to the calling screen. doBusiness
 * starts a chain: queryPickPoint fetches the current point, fills the header card and
 * detailListBean, stores its id in pickPoint, then calls queryRecommentPoint(true), which sends
 * that id with the page number. Later pages come from the scroll listener, and a location returned
 * from the map screen reloads page one. The loading flag and the page counter are shared between
 * the scroll listener and the request callbacks.
 */
package com.norsalia.users.activitys.youxuan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.norsalia.users.R;
import com.norsalia.users.activitys.ConfirmAddressAct;
import com.norsalia.users.activitys.SearchShopAct;
import com.norsalia.users.adapters.CommonAdapter;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.beans.AddressItemBean;
import com.norsalia.users.beans.RecommentPointResultBean;
import com.norsalia.users.beans.YxHomeResult;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.tools.ToastUtils;
import com.norsalia.users.tools.Tools;
import com.norsalia.users.ui.ItemDecoration;
import com.norsalia.users.ui.ViewHolder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ChangePlaceAct extends BaseActivity {

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_iv)
    ImageView rightIv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.title_fg)
    View titleFg;
    @BindView(R.id.lin_title)
    LinearLayout linTitle;
    @BindView(R.id.change_place)
    TextView changePlace;
    @BindView(R.id.choose_address_detail)
    TextView chooseAddressDetail;
    @BindView(R.id.search_tv)
    TextView searchTv;
    @BindView(R.id.search_ll)
    LinearLayout searchLl;
    @BindView(R.id.shop_iv)
    RoundedImageView shopIv;
    @BindView(R.id.shop_name_tv)
    TextView shopNameTv;
    @BindView(R.id.address_detail_tv)
    TextView addressDetailTv;
    @BindView(R.id.distance_tv)
    TextView distanceTv;
    @BindView(R.id.choose_this_tv)
    TextView chooseThisTv;
    @BindView(R.id.self_pick_ll)
    LinearLayout selfPickLl;
    @BindView(R.id.place_list_rv)
    RecyclerView placeListRv;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;

    @BindView(R.id.spring_view)
    SmartRefreshLayout springView;

    /**
     * Next page number to request; reset to 1 on refresh and raised only after a response whose
     * result and list are non-null, so a failed request leaves it unchanged and the next request
     * asks for the same page.
     */
    private int page = 1;
    /**
     * Set when a recommended-point request is sent and cleared in its end() callback; the scroll
     * listener checks it so reaching the bottom again does not post a second request.
     */
    private boolean loading;//推荐自提点请求中
    /**
     * Backing list for the adapter; on refresh the field is replaced by the list object from the
     * response, so success hands the current reference to the adapter through setDatas each time.
     */
    private List<RecommentPointResultBean.ResultBean.ListBean> placeBeans = new ArrayList<>();
    private CommonAdapter<RecommentPointResultBean.ResultBean.ListBean> commonAdapter = null;
    /**
     * The current pickup point built from the home response; the self_pick_ll row returns it
     * through choosePoint, and until that response arrives its fields are whatever the bean's
     * no-arg constructor leaves.
     */
    private RecommentPointResultBean.ResultBean.ListBean detailListBean = new RecommentPointResultBean.ResultBean.ListBean();

    /**
     * Id of the current point from the home response, sent as pickupPointId with every
     * recommended-point request; it is still empty if a page is requested before queryPickPoint
     * succeeds.
     */
    public String pickPoint = "";

    @Override
    public int getLayout() {
        return R.layout.act_change_place;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        setTransBar(true);

        titleTv.setText("切换自提点");
        backIv.setOnClickListener(this);
        changePlace.setOnClickListener(this);
        searchLl.setOnClickListener(this);
        selfPickLl.setOnClickListener(this);

        // Nested scrolling is off so the list scrolls as part of scrollView, whose scroll position
        // drives paging below.
        placeListRv.setNestedScrollingEnabled(false);
        placeListRv.setLayoutManager(new LinearLayoutManager(this));
        placeListRv.addItemDecoration(new ItemDecoration(1, ContextCompat.getColor(mContext,R.color.color_ededed), 1));
        // The convert parameter shadows the detailListBean field, so inside it the name means the
        // row's bean; both the choose button and the whole row return that bean through
        // choosePoint.
        commonAdapter = new CommonAdapter<RecommentPointResultBean.ResultBean.ListBean>(mContext, R.layout.item_near_shop, placeBeans) {
            @Override
            public void convert(ViewHolder holder, final RecommentPointResultBean.ResultBean.ListBean detailListBean) {
                TextView chooseThisView = holder.getView(R.id.choose_this_tv);
                RoundedImageView shopView = holder.getView(R.id.shop_iv);
                TextView distanceView = holder.getView(R.id.distance_tv);

                holder.setText(R.id.shop_name_tv, detailListBean.getName());
                holder.setText(R.id.address_detail_tv, detailListBean.getAddress());
                // The distance is a string in metres; an empty or null value hides the view with
                // INVISIBLE, so the row keeps its layout space.
                if (!TextUtils.isEmpty(detailListBean.getDistance())) {
                    distanceView.setVisibility(View.VISIBLE);
                    // Example: "1500" gives 1.5 km shown as "1.5km"; "2000" formats as "2.0",
                    // whose fraction "0" is dropped to show "2km"; "12000" gives 12.0, above 9.9,
                    // shown as "9.9+km" without the prefix the other cases carry; "1000" or less
                    // stays in metres.
                    double distance = Double.parseDouble(detailListBean.getDistance());
                    if (distance > 1000) {
                        DecimalFormat decimalFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
                        double km = distance / 1000.0;
                        if (km > 9.9) {
                            distanceView.setText("9.9+km");
                        } else {
                            String s = decimalFormat.format(km);
                            // The formatter always writes a dot separator, whatever the device
                            // locale, so the split yields the whole and the fraction.
                            String[] split = s.split("\\.");
                            if ("0".equals(split[1])) {
                                s = split[0];
                            }
                            distanceView.setText("距您：" + s + "km");
                        }

                    } else {
                        // The cast truncates, so "850.7" shows as 850m.
                        distanceView.setText("距您：" + (int) distance + "m");
                    }

                } else {
                    distanceView.setVisibility(View.INVISIBLE);
                }

                Tools.loadRoundImg(mContext, detailListBean.getLogo(), shopView);
                chooseThisView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        choosePoint(detailListBean);
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choosePoint(detailListBean);
                    }
                });
            }
        };
        placeListRv.setAdapter(commonAdapter);

        // Without a stored location the header keeps its layout text and the requests go without
        // coordinates.
        if (ContactUtils.baseLocation != null) {
            chooseAddressDetail.setText(ContactUtils.baseLocation.getPoiName());
        }

        // load the next page once the list is scrolled to the bottom
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when scrollY exactly equals the child's measured height minus the
                // viewport height, which is the bottom of the scroll range. Such an event posts
                // the next page request unless one is still in flight.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && !loading) {
                    // Appends the next page rather than refreshing.
                    queryRecommentPoint(false);
                }
            }
        });
    }

    /**
     * Returns the bean with result code 9 under the key "addressItemBean" and closes; that code
     * and key are also what onActivityResult expects back from the map screen.
     */
    private void choosePoint(RecommentPointResultBean.ResultBean.ListBean detailListBean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("addressItemBean", detailListBean);
        intent.putExtras(bundle);
        setResult(9, intent);
        finish();
    }

    @Override
    public void doBusiness(Context mContext) {
        // Only the current point is fetched here; the recommended list follows from its success
        // callback, so pickPoint is set before the first page is requested.
        queryPickPoint();
    }

    // 查询自提点
    private void queryPickPoint() {
        HashMap<String, String> parms = new HashMap<>();
        // Coordinates are left out when no location is stored.
        if (ContactUtils.baseLocation != null) {
            parms.put("userLongitude", String.valueOf(ContactUtils.baseLocation.getLongitude()));
            parms.put("userLatitude", String.valueOf(ContactUtils.baseLocation.getLatitude()));
        }

        OkHttpUtils.getInstance().doPost("http://read.example/read_interface/cmd/", "home", "queryYXHomeApp", parms, new OkHttpListener() {
            @Override
            public void success(String result) {
                YxHomeResult yxHomeResult = JSON.parseObject(result, YxHomeResult.class);

                Tools.loadImg(mContext, yxHomeResult.getResult().getPickupInfo().getShopPicture(), shopIv);
                shopNameTv.setText(yxHomeResult.getResult().getPickupInfo().getShopName());
                addressDetailTv.setText(yxHomeResult.getResult().getPickupInfo().getShopAddress());
                // Kept for the pickupPointId parameter of queryRecommentPoint.
                pickPoint = yxHomeResult.getResult().getPickupInfo().getPoindId();

                // The current point's distance from this response; if it is empty, distanceTv is hidden.
                detailListBean.setDistance(yxHomeResult.getResult().getPickupInfo().getDistance());
                // Same distance formatting as the list rows, except that the over-9.9 km case
                // keeps the "距您：" prefix here.
                if (!TextUtils.isEmpty(detailListBean.getDistance())) {
                    distanceTv.setVisibility(View.VISIBLE);
                    double distance = Double.parseDouble(detailListBean.getDistance());
                    if (distance > 1000) {
                        DecimalFormat decimalFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
                        double km = distance / 1000.0;
                        if (km > 9.9) {
                            distanceTv.setText("距您：9.9+km");
                        } else {
                            String s = decimalFormat.format(km);
                            String[] split = s.split("\\.");
                            if ("0".equals(split[1])) {
                                s = split[0];
                            }
                            distanceTv.setText("距您：" + s + "km");
                        }
                    } else {
                        distanceTv.setText("距您：" + (int) distance + "m");
                    }
                } else {
                    distanceTv.setVisibility(View.INVISIBLE);
                }

                // Copies the shop fields into detailListBean so choosing the current point returns
                // a bean shaped like a list item; its pickupPointId is the same id kept in
                // pickPoint.
                detailListBean.setName(yxHomeResult.getResult().getPickupInfo().getShopName());
                detailListBean.setAddress(yxHomeResult.getResult().getPickupInfo().getShopAddress());
                detailListBean.setPickupPointId(yxHomeResult.getResult().getPickupInfo().getPoindId());
                detailListBean.setCanPickTime(yxHomeResult.getResult().getPickupInfo().getCanPickTime());
                detailListBean.setLogo(yxHomeResult.getResult().getPickupInfo().getShopPicture());

                // Called only after pickPoint is set, loading the list from page one.
                queryRecommentPoint(true);
            }

            @Override
            public void fail(String error_code, String msg) {
                // A server-reported failure shows its message; the recommended list is not
                // requested in this case, so it stays empty.
                toast(msg);
            }

            @Override
            public void connectFail(String error) {
                toast(error);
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

    // 查询推荐自提点，分页加载
    private void queryRecommentPoint(boolean isRefresh) {
        // A refresh resets the page, empties the shown list and re-enables load-more before the
        // request goes out.
        if (isRefresh) {
            page = 1;
            placeBeans.clear();
            springView.setLoadmoreFinished(false);
        }
        loading = true;
        HashMap<String, String> parms = new HashMap<>();
        parms.put("pickupPointId", pickPoint);
        parms.put("page", String.valueOf(page));
        if (ContactUtils.baseLocation != null) {
            parms.put("longitude", String.valueOf(ContactUtils.baseLocation.getLongitude()));
            parms.put("latitude", String.valueOf(ContactUtils.baseLocation.getLatitude()));
        }

        // Request and response handling run through the listener below; start and end wrap every
        // call with the loading dialog.
        OkHttpUtils.getInstance().doPost("http://read.example/read_interface/cmd/", "address", "queryRecommPoint", parms, new OkHttpListener() {
            @Override
            public void success(String result) {

                RecommentPointResultBean recommentPointResultBean = JSON.parseObject(result, RecommentPointResultBean.class);
                // A null body, result or list returns early, leaving page and the shown list as
                // they were.
                if (recommentPointResultBean == null || recommentPointResultBean.getResult() == null || recommentPointResultBean.getResult().getList() == null) {
                    return;
                }
                // Advanced only here; e.g. after a refresh loads page 1, the first bottom scroll
                // asks for page 2.
                page++;
                if (isRefresh) {
                    springView.finishRefresh();
                    placeBeans.clear();
                    // On refresh the response list becomes the field's list rather than being
                    // copied into it; later pages are appended to this new list.
                    placeBeans = recommentPointResultBean.getResult().getList();
                } else {
                    springView.finishLoadmore();
                    placeBeans.addAll(recommentPointResultBean.getResult().getList());
                }

                // The adapter gets the current reference, needed because the refresh branch
                // swapped the list object.
                commonAdapter.setDatas(placeBeans);
                commonAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String error_code, String msg) {
                toast(msg);
            }

            @Override
            public void connectFail(String error) {
                toast(error);
            }

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void end() {
                // Releasing the flag here lets the next bottom scroll fetch again.
                loading = false;
                hideLoading();
            }

            @Override
            public void logout() {

            }
        });
    }

    /**
     * Address handed to the map screen; rebuilt from the stored location on each change_place tap
     * and replaced by the one the map screen returns.
     */
    AddressItemBean addressModel;

    private void toMap() {
        try {
            Bundle bd = new Bundle();
            bd.putSerializable("addressItemBean", addressModel);
            bd.putInt("flag", 0);
            // Request code 9 here; onActivityResult checks only the result code for this reply,
            // not the request code.
            startActivityForResult(ConfirmAddressAct.class, bd, 9);
        } catch (Exception e) {
            // Any exception while starting the map screen is shown as a toast instead of being
            // thrown.
            ToastUtils.getInstance(mContext).showMessage(e.getMessage());
        }
    }

    @Override
    public void widgetClick(View view) {
        // Receives the clicks registered in initView.
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.change_place:
                // Without a stored location the bean goes to the map screen with its default
                // fields.
                addressModel = new AddressItemBean();
                if (ContactUtils.baseLocation != null) {
                    addressModel.latitude = ContactUtils.baseLocation.getLatitude();
                    addressModel.longitude = ContactUtils.baseLocation.getLongitude();
                    addressModel.setLbsName(ContactUtils.baseLocation.getPoiName());
                    addressModel.address = ContactUtils.baseLocation.getAddress();
                }
                toMap();
                break;
            case R.id.search_ll:
                startActivityForResult(SearchShopAct.class, 10);
                break;
            case R.id.self_pick_ll:
                // Returns the current point shown in the header card.
                choosePoint(detailListBean);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A point picked in SearchShopAct (request 10) goes on to this screen's caller.
        if (requestCode == 10 && resultCode == 9) {
            // Passes the search screen's intent on unchanged.
            setResult(9, data);
            finish();
            return;
        }
        // Any other result code 9 with data, such as the map screen's reply, is taken as a new
        // location: its name fills the header and the list reloads from page one, while the
        // request still reads coordinates from ContactUtils.baseLocation.
        if (resultCode == 9 && data != null) {
            Bundle bd = data.getExtras();
            addressModel = (AddressItemBean) bd.getSerializable("addressItemBean");
            chooseAddressDetail.setText(addressModel.getLbsName());
            queryRecommentPoint(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields to this activity's views.
        ButterKnife.bind(this);
    }
}
