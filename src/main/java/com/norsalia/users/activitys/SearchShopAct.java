/*
 * Lets the user search pickup points and pick one. Every edit of the search box posts the text to
 * the address service, together with the page and, when known, the device location. The returned
 * list replaces the rows shown. Tapping a row stores it in the static choosePointAddressBean and
 * hands it back with result code 9, which ChangePlaceAct passes on to its caller. initParms resets
 * the static field each time the screen opens, while the rows, the adapter and the empty-state
 * view are all driven from the one placeBeans list.
 */
package com.norsalia.users.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;
import com.norsalia.users.R;
import com.norsalia.users.adapters.CommonAdapter;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.beans.RecommentPointResultBean;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.tools.Tools;
import com.norsalia.users.ui.ItemDecoration;
import com.norsalia.users.ui.ViewHolder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SearchShopAct extends BaseActivity {
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.right_iv)
    ImageView rightIv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.lin_title)
    LinearLayout linTitle;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.title_fg)
    View titleFg;
    @BindView(R.id.recommend_rv)
    RecyclerView recommendRv;
    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.search_ll)
    LinearLayout searchLl;
    @BindView(R.id.empty_tv)
    TextView emptyTv;
    @BindView(R.id.rl_recycle)
    RelativeLayout rlRecycle;
    @BindView(R.id.scrollview)
    ScrollView scrollview;

    /**
     * Row adapter over placeBeans; its convert callback rebuilds each row's text, logo, distance
     * label and click handlers whenever the data is redrawn.
     */
    private CommonAdapter<RecommentPointResultBean.ResultBean.ListBean> recommendAdapter;
    /**
     * Sent as the page parameter of every search; nothing in this class changes it, so each
     * request asks for page 1.
     */
    private int page = 1;

    /**
     * Backing list shared with recommendAdapter; each successful response for the text still in
     * the search box clears and refills it, so results from earlier queries never pile up.
     */
    private List<RecommentPointResultBean.ResultBean.ListBean> placeBeans = new ArrayList<>();
    //选中的自提点
    public static RecommentPointResultBean.ResultBean.ListBean choosePointAddressBean;

    @Override
    public void initParms(Bundle parms) {
        // Reset on every open so a pick from an earlier visit is not read back; until a row is
        // tapped, readers see a freshly constructed bean.
        choosePointAddressBean = new RecommentPointResultBean.ResultBean.ListBean();
    }

    @Override
    public void initView(View view) {
        titleTv.setText("切换自提点");
        backIv.setOnClickListener(this);

        recommendRv.setLayoutManager(new LinearLayoutManager(mContext));
        recommendRv.addItemDecoration(new ItemDecoration(1, ContextCompat.getColor(mContext, R.color.color_ededed), 15));
        recommendRv.setHasFixedSize(true);
        recommendRv.setNestedScrollingEnabled(false);
        // Each row shows name, address and logo, plus a distance label built from the server's
        // distance string, and gets two click handlers that both make the same selection.
        recommendAdapter = new CommonAdapter<RecommentPointResultBean.ResultBean.ListBean>(mContext, R.layout.item_near_shop, placeBeans) {
            @Override
            public void convert(ViewHolder holder, final RecommentPointResultBean.ResultBean.ListBean detailListBean) {
                TextView flagTv = holder.getView(R.id.choose_this_tv);
                TextView distanceTv = holder.getView(R.id.distance_tv);
                RoundedImageView shopIv = holder.getView(R.id.shop_iv);
                holder.setText(R.id.shop_name_tv, detailListBean.getName());
                holder.setText(R.id.address_detail_tv, detailListBean.getAddress());
                Tools.loadRoundImg(mContext, detailListBean.getLogo(), shopIv);

                // A missing distance hides the label with INVISIBLE rather than GONE, so the row
                // keeps its layout height.
                if (!TextUtils.isEmpty(detailListBean.getDistance())) {
                    distanceTv.setVisibility(View.VISIBLE);
                    // The distance string is read as metres; a non-empty value is expected to
                    // parse as a number.
                    double distance = Double.parseDouble(detailListBean.getDistance());

                    // Example: "2345" becomes 2.345, which formats as "2.3" and shows "2.3km";
                    // "850.7" stays in metres.
                    if (distance > 1000) {//距离大于1000m显示km
                        DecimalFormat format = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
                        distance = distance / 1000.00;

                        // The cap is tested on the raw quotient, so 12000 m gives 12.0 and shows
                        // "9.9+km", while 9.94 km is not capped and formats as "9.9".
                        if (distance > 9.9) {
                            distanceTv.setText("距您：" + 9.9 + "+" + "km");
                        } else {
                            String dis = format.format(distance);
                            // The split takes a regex, hence the escaped dot; a zero fraction is
                            // dropped, so 3000 m gives "3.0" and is shown as "3km".
                            String[] sp = dis.split("\\.");
                            if ("0".equals(sp[1])) {
                                dis = sp[0];
                            }
                            distanceTv.setText("距您：" + dis + "km");
                        }
                    } else {
                        // Values up to and including 1000 are truncated to whole metres: 850.7
                        // shows "850m" and exactly 1000 shows "1000m".
                        distanceTv.setText("距您：" + (int) distance + "m");
                    }
                } else {
                    distanceTv.setVisibility(View.INVISIBLE);
                }

                flagTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choosePointAddressBean = detailListBean;
                        choosePoint(detailListBean);
                    }
                });

                // Same action as the choose button, so tapping anywhere on the row selects the
                // point.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choosePointAddressBean = detailListBean;
                        choosePoint(detailListBean);
                    }
                });
            }
        };
        recommendRv.setAdapter(recommendAdapter);

        // Each keystroke, deletion or clear starts its own request; clearing the box sends an
        // empty searchValue.
        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String key = s.toString();
                queryRecommentPoint(key);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 选择该点
     */
    private void choosePoint(RecommentPointResultBean.ResultBean.ListBean detailListBean) {
        // Hand-back through a result Intent: result code 9 with the bean under the key
        // "addressItemBean", then finish.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("addressItemBean", detailListBean);
        intent.putExtras(bundle);
        setResult(9, intent);

        finish();
    }

    /**
     * 查询推荐自提点
     */
    private void queryRecommentPoint(String searchValue) {
        // Form for the address/serachPoint command. Coordinates go in only when
        // ContactUtils.baseLocation is set, so without a location fix the search carries no
        // position.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("searchValue", searchValue);
        params.put("page", String.valueOf(page));

        if (ContactUtils.baseLocation != null) {
            params.put("longitude", String.valueOf(ContactUtils.baseLocation.getLongitude()));
            params.put("latitude", String.valueOf(ContactUtils.baseLocation.getLatitude()));
        }
        OkHttpUtils.getInstance()
                .doPost("http://read.example/read_interface/cmd/",
                        "address",
                        "serachPoint",
                        params,
                        new OkHttpListener() {
                            @Override
                            public void start() {

                            }

                            @Override
                            public void success(String result) {
                                if (!searchValue.equals(searchEt.getText().toString())) {
                                    return;//已不是当前搜索内容的结果
                                }
                                // Cleared before the response is checked, so the data list holds
                                // no old rows whichever branch follows.
                                placeBeans.clear();
                                RecommentPointResultBean recommentPointResultBean = JSON.parseObject(result, RecommentPointResultBean.class);
                                // Any missing level of the response, or an empty list, counts as no
                                // results and shows emptyTv.
                                if (null == recommentPointResultBean || null == recommentPointResultBean.getResult() || null == recommentPointResultBean.getResult().getList()
                                        || recommentPointResultBean.getResult().getList().isEmpty()) {
                                    emptyTv.setVisibility(View.VISIBLE);
                                    scrollview.setVisibility(View.GONE);
                                } else { //查询成功
                                    scrollview.setVisibility(View.VISIBLE);
                                    emptyTv.setVisibility(View.GONE);

                                    placeBeans.addAll(recommentPointResultBean.getResult().getList());
                                    // setDatas receives the same list instance the adapter already
                                    // holds; notifyDataSetChanged then redraws every row.
                                    recommendAdapter.setDatas(placeBeans);
                                    recommendAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void fail(String code, String desc) {
                                // A server-reported failure only shows its message; the current
                                // rows and view visibility are left as they were, and a connection
                                // failure shows nothing.
                                toast(desc);
                            }

                            @Override
                            public void connectFail(String err) {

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
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        // Handles the back icon, whose click listener is this activity, by closing the screen
        // without making a selection.
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields to this activity's inflated layout so they can be used.
        ButterKnife.bind(this);
    }

    @Override
    public int getLayout() {
        return R.layout.act_search_shop;
    }
}
