/*
 * Robolectric tests that start MainTabAct as the app's entry, with native graphics, so that a
 * screenshot can be saved and drawables load. They check the dialog that the notice variants
 * share, the entries that open the shop and the member screen behind login, and the location
 * permission flow that feeds the pickup distances. After each test, clearUser resets the static
 * head picture and location in ContactUtils, so that one test's login or location does not carry
 * into the next.
 */
package com.norsalia.users;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.norsalia.users.activitys.MainTabAct;
import com.norsalia.users.activitys.MemberOpenAct;
import com.norsalia.users.activitys.SearchShopAct;
import com.norsalia.users.activitys.ShequYouXuanAct;
import com.norsalia.users.activitys.LoginByCodeAct;
import com.norsalia.users.activitys.youxuan.ChangePlaceAct;
import com.norsalia.users.activitys.youxuan.WYouxuanAct;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.db.SPreUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: MainTabAct opens the store, reads the app config and opens each screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabActTest extends AppTest {

    /** The screens' notice dialogs share one dialog: each variant sets its own buttons, whatever was shown before. */
    @Test
    public void sharedNoticeDialogShowsEachVariantsButtons() throws Exception {
        MainTabAct main = start(MainTabAct.class, null);
        main.showCommitDialog("优选配送费价格发生变化", null);
        // The commit variant shows only the sure button.
        assertEquals("确定", buttons());
        // It is tapped before the next variant is shown on the same dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.notice_sure_tv));
        main.showNoticeDialog("确定清空购物车", null);
        assertEquals("取消 确定", buttons());
        main.showEditNoticeDialog("是否编辑", null);
        assertEquals("取消编辑 去编辑", buttons());
        main.showAddressOutNoticeDialog("地址超出范围", null);
        assertEquals("保存 去选择", buttons());
        main.showCommitDialog("已提交", null);
        // The agree variant comes right after the commit variant, which hides cancel. It must show
        // both buttons again, and here both read 取消.
        main.showAgreeNoticeDialog("提示", "是否取消", null);
        assertEquals("取消 取消", buttons());
    }

    private static String buttons() {
        String s = "";
        for (int id : new int[]{R.id.notice_cancel_tv, R.id.notice_sure_tv}) {
            View v = ShadowDialog.getLatestDialog().findViewById(id);
            // Hidden buttons add nothing, and a space goes in only between two visible texts,
            // cancel first.
            s += v.getVisibility() == View.VISIBLE ? (s.isEmpty() ? "" : " ") + text(v) : "";
        }
        return s;
    }

    @Test
    public void startsAndOpensEachEntry() throws Exception {
        MainTabAct main = start(MainTabAct.class, null);
        assertNotNull(MainTabAct.dbTools);
        // The config read at start is stored in SPreUtils under wxPPRimevalId.
        assertEquals("gh_standin_0001", SPreUtils.getParam(main, "wxPPRimevalId", String.class));
        saveScreen(main.getWindow().getDecorView(), "main_tab.png");

        click(main.findViewById(R.id.shequ_tv));
        next(main, ShequYouXuanAct.class);
        click(main.findViewById(R.id.wyouxuan_tv));
        next(main, WYouxuanAct.class);
        // not logged in: the member entry asks for login first; the sign-in keeps name and head picture
        click(main.findViewById(R.id.member_tv));
        LoginByCodeAct login = next(main, LoginByCodeAct.class);
        ((EditText) login.findViewById(R.id.phone_et)).setText("13800000000");
        click(login.findViewById(R.id.login_btn));
        // A phone number without a code is refused with a toast.
        assertEquals("请输入验证码", toast());
        ((EditText) login.findViewById(R.id.code_et)).setText("1234");
        click(login.findViewById(R.id.login_btn));
        // A successful login finishes the login screen, so the next member tap opens
        // MemberOpenAct.
        assertTrue(login.isFinishing());
        click(main.findViewById(R.id.member_tv));
        MemberOpenAct member = next(main, MemberOpenAct.class);
        assertEquals("张小优", text(member.findViewById(R.id.nickname_tv)));
        // The head picture is set later than the name, so the test waits until it has a drawable.
        waitFor(() -> ((ImageView) member.findViewById(R.id.head_iv)).getDrawable() != null);
        click(member.findViewById(R.id.banner_iv));
        // The banner passes the head picture path on to the activity it starts.
        assertTrue(shadowOf(member).getNextStartedActivity().getStringExtra("headPic").endsWith("/img/head1.png"));
    }

    @After
    public void clearUser() {
        ContactUtils.HEADPORTRAIT = "";
        ContactUtils.baseLocation = null;
    }

    /** The start asks for the location and takes Android's last known one: the pickup points show how far they are. */
    @Test
    public void startTakesLocationForPickupDistances() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String[] both = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Both permissions are denied at first, so the start must ask for them. The request must
        // cover both, in this order.
        shadowOf(app).denyPermissions(both);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(107.985);
        here.setLatitude(26.568);
        // The last known GPS point is set before the start, so the grant below reads it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainTabAct main = start(MainTabAct.class, null);
        assertArrayEquals(both, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(both);
        // 0 is PackageManager.PERMISSION_GRANTED for each permission in the answer.
        main.onRequestPermissionsResult(1, both, new int[]{0, 0});
        click(main.findViewById(R.id.shequ_tv));
        ShequYouXuanAct shop = next(main, ShequYouXuanAct.class);
        // Lets the location and the shop's pickup data arrive before the address screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        settle();
        click(shop.findViewById(R.id.change_address_ll));
        ChangePlaceAct place = next(shop, ChangePlaceAct.class);
        RecyclerView rv = place.findViewById(R.id.place_list_rv);
        // The self-pick point comes first, then the two list rows. The values show metres below a
        // kilometre (318, 545) and kilometres with one decimal place (1.7).
        assertEquals("距您：318m 距您：545m 距您：1.7km", text(place.findViewById(R.id.self_pick_ll).findViewById(R.id.distance_tv))
                + " " + text(rv.getChildAt(0).findViewById(R.id.distance_tv)) + " " + text(rv.getChildAt(1).findViewById(R.id.distance_tv)));
        click(place.findViewById(R.id.search_ll));
        SearchShopAct search = next(place, SearchShopAct.class);
        ((EditText) search.findViewById(R.id.search_et)).setText("东站");
        settle();
        // The search for 东站 returns a point 4.3 km away as its first row.
        assertEquals("距您：4.3km", text(((RecyclerView) search.findViewById(R.id.recommend_rv)).getChildAt(0).findViewById(R.id.distance_tv)));
    }
}
