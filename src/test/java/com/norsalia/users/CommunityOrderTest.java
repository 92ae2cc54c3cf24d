/*
 * Robolectric tests of the community order flow. Each test signs in, seeds the local cart table,
 * and opens YouXuanCommitOrderAct with the same lines the cart would pass. It then taps through
 * the pickup dialog, the balance switch and submit, and checks screen texts, toasts and server
 * state. The helpers open, submit, call, stock and t use the base class's server, click and
 * settle, so after each click the looper and pending HTTP calls drain before any assertion reads
 * the screen.
 */
package com.norsalia.users;

import android.app.*;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsalia.users.activitys.*;
import com.norsalia.users.activitys.youxuan.*;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.beans.YxGoodsSaveBean;
import com.norsalia.users.net.OkHttpUtils;

import org.junit.*;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

/** Placing a community order: commit screen, pickup point, pay. */
public class CommunityOrderTest extends AppTest {

    @After
    public void noLocation() {
        // baseLocation is static; clearing it after each test stops a location set in one test
        // from changing the distances in the next.
        ContactUtils.baseLocation = null;
    }

    /** The commit screen with these cart lines (id, count, ...), as the cart opens it. */
    static YouXuanCommitOrderAct open(AppTest t, String... idNum) throws Exception {
        // Signing in first sets USERKEY before the screen's own requests run.
        t.login("13800000000");
        ArrayList<YxGoodsSaveBean> list = new ArrayList<>();
        // idNum holds id/count pairs, so an odd length throws at idNum[i + 1]; e.g.
        // "101","2","105","2" makes two lines.
        for (int i = 0; i < idNum.length; i += 2) {
            YxGoodsSaveBean b = new YxGoodsSaveBean();
            b.setGoodsId(idNum[i]);
            b.setNum(idNum[i + 1]);
            // Each line also goes into the cart table, which is why a successful order later shows
            // up as an emptied cart.
            MainTabAct.dbTools.insertYouxuanCartData(b);
            list.add(b);
        }
        Bundle b = new Bundle();
        b.putSerializable("yxGoodsBeen", list);
        return t.start(YouXuanCommitOrderAct.class, b);
    }

    static void submit(AppTest t, YouXuanCommitOrderAct a) {
        // Fills in the pickup person through the edit dialog, then pays and confirms. Each click
        // settles first, so getLatestDialog returns the dialog that click just opened.
        t.click(a.findViewById(R.id.edit_tv));
        ((EditText) getLatestDialog().findViewById(R.id.pick_name_et)).setText("李四");
        ((EditText) getLatestDialog().findViewById(R.id.pick_phone_et)).setText("13811112222");
        t.click(getLatestDialog().findViewById(R.id.pick_sure_tv));
        t.click(a.findViewById(R.id.pay_tv));
        t.click(getLatestDialog().findViewById(R.id.commit_sure_tv));
    }

    static JSONObject call(AppTest t, String method, String data) throws Exception {
        // method has the form "service/method", e.g. goods/checkYXCartGoods; the userKey is the
        // one from the last login.
        String[] sm = method.split("/");
        String body = "{\"service\":\"" + sm[0] + "\",\"method\":\"" + sm[1] + "\",\"userKey\":\"" + ContactUtils.USERKEY + "\",\"data\":" + data + "}";
        Request r = new Request.Builder().url(t.server.url() + "/").post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        // Runs a synchronous call on the app's own OkHttp client and returns only the result
        // object.
        return JSON.parseObject(OkHttpUtils.getInstance().getClient().newCall(r).execute().body().string()).getJSONObject("result");
    }

    static String stock(AppTest t, String id) throws Exception {
        // Only the first entry's qty is read, so just one id per call is meaningful.
        return call(t, "goods/checkYXCartGoods", "{goodsIds:'" + id + "'}").getJSONArray("list").getJSONObject(0).getString("qty");
    }

    /** The texts of these views of a screen, dialog or row, space-separated. */
    static String t(Object o, int... ids) {
        // A View is searched directly; a Dialog or an Activity is searched through its window's
        // decor view; any other type throws ClassCastException.
        View root = o instanceof View ? (View) o : (o instanceof Dialog ? ((Dialog) o).getWindow() : ((Activity) o).getWindow()).getDecorView();
        String s = "";
        for (int id : ids) {
            // Texts are joined with single spaces, e.g. a count view and a price view give "共4件
            // ￥18.8".
            s += (s.isEmpty() ? "" : " ") + text(root.findViewById(id));
        }
        return s;
    }

    static String dlg(int id) {
        return t(getLatestDialog(), id);
    }

    @Test
    public void commitScreenShowsGoodsPointAndTotals() throws Exception {
        YouXuanCommitOrderAct a = open(this, "101", "2", "105", "2");
        RecyclerView rv = a.findViewById(R.id.goods_list_rv);
        // two bananas: one at the new-user price, one at the normal price; the goods total counts every unit
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("0.99", t(rv.getChildAt(0), R.id.price_tv));
        // The amount to pay is the goods total minus the discount: 18.8 − 8.91 = 9.89.
        assertEquals("共4件 ￥18.8 -￥8.91 ¥9.89 可用余额￥25.5",
                t(a, R.id.good_num_tv, R.id.good_total_price, R.id.discountPrice, R.id.total_price_tv, R.id.balanceTv));
        // The date part of the pickup time changes from day to day, so only the place and the time
        // window are matched.
        assertTrue(t(a, R.id.pick_place_tv, R.id.pick_time_tv).matches("幸福里自提点 .* 16:00-20:00"));
        // Confirming the pickup dialog with name and phone left empty is refused with a toast,
        // which the last assertion checks.
        click(a.findViewById(R.id.remarks_tv));
        ((EditText) getLatestDialog().findViewById(R.id.remark_et)).setText("放门口");
        click(getLatestDialog().findViewById(R.id.remark_sure_tv));
        assertEquals("放门口", t(a, R.id.remarks_tv));
        click(a.findViewById(R.id.edit_tv));
        click(getLatestDialog().findViewById(R.id.pick_sure_tv));
        assertEquals("请填写提货人和手机号", toast());
    }

    @Test
    public void balanceSwitchLeavesAtLeastOneCentToPay() throws Exception {
        YouXuanCommitOrderAct a = open(this, "101", "2", "105", "1");
        // The balance of 25.5 exceeds the 7.39 to pay, so only 7.38 is used and 0.01 remains to
        // pay; switching it off restores 7.39.
        click(a.findViewById(R.id.balanceSwitch));
        assertEquals("使用余额￥7.38 ¥0.01", t(a, R.id.balanceTv, R.id.total_price_tv));
        click(a.findViewById(R.id.balanceSwitch));
        assertEquals("可用余额￥25.5 ¥7.39", t(a, R.id.balanceTv, R.id.total_price_tv));
        // above the balance: all 25.5 is used
        a = open(this, "103", "2");
        click(a.findViewById(R.id.balanceSwitch));
        // Using the full 25.5 leaves ¥4.30, so the amount to pay before the balance was 29.80.
        assertEquals("¥4.30", t(a, R.id.total_price_tv));
    }

    @Test
    public void balanceFailureIsShown() throws Exception {
        // in front of the backend: the balance call fails, the others pass through
        try (AutoCloseable f = front(in -> new String(in, StandardCharsets.UTF_8).contains("queryUseBalance") ? new byte[0] : null)) {
            // The front server answers the balance query with an empty body, which becomes a 500.
            // The pickup point still loads, and the error status text appears as a toast.
            YouXuanCommitOrderAct a = open(this, "105", "1");
            assertEquals("幸福里自提点 Internal Server Error", t(a, R.id.pick_place_tv) + " " + toast());
        }
    }

    @Test
    public void submitMakesOrderOnServerAndOpensPay() throws Exception {
        YouXuanCommitOrderAct a = open(this, "101", "2", "105", "1");
        click(a.findViewById(R.id.balanceSwitch));
        click(a.findViewById(R.id.pay_tv));
        // Paying before a pickup person is filled in only shows a toast.
        assertEquals("请填写提货人信息!", toast());
        submit(this, a);
        YouxuanPayAct p = next(a, YouxuanPayAct.class);
        // Submitting finishes the commit screen and empties the saved cart.
        assertTrue(a.isFinishing() && MainTabAct.dbTools.getYxGoodsList(0).isEmpty());
        // The balance left is 25.5 − 7.38 = 18.12, the same 7.38 the switch used in
        // balanceSwitchLeavesAtLeastOneCentToPay.
        assertEquals("98 79 18.12", stock(this, "101") + " " + stock(this, "105") + " "
                + call(this, "useraccount/queryUseBalance", "{}").getString("toUpBalance"));
        assertEquals("¥0.01 幸福里自提点", t(p, R.id.order_price, R.id.meal_name_tv));
        // The countdown starts close to 15 minutes, so either 14:xx or 15:xx is accepted.
        assertTrue(t(p, R.id.lesstime_tv).matches("1[45]:\\d\\d"));
    }

    @Test
    public void serverRefusalsAreShown() throws Exception {
        // durian: 1 a day at most -> the code is shown
        YouXuanCommitOrderAct a = open(this, "102", "2");
        submit(this, a);
        // The server's refusal code is shown as the toast text, unchanged.
        assertEquals("1005", toast());
        // freight changed (1002): the dialog closes the screen
        try (AutoCloseable f = front(in -> "{resultcode:'1002'}".getBytes())) {
            // Every POST to the front server gets resultcode 1002, and the screen answers that
            // with a notice dialog.
            click(a.findViewById(R.id.pay_tv));
            click(getLatestDialog().findViewById(R.id.commit_sure_tv));
        }
        assertTrue(dlg(R.id.notice_content_tv).contains("优选配送费价格发生变化"));
        click(getLatestDialog().findViewById(R.id.notice_sure_tv));
        // Confirming that notice finishes the commit screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void changePickupPoint() throws Exception {
        // A fixed location makes the distances in the pickup list predictable.
        ContactUtils.baseLocation = new ContactUtils.BaseLocation(107.985, 26.568, "幸福里", "");
        YouXuanCommitOrderAct a = open(this, "105", "1");
        click(a.findViewById(R.id.change_tv));
        ChangePlaceAct c = next(a, ChangePlaceAct.class);
        RecyclerView rv = c.findViewById(R.id.place_list_rv);
        assertEquals("幸福里自提点 5", t(c, R.id.shop_name_tv) + " " + rv.getAdapter().getItemCount());
        assertEquals("距您：545m 距您：1.7km", t(rv.getChildAt(0), R.id.distance_tv) + " " + t(rv.getChildAt(1), R.id.distance_tv));
        // 切换: the address is confirmed, the list reloads
        click(c.findViewById(R.id.change_place));
        ConfirmAddressAct ca = next(c, ConfirmAddressAct.class);
        assertEquals("幸福里", t(ca, R.id.address_et));
        ((EditText) ca.findViewById(R.id.address_et)).setText("花溪路");
        click(ca.findViewById(R.id.confirm_btn));
        // Robolectric does not deliver activity results on its own, so the confirm screen's result
        // is fed to the chooser by hand.
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, shadowOf(ca).getResultCode(), shadowOf(ca).getResultIntent());
        settle();
        assertEquals("花溪路", t(c, R.id.choose_address_detail));
        // 搜索: no match shows the empty text; a pick goes back through the chooser to the commit screen
        click(c.findViewById(R.id.search_ll));
        SearchShopAct s = next(c, SearchShopAct.class);
        ((EditText) s.findViewById(R.id.search_et)).setText("无此点");
        settle();
        assertEquals(View.VISIBLE, s.findViewById(R.id.empty_tv).getVisibility());
        ((EditText) s.findViewById(R.id.search_et)).setText("花溪");
        settle();
        RecyclerView rs = s.findViewById(R.id.recommend_rv);
        assertEquals(1, rs.getAdapter().getItemCount());
        click(rs.getChildAt(0));
        // Feeding the search pick back finishes both the search screen and the chooser.
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertTrue(s.isFinishing() && c.isFinishing());
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        // 9 is the request code the commit screen used when it opened the chooser.
        assertEquals(9, req.requestCode);
        shadowOf(a).receiveResult(req.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        // The commit screen is resumed by hand, so the chosen point must survive onResume.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        assertTrue(t(a, R.id.pick_place_tv, R.id.pick_address_tv, R.id.pick_time_tv).matches("花溪社区店 花溪路88号 .* 15:00-21:00"));
        // a later pick from the list stays after the screen resumes again
        click(a.findViewById(R.id.change_tv));
        c = next(a, ChangePlaceAct.class);
        click(((RecyclerView) c.findViewById(R.id.place_list_rv)).getChildAt(1));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        assertEquals("城南便民点 城南大道12号", t(a, R.id.pick_place_tv, R.id.pick_address_tv));
    }

    @Test
    public void searchShowsKmWithCommaLocale() throws Exception {
        ContactUtils.baseLocation = new ContactUtils.BaseLocation(107.985, 26.568, "幸福里", "");
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, yet the distance must still read 1.7km.
        Locale.setDefault(Locale.GERMANY);
        try {
            SearchShopAct s = start(SearchShopAct.class, null);
            ((EditText) s.findViewById(R.id.search_et)).setText("城南");
            settle();
            assertEquals("距您：1.7km", t(((RecyclerView) s.findViewById(R.id.recommend_rv)).getChildAt(0), R.id.distance_tv));
        } finally {
            // The default locale is restored so that later tests format numbers as before.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void payAnswersUnpaidAndAsksBeforeGivingUp() throws Exception {
        YouXuanCommitOrderAct a = open(this, "105", "1");
        submit(this, a);
        YouxuanPayAct p = next(a, YouxuanPayAct.class);
        assertEquals("¥2.5 确认支付 ¥2.5", t(p, R.id.order_price, R.id.sure_btn));
        click(p.findViewById(R.id.sure_btn));
        // The payment answer arrives asynchronously, so the toast is polled instead of read right
        // after settle.
        waitFor(() -> "支付失败".equals(toast()));
        assertTrue(dlg(R.id.notice_content_tv).contains("支付失败"));
        String id = "{orderId:'" + p.getIntent().getStringExtra("orderId") + "'}";
        // After the failed payment the order on the server is still in status 1.
        assertEquals("1", call(this, "apporder/appYxOrderDetail", id).getString("orderStatus"));
        click(p.findViewById(R.id.weixin_cb));
        click(p.findViewById(R.id.sure_btn));
        // The Robolectric device has no WeChat installed, so choosing it only gives this toast.
        assertEquals("您未安装微信，请先安装！", toast());
        click(p.findViewById(R.id.back_iv));
        assertTrue(dlg(R.id.notice_content_tv).contains("真的要放弃支付吗?"));
        // The give-up dialog is dismissed without confirming it.
        getLatestDialog().dismiss();
    }
}
