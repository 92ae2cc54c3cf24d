/*
 * Drives the membership screens under Robolectric against the backend server that AppTest runs.
 * Most tests sign in with a phone, open the member screen from the main tab, and check the texts,
 * lists and next screens that taps produce. Helpers read the server's live data object by
 * reflection, so a test can change what the server answers before a screen asks. Other helpers
 * turn card rows and list rows into plain strings for comparison. Some tests route traffic through
 * a local socket or a request handler to see what leaves the app, then restore the system
 * properties and the server so later tests reach it again.
 */
package com.norsalia.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsalia.users.activitys.InviteShareAct;
import com.norsalia.users.activitys.MainTabAct;
import com.norsalia.users.activitys.MemberOpenAct;
import com.norsalia.users.activitys.MemberPayAct;
import com.norsalia.users.activitys.WPaySuccessAct;
import com.norsalia.users.ui.NoticeDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Super member: open or renew, choose a card, pay, use a coupon, invite and share. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberTest extends AppTest {

    /** Tools' fast-click time outlives a test while the test clock starts again: clear it (belongs in AppTest). */
    private JSONObject db() throws Exception {
        // getDeclaredField finds the private db field of backend.Server and setAccessible lets it
        // be read; f.get returns the server's own JSONObject rather than a copy, so a test that
        // edits it before opening a screen changes what that screen is answered, as the invite,
        // card and coupon tests do.
        java.lang.reflect.Field f = backend.Server.class.getDeclaredField("db");
        f.setAccessible(true);
        return (JSONObject) f.get(server);
    }

    /**
     * Signs in as the given phone, starts the main tab screen and taps its member entry; next then
     * takes the MemberOpenAct that this tap started, so callers get the member screen as that user
     * sees it.
     */
    private MemberOpenAct open(String phone) throws Exception {
        login(phone);
        MainTabAct main = start(MainTabAct.class, null);
        click(main.findViewById(R.id.member_tv));
        return next(main, MemberOpenAct.class);
    }

    /** The texts of the card options (type and price) in the given container, and of the button. */
    private static String cards(Activity a, int container) {
        ViewGroup ll = a.findViewById(container);
        StringBuilder s = new StringBuilder();
        // Each child row adds its type text, a star when its value is drawn in the one colour used
        // for the chosen card, its value and a comma; the button text comes last with no comma, so
        // three cards with the first chosen give "月卡*9.9,季卡27,年卡99," followed by the button.
        for (int i = 0; i < ll.getChildCount(); i++) {
            View c = ll.getChildAt(i);
            TextView value = c.findViewById(R.id.cash_value);
            s.append(text(c.findViewById(R.id.cash_type))).append(value.getCurrentTextColor() == 0xFFF43031 ? "*" : "")
                    .append(text(value)).append(',');
        }
        return s + text(a.findViewById(R.id.open_btn));
    }

    private static String row(RecyclerView rv, int pos, int id) {
        // findViewHolderForAdapterPosition only finds rows the RecyclerView has laid out, so pos
        // must be on screen or this line throws a NullPointerException.
        return text(rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id));
    }

    @Test
    public void memberSeesRenewPanelChoosesCardAndUsesCoupon() throws Exception {
        // This phone is a member in the server's data, so the renew panel shows and the open panel
        // is gone.
        MemberOpenAct act = open("13800000000");
        saveScreen(act.getWindow().getDecorView(), "member_open.png");
        assertEquals(View.VISIBLE, act.findViewById(R.id.already_open_ll).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.wait_open_ll).getVisibility());
        assertEquals("会员将于2030-12-31日到期", text(act.findViewById(R.id.is_member_tv)));
        // The first card is chosen by default and the button shows its price followed by the renew
        // label, not the open label a non-member gets.
        assertEquals("月卡*9.9,季卡27,年卡99,¥9.9  立即续费", cards(act, R.id.member_type_ll1));
        assertEquals("开通后单月可获得4张外卖无门槛优惠券", text(act.findViewById(R.id.count_tv)));
        assertEquals(View.VISIBLE, act.findViewById(R.id.tip_tv).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.banner_iv).getVisibility());
        RecyclerView coupons = act.findViewById(R.id.cash_recycle_view1);
        // The member's coupon list has five entries; rows 0, 2 and 3 cover the three states
        // checked next: usable, locked and used.
        assertEquals(5, coupons.getAdapter().getItemCount());
        assertEquals("去使用被锁定已使用", row(coupons, 0, R.id.to_use_tv) + row(coupons, 2, R.id.to_use_tv) + row(coupons, 3, R.id.to_use_tv));
        assertEquals(4, ((RecyclerView) act.findViewById(R.id.cash_recycle_view)).getAdapter().getItemCount());

        // Tapping the layout inside the third card row moves the star to the yearly card and the
        // button price from ¥9.9 to ¥99, so the button follows the chosen card.
        click(((ViewGroup) act.findViewById(R.id.member_type_ll1)).getChildAt(2).findViewById(R.id.layout));
        assertEquals("月卡9.9,季卡27,年卡*99,¥99  立即续费", cards(act, R.id.member_type_ll1));
        // a locked coupon does nothing, one to use opens the main screen
        click(coupons.findViewHolderForAdapterPosition(2).itemView);
        // getNextStartedActivity returns null when no screen was started, so the tap on the locked
        // coupon started nothing.
        assertEquals(null, shadowOf(act).getNextStartedActivity());
        click(coupons.findViewHolderForAdapterPosition(0).itemView);
        next(act, MainTabAct.class);
    }

    @Test
    public void notMemberOpensCardAndPaymentStaysUnpaid() throws Exception {
        MemberOpenAct act = open("13900000000");
        // This phone has no membership, so the open panel shows instead of the renew panel.
        assertEquals(View.VISIBLE, act.findViewById(R.id.wait_open_ll).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.already_open_ll).getVisibility());
        assertEquals("月卡*9.9,季卡27,年卡99,¥9.9  立即开通", cards(act, R.id.member_type_ll));
        // A non-member gets an empty coupon list.
        assertEquals(0, ((RecyclerView) act.findViewById(R.id.cash_recycle_view1)).getAdapter().getItemCount());
        // Chooses the second card, the three-month one at 27, before the button is tapped.
        click(((ViewGroup) act.findViewById(R.id.member_type_ll)).getChildAt(1).findViewById(R.id.layout));
        click(act.findViewById(R.id.open_btn));
        // peekNextStartedActivity reads the intent without taking it off the queue, so next below
        // can still open MemberPayAct from it; monthLength 3 and totalAmount 27 come from the
        // chosen card.
        Intent i = shadowOf(act).peekNextStartedActivity();
        assertEquals("3/27", i.getStringExtra("monthLength") + "/" + i.getStringExtra("totalAmount"));
        MemberPayAct pay = next(act, MemberPayAct.class);
        saveScreen(pay.getWindow().getDecorView(), "member_pay.png");
        assertEquals("¥27", text(pay.findViewById(R.id.order_price)));
        assertEquals("超级会员3个月", text(pay.findViewById(R.id.meal_name_tv)));
        // The remaining time reads as two digits, a colon and two digits; its value depends on the
        // clock, so only the form is checked.
        assertTrue(text(pay.findViewById(R.id.lesstime_tv)).matches("\\d\\d:\\d\\d"));

        ((RadioButton) pay.findViewById(R.id.weixin_cb)).setChecked(true);
        // With the first payment option checked and its app absent on the test device, the pay
        // button only shows a toast and the page stays.
        click(pay.findViewById(R.id.sure_btn));
        assertEquals("您未安装微信，请先安装！", toast());
        ((RadioButton) pay.findViewById(R.id.alipay_cb)).setChecked(true);
        click(pay.findViewById(R.id.sure_btn));
        // The second option's payment fails here and the failure arrives later, so the test waits
        // for its toast; the pay screen must stay open for another try.
        waitFor(() -> "支付失败".equals(toast()));
        assertFalse(pay.isFinishing());
        // back asks, giving up closes the order screens; the membership has not started
        click(pay.findViewById(R.id.back_iv));
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("\n真的要放弃支付吗?\n", text(d.findViewById(R.id.notice_content_tv)));
        // The cancel button of the notice dialog is the one that gives up, and it finishes both
        // the pay screen and the member screen behind it.
        d.findViewById(R.id.notice_cancel_tv).performClick();
        assertTrue(pay.isFinishing() && act.isFinishing());
        // Reopening as the same phone shows the open panel again, so the abandoned order did not
        // make the user a member.
        assertEquals(View.VISIBLE, open("13900000000").findViewById(R.id.wait_open_ll).getVisibility());
    }

    /**
     * The Config swaps in PaidPayTask as a shadow for this test only; instrumentedPackages makes
     * Robolectric instrument the com.alipay.sdk.app classes so that a shadow can act on them.
     */
    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void paidClosesOpenScreenAndShowsSuccess() throws Exception {
        MemberOpenAct act = open("13900000000");
        click(act.findViewById(R.id.open_btn));
        MemberPayAct pay = next(act, MemberPayAct.class);
        click(pay.findViewById(R.id.sure_btn));
        // Success arrives asynchronously, so the test waits for the pay screen to finish; the
        // member screen finishes with it, and the pay screen starts the success screen.
        waitFor(pay::isFinishing);
        assertTrue(act.isFinishing());
        assertEquals("支付成功", text(next(pay, WPaySuccessAct.class).findViewById(R.id.title_tv)));
    }

    @Test
    public void inviteShowsSummaryRecordsAndShares() throws Exception {
        // Takes the first user in the server's users array, the one this phone reads, and edits
        // its live invite list before any screen asks for it.
        com.alibaba.fastjson.JSONArray invites = db().getJSONArray("users").getJSONObject(0).getJSONArray("invites");
        // Adds 22 copies of entry 2 to a list of three, giving 25 invites: more than one page of
        // 20, so a second page is needed, and 25 × 5 = 125 for the commission line.
        for (int i = 0; i < 22; i++) {
            invites.add(invites.get(2));
        }
        MemberOpenAct act = open("13800000000");
        click(act.findViewById(R.id.banner_iv));
        InviteShareAct inv = next(act, InviteShareAct.class);
        saveScreen(inv.getWindow().getDecorView(), "invite.png");
        assertEquals("25人", text(inv.findViewById(R.id.inviteNumTv)));
        assertEquals("125元", text(inv.findViewById(R.id.yongjinTv)));
        assertEquals("每成功邀请一个好友开通，获得5元佣金", text(inv.findViewById(R.id.descTv)));
        RecyclerView rv = inv.findViewById(R.id.rv);
        // Only the first page, 20 of the 25, is loaded at first.
        assertEquals(20, rv.getAdapter().getItemCount());
        assertEquals("小李", row(rv, 0, R.id.name_tv));
        assertEquals("+5元", row(rv, 0, R.id.amount_tv));
        // the list is paged: the end of page 1 loads page 2
        rv.scrollBy(0, 100000);
        settle();
        assertEquals(25, rv.getAdapter().getItemCount());
        ViewPager vp = inv.findViewById(R.id.vp);
        // The tab view's first child is the strip holding one view per tab, so child 1 is the
        // second tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) inv.findViewById(R.id.tab)).getChildAt(0);
        click(strip.getChildAt(1));
        assertEquals(1, vp.getCurrentItem());
        // Returning to page 0 through the pager rather than the strip checks that the strip's
        // first label takes the highlight colour when the page changes.
        vp.setCurrentItem(0);
        settle();
        assertEquals(0xFFFF314A, ((TextView) strip.getChildAt(0)).getCurrentTextColor());
        click(inv.findViewById(R.id.share_ll));
        // The share starts a chooser; its EXTRA_INTENT extra holds the plain send intent whose
        // text is checked.
        Intent send = shadowOf(inv).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("超级会员，领取5元无门槛优惠券！开通即领4张无门槛券"));
    }

    @Test
    public void shareIconOpensShareSheet() throws Exception {
        MemberOpenAct act = open("13800000000");
        click(act.findViewById(R.id.share_iv));
        // The sheet is a PopupWindow, not a dialog, so it is found as the application shadow's
        // latest popup.
        android.widget.PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        // 微信好友 shares the app's mini-program through the share sheet
        click(sheet.getContentView().findViewById(R.id.share_wx_tv));
        // As with the invite share, the chooser wraps the send intent; its text is the app name
        // and a link on separate lines.
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("诺莎利亚\nhttps://m.example", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** monthAmount "type:value,…" or one "type:value" without a comma; unknown types read "N个月卡". */
    @Test
    public void cardListParsing() throws Exception {
        JSONObject member = db().getJSONObject("member");
        // member holds the server's live member settings; a monthAmount put here changes the card
        // list that the next screen opened builds.
        member.put("monthAmount", "6:45");
        // A single entry with no comma still yields one card, six months read as 半年卡, chosen by
        // default so the button shows ¥45.
        assertEquals("半年卡*45,¥45  立即开通", cards(open("13900000000"), R.id.member_type_ll));
        // The entry with a leading space still parses and "bad" gives no card, leaving two cards
        // with the first chosen, so the button shows ¥18.
        member.put("monthAmount", "2:18, 5:40,bad");
        assertEquals("双月卡*18,5个月卡40,¥18  立即开通", cards(open("13900000000"), R.id.member_type_ll));
    }

    /** A coupon the server sends without a status shows no state and a tap on it does nothing. */
    @Test
    public void couponWithoutStatusIgnoresTap() throws Exception {
        // Removes the status key from the coupon in row 1 of the first user's list before the
        // member screen loads it.
        db().getJSONArray("users").getJSONObject(0).getJSONArray("coupons").getJSONObject(1).remove("status");
        MemberOpenAct act = open("13800000000");
        click(((RecyclerView) act.findViewById(R.id.cash_recycle_view1)).findViewHolderForAdapterPosition(1).itemView);
        assertEquals(null, shadowOf(act).getNextStartedActivity());
    }

    /** The member order leaves by https: seen at a proxy, with the URLs as written (no api.server). */
    @Test
    public void memberOrderGoesOverHttps() throws Exception {
        MemberOpenAct act = open("13900000000");
        String line;
        // Port 0 lets the system pick a free port, read back with getLocalPort; the timeout makes
        // accept throw after ten seconds instead of hanging if nothing connects.
        try (ServerSocket proxy = new ServerSocket(0)) {
            proxy.setSoTimeout(10000);
            System.clearProperty("api.server");
            for (String p : new String[]{"http", "https"}) {
                // Java's default ProxySelector reads the http and https proxyHost and proxyPort
                // properties, and OkHttp uses it unless told otherwise, so both schemes go to the
                // local socket.
                System.setProperty(p + ".proxyHost", "127.0.0.1");
                System.setProperty(p + ".proxyPort", String.valueOf(proxy.getLocalPort()));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            act.findViewById(R.id.open_btn).performClick();
            try (Socket s = proxy.accept()) {
                // A client sending https through a proxy first asks it to CONNECT to host and
                // port, so the first line read shows the order request's host and port 443.
                line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
            }
        } finally {
            // Clearing the proxy properties and putting api.server back to the server's URL lets
            // later tests reach the server directly, even when accept above threw.
            for (String p : new String[]{"http", "https"}) {
                System.clearProperty(p + ".proxyHost");
                System.clearProperty(p + ".proxyPort");
            }
            System.setProperty("api.server", server.url());
        }
        // settle lets the call whose proxy socket was closed come to its end before the check.
        settle();
        assertEquals("CONNECT write.example:443 HTTP/1.1", line);
    }

    /** The pay page asks for the signed-in user's order, and bears an answer without time or result. */
    @Test
    public void payPageAsksForSignedInUser() throws Exception {
        login("13900000000");
        List<String> asked = new ArrayList<>();
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // see the answer swapped below.
        String[] answer = {"{resultcode:'0',result:{totalAmount:'27',shopName:'超级会员3个月'}}"};
        // Each byte array handed to the lambda is kept in asked as UTF-8 text, and the bytes of
        // answer[0] are returned; the handler lasts until the try block closes it.
        try (AutoCloseable f = front(in -> {
            asked.add(new String(in, StandardCharsets.UTF_8));
            return answer[0].getBytes(StandardCharsets.UTF_8);
        })) {
            Bundle b = new Bundle();
            // The pay page is started straight from an order id, without the member screen.
            b.putString("orderId", "7");
            MemberPayAct pay = start(MemberPayAct.class, b);
            assertEquals("¥27 超级会员3个月", text(pay.findViewById(R.id.order_price)) + " " + text(pay.findViewById(R.id.meal_name_tv)));
            // The data object of the first request carries a custId built from the signed-in
            // phone, so the page asks for that user's order.
            assertEquals("u13900000000", JSON.parseObject(asked.get(0)).getJSONObject("data").getString("custId"));
            // An answer holding only resultcode lacks the time and result; a second start given it
            // must still leave the page open.
            answer[0] = "{resultcode:'0'}";
            assertFalse(start(MemberPayAct.class, b).isFinishing());
        }
    }

    /** The invite list stops its spinners: an empty last page, a refresh, and a failed one, which is told. */
    @Test
    public void inviteListStopsSpinners() throws Exception {
        com.alibaba.fastjson.JSONArray invites = db().getJSONArray("users").getJSONObject(0).getJSONArray("invites");
        // Pads the first user's invites to exactly 20, one full page, so that page 2 comes back
        // empty.
        while (invites.size() < 20) {
            invites.add(invites.get(0));
        }
        MemberOpenAct act = open("13800000000");
        click(act.findViewById(R.id.banner_iv));
        InviteShareAct inv = next(act, InviteShareAct.class);
        SmartRefreshLayout srl = inv.findViewById(R.id.refreshView);
        RecyclerView rv = inv.findViewById(R.id.rv);
        // Reaching the end asks for page 2; its empty answer must add no rows and still clear
        // SmartRefreshLayout's private loading flag, read here by reflection.
        rv.scrollBy(0, 100000);
        settle();
        java.lang.reflect.Field loading = SmartRefreshLayout.class.getDeclaredField("loading");
        loading.setAccessible(true);
        assertEquals("20 false", rv.getAdapter().getItemCount() + " " + loading.getBoolean(srl));
        // Back to the top so the pull-down starts a refresh, which stays true until its answer
        // arrives.
        rv.scrollBy(0, -100000);
        pullDown(srl);
        assertTrue(srl.isRefreshing());
        settle();
        assertEquals("20 false", rv.getAdapter().getItemCount() + " " + srl.isRefreshing());
        // With the server stopped the refresh fails; the server is restarted on a free port before
        // the assertion, so a failing check still leaves one running for later tests.
        server.stop();
        pullDown(srl);
        settle();
        server = backend.Server.start(0);
        assertEquals("false 网络连接失败，请检查网络", srl.isRefreshing() + " " + toast());
    }

    /** Leaving the invite page before its lists answer: the answers come to no screen. */
    @Test
    public void inviteAnswerAfterLeaving() throws Exception {
        login("13800000000");
        // The latch holds every answer until the screen has gone through pause, stop and destroy.
        java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
        try (AutoCloseable f = front(in -> {
            left.await();
            return "{resultcode:'0',result:{inviteRecodeList:[{nickName:'小李'}]}}".getBytes(StandardCharsets.UTF_8);
        })) {
            // setup drives the screen through create, start and resume, so it has sent its
            // requests before being torn down.
            org.robolectric.android.controller.ActivityController<InviteShareAct> c = org.robolectric.Robolectric.buildActivity(InviteShareAct.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            c.pause().stop().destroy();
            // Releasing the latch lets the answers arrive after destroy; settle delivers them, and
            // the test passes unless that delivery throws.
            left.countDown();
            settle();
        }
    }
}
