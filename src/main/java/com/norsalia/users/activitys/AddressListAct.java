/*
 * Lists the user's saved delivery addresses and returns the one the user taps. initParms keeps the
 * id of the address already in use. initView binds a RecyclerView to an adapter built over the
 * datas list. doBusiness fetches the addresses with queryUserAddress and refills that list, then
 * switches the error layout between the rows and an empty message. Tapping a row hands its bean
 * back under "addressModel" with result code 7 and closes the screen.
 */
package com.norsalia.users.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsalia.users.R;
import com.norsalia.users.adapters.CommonAdapter;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.beans.AddressItemBean;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.ui.DefineErrorLayout;
import com.norsalia.users.ui.ItemDecoration;
import com.norsalia.users.ui.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import butterknife.BindView;

/**
 * 收货地址列表：显示到店距离，点击返回所选地址（resultCode 7, "addressModel"）
 */
public class AddressListAct extends BaseActivity {

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.errorLayout)
    DefineErrorLayout errorLayout;

    /**
     * Id of the caller's current address, from the "addressId" extra. The row whose id matches it
     * is labelled as current instead of showing a distance; when no extra was passed this is null
     * and no row matches.
     */
    private String addressId;
    /**
     * Handed to the adapter at construction and filled by doBusiness with clear followed by
     * addAll.
     */
    private List<AddressItemBean> datas = new ArrayList<>();
    private CommonAdapter<AddressItemBean> adapter;

    @Override
    public int getLayout() {
        return R.layout.act_address_list;
    }

    @Override
    public void initParms(Bundle parms) {
        addressId = parms.getString("addressId");
    }

    @Override
    public void initView(View view) {
        titleTv.setText("选择收货地址");
        backIv.setOnClickListener(this);
        errorLayout.bindView(rv);
        errorLayout.setEmptyTextView("暂无收货地址");
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new ItemDecoration(1, ContextCompat.getColor(mContext, R.color.color_ededed), 1));
        adapter = new CommonAdapter<AddressItemBean>(mContext, R.layout.item_address, datas) {
            @Override
            public void convert(ViewHolder holder, final AddressItemBean bean) {
                // The house number is appended only when it is non-null, with no separator. For
                // example, lbsName "Park Rd" with houseNum "12" shows "Park Rd12", and with a null
                // houseNum it shows just "Park Rd".
                holder.setText(R.id.address_tv, bean.getLbsName() + (bean.getHouseNum() == null ? "" : bean.getHouseNum()));
                holder.setText(R.id.name_tv, bean.getName() + "  " + bean.getPhone());
                // The matching row reads "当前地址". Every other row shows its distance to the store
                // in metres, so a distance of 350 gives "距店350m".
                holder.setText(R.id.distance_tv, bean.getAddressId().equals(addressId) ? "当前地址" : "距店" + bean.getDistance() + "m");
                holder.getView(R.id.item_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("addressModel", bean);
                        // The chosen bean travels back under "addressModel" with result code 7.
                        // Leaving by the back arrow finishes without setting any result here.
                        setResult(7, intent);
                        finish();
                    }
                });
            }
        };
        rv.setAdapter(adapter);
    }

    @Override
    public void doBusiness(Context mContext) {
        OkHttpUtils.getInstance().doPost("http://api.example/read_interface/cmd/", "address", "queryUserAddress", new HashMap<String, String>(), new OkHttpListener() {
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void success(String result) {
                JSONObject json = JSON.parseObject(result);
                // Any resultcode other than "0" shows the server's description and leaves the
                // current rows untouched.
                if (!"0".equals(json.getString("resultcode"))) {
                    toast(json.getString("resultdesc"));
                    return;
                }
                // Clearing first means a repeated load replaces the rows instead of appending
                // duplicates.
                datas.clear();
                datas.addAll(JSON.parseArray(json.getString("result"), AddressItemBean.class));
                adapter.notifyDataSetChanged();
                // Zero rows shows the "暂无收货地址" message set in initView instead of the list.
                if (datas.size() > 0) {
                    errorLayout.showSuccess();
                } else {
                    errorLayout.showEmpty();
                }
            }

            @Override
            public void fail(String code, String msg) {
                toast(msg);
            }

            @Override
            public void connectFail(String msg) {
                toast(R.string.bad_network);
            }

            @Override
            public void logout() {
            }

            @Override
            public void end() {
                hideLoading();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }
}
