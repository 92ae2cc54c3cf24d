/*
 * Entry screen that prepares shared state and routes to three sections. initParms creates the
 * static DBTools only if it does not exist yet. doBusiness asks for location permissions and, once
 * they are granted, stores the last known position in ContactUtils.baseLocation. It also fetches
 * the app config and saves wxPPRimevalId to preferences. setBaseLocation can run from both the
 * permission listener and onRequestPermissionsResult, and each run overwrites the stored value.
 * The three text views open community selection, delivery selection, or, through
 * startActivityIfLogined, the member page with the cached nickname and head portrait.
 */
package com.norsalia.users.activitys;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsalia.users.R;
import com.norsalia.users.activitys.youxuan.WYouxuanAct;
import com.norsalia.users.base.BaseActivity;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.beans.AddressItemBean;
import com.norsalia.users.db.DBTools;
import com.norsalia.users.db.SPreUtils;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.interfaces.PermissionListener;
import com.norsalia.users.net.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import butterknife.BindView;

/**
 * 主界面：打开数据库，定位，读取应用配置，进入社区优选、外送优选和超级会员
 */
public class MainTabAct extends BaseActivity {

    /**
     * Built on the application context rather than this activity, so the static reference does not
     * keep this screen alive.
     */
    public static DBTools dbTools;
    public static AddressItemBean mWaimaiChoosedAddress;

    @BindView(R.id.shequ_tv)
    TextView shequTv;
    @BindView(R.id.wyouxuan_tv)
    TextView wyouxuanTv;
    @BindView(R.id.member_tv)
    TextView memberTv;

    @Override
    public int getLayout() {
        return R.layout.act_main_tab;
    }

    @Override
    public void initParms(Bundle parms) {
        // Created only when absent, so reopening this screen keeps the existing instance.
        if (dbTools == null) {
            dbTools = new DBTools(getApplicationContext());
        }
    }

    @Override
    public void initView(View view) {
        shequTv.setOnClickListener(this);
        wyouxuanTv.setOnClickListener(this);
        memberTv.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        requestPermissions(new PermissionListener() {
            @Override
            public void onGranted() {
                setBaseLocation();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        OkHttpUtils.getInstance().doPost("http://api.example/read_interface/cmd/", "home", "queryAppConfig", new HashMap<String, String>(), new OkHttpListener() {
            @Override
            public void success(String result) {
                // Only the "result" object is read. A reply without it leaves the stored
                // wxPPRimevalId as it was.
                JSONObject config = JSON.parseObject(result).getJSONObject("result");
                if (config != null) {
                    SPreUtils.setParam(MainTabAct.this, "wxPPRimevalId", config.getString("wxPPRimevalId"));
                }
            }

            @Override
            public void start() {
            }

            @Override
            public void fail(String code, String msg) {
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
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks coarse location directly instead of reading grantResults. Any permission result
        // that arrives while coarse location is granted therefore refreshes the location.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            setBaseLocation();
        }
    }

    /** 定位：Android 最后已知的位置，地点名称和地址取自 Geocoder（它有回答时） */
    private void setBaseLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only enabled providers are tried, in the order LocationManager lists them. The first
        // provider with a cached fix wins and the method returns; if none has a fix, baseLocation
        // keeps its previous value.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                String poiName = null;
                String address = null;
                try {
                    // A single reverse-geocode result is requested. Its feature name becomes the
                    // place name and its first address line becomes the address.
                    List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        poiName = addresses.get(0).getFeatureName();
                        address = addresses.get(0).getAddressLine(0);
                    }
                } catch (IOException e) {
                    // 没有地址服务：只有经纬度
                }
                // poiName and address stay null when Geocoder returns nothing or throws
                // IOException, so baseLocation may hold only coordinates.
                ContactUtils.baseLocation = new ContactUtils.BaseLocation(location.getLongitude(), location.getLatitude(), poiName, address);
                return;
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.shequ_tv:
                startActivity(ShequYouXuanAct.class);
                break;
            case R.id.wyouxuan_tv:
                startActivity(WYouxuanAct.class);
                break;
            case R.id.member_tv:
                Bundle bundle = new Bundle();
                // Both values come from the login screen's statics and are null if no login has
                // happened.
                bundle.putString("name", ContactUtils.NICKNAME);
                bundle.putString("headPortrait", ContactUtils.HEADPORTRAIT);
                startActivityIfLogined(MemberOpenAct.class, bundle);
                break;
        }
    }
}
