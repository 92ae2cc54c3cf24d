/*
 * Drives the community-shop screen against the test server. open() reaches ShequYouXuanAct from
 * MainTabAct and waits out its delayed tab binding. tab() returns fragment views by the order the
 * shop added them: 0 home, 1 classify, 2 cart and 3 orders, going by the radio buttons the tests
 * click. row, count, texts and bar read lists and the cart bar back as strings. Cart contents live
 * in MainTabAct.dbTools, so save() seeds them before opening and tests reopen the shop to check
 * they persist. Some tests change the server's private db by reflection, or filter its answers
 * through front(), before opening the screen.
 */
package com.norsalia.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsalia.users.activitys.HomeSearchAct1;
import com.norsalia.users.activitys.LoginByCodeAct;
import com.norsalia.users.activitys.MainTabAct;
import com.norsalia.users.activitys.NewUserGoodsAct;
import com.norsalia.users.activitys.PreSaleGoodsAct;
import com.norsalia.users.activitys.SearchShopAct;
import com.norsalia.users.activitys.SecKillAct;
import com.norsalia.users.activitys.ShequYouXuanAct;
import com.norsalia.users.activitys.youxuan.ChangePlaceAct;
import com.norsalia.users.activitys.youxuan.YouXuanCommitOrderAct;
import com.norsalia.users.activitys.youxuan.YouXuanGoodsDetailAct;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.beans.YxGoodsSaveBean;
import com.norsalia.users.fragments.youxuan.YouxuanOrderDetailAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;


import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community shop: home, 热卖 lists, cart and orders tabs, login, search, detail, pickup point. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShequYouXuanTest extends AppTest {
    /**
     * Set by each call to open(); tab() and bar() read from it, so they need open() first and
     * always follow the shop opened last.
     */
    private ShequYouXuanAct act;

    // the tabs bind 500 ms after the home answer
    private View open() {
        MainTabAct main = start(MainTabAct.class, null);
        click(main.findViewById(R.id.shequ_tv));
        act = next(main, ShequYouXuanAct.class);
        // Moves test time on by 600 ms, past that 500 ms delay, so the tabs and their fragment
        // views exist before tab(0) is read.
        later(600);
        return tab(0);
    }

    private View tab(int i) {
        // The index follows the order in which the fragments were added to the support
        // FragmentManager.
        return act.getSupportFragmentManager().getFragments().get(i).getView();
    }

    private void later(long ms) {
        // The main looper is paused, so a post delayed by up to ms runs only when its clock is
        // moved on here.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        settle();
    }

    private static View row(View root, int list, int pos, int id) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so pos
        // must be on screen. An id of 0 returns the whole item view, which the tests use to tap
        // the row itself.
        View v = ((RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(pos).itemView;
        return id == 0 ? v : v.findViewById(id);
    }

    private static int count(View root, int list) {
        // Counts the adapter's items, including rows scrolled out of view, so the paging checks
        // rely on this rather than on child views.
        return ((RecyclerView) root.findViewById(list)).getAdapter().getItemCount();
    }

    private String bar() {
        // Joins the four cart-bar texts with spaces: payable total, amount saved, selected count
        // and badge, as in "0.99 已节省:￥4.91 已选1件 1".
        return texts(act.getWindow().getDecorView(), R.id.hj_price_tv, R.id.js_price_tv, R.id.goods_num_tv, R.id.cartnum_tv);
    }

    private static void save(String id, int num) {
        // Writes a cart row straight into the local database before the shop opens, so the screen
        // starts with that quantity in the cart; the quantity is stored as text.
        YxGoodsSaveBean b = new YxGoodsSaveBean();
        b.setGoodsId(id);
        b.setNum(num + "");
        MainTabAct.dbTools.insertYouxuanCartData(b);
    }

    // the notices run on a real timer (first after 3 s)
    private static void until(Callable<Boolean> c) throws Exception {
        // Real time must pass because the timer runs on its own thread. The loop makes up to 2000
        // rounds of 5 ms, about 10 s, and each round runs whatever that thread posted to the main
        // looper. The final assert fails if the condition never held.
        for (int i = 0; i < 2000 && !c.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(c.call());
    }

    private static String texts(View root, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            b.append(b.length() > 0 ? " " : "").append(text(root.findViewById(id)));
        }
        return b.toString();
    }

    @Test
    public void homeShowsPickupPointTabsColumnsAndNotices() throws Exception {
        View h = open();
        saveScreen(act.getWindow().getDecorView(), "shequ_home.png");
        assertEquals("自提点：幸福里小区东门便利店", text(h.findViewById(R.id.address_tv)));
        assertTrue(text(h.findViewById(R.id.pickup_time_tv)).endsWith(" 16:00-20:00"));
        // The tab row's first child is the strip of title views, one per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) h.findViewById(R.id.tab_layout)).getChildAt(0);
        TextView t0 = (TextView) tabs.getChildAt(0), t1 = (TextView) tabs.getChildAt(1);
        // Text sizes are in pixels: the selected 热卖 tab is larger than the second tab, 48 against
        // 42.
        assertEquals("热卖 新鲜水果 48.0 42.0", text(t0) + " " + text(t1) + " " + t0.getTextSize() + " " + t1.getTextSize());
        // Tapping the second tab gives it the selected size and the red colour.
        click(t1);
        assertEquals(48f, t1.getTextSize(), 0);
        assertEquals(act.getResources().getColor(R.color.color_ff314a), t1.getCurrentTextColor());
        until(() -> h.findViewById(R.id.toast_ll).getVisibility() == View.VISIBLE);
        String first = text(h.findViewById(R.id.toast_content_tv));
        // Six seconds of test time after the first notice, another buyer's notice must have
        // replaced it.
        later(6000);
        assertTrue(first.contains("购买了") && !first.equals(text(h.findViewById(R.id.toast_content_tv))));
        assertEquals("苹果梨", text(row(h, R.id.rv_recommend_type, 1, R.id.tv_name)));
        // Tapping the second recommended category, 苹果梨, checks the classify tab, whose right-hand
        // list then holds that category's two goods.
        click(row(h, R.id.rv_recommend_type, 1, 0));
        assertTrue(((CompoundButton) act.findViewById(R.id.radio_classify)).isChecked());
        assertEquals("2 砀山酥梨 1.5kg/份", count(tab(1), R.id.right_rv) + " " + text(row(tab(1), R.id.right_rv, 1, R.id.goodsname_tv)));
    }

    @Test
    public void hotTabLinksAndRecommendPaging() throws Exception {
        View h = open();
        assertEquals("1个商品即将抢完 3个商品即将抢完 全部2个预售商品", texts(h, R.id.tv_seckill, R.id.tv_xkzs_num, R.id.tv_pre_sale_num));
        // Each of the three link rows opens its own list screen.
        click(h.findViewById(R.id.jrbq_ll));
        next(act, SecKillAct.class);
        click(h.findViewById(R.id.tv_xkzs_num));
        next(act, NewUserGoodsAct.class);
        click(h.findViewById(R.id.tv_pre_sale_num));
        next(act, PreSaleGoodsAct.class);
        assertEquals(10, count(h, R.id.rv_shopping));
        // 砀山酥梨 is sold at its list price once its seckill session is over
        assertEquals("砀山酥梨 1.5kg/份 加入购物车", text(row(h, R.id.rv_shopping, 5, R.id.goodsname_tv)) + " " + text(row(h, R.id.rv_shopping, 5, R.id.buy_btn)));
        // A SwipeRefreshLayout's child 0 is its spinner, so child 1 is the scrolling content that
        // is pushed to the bottom.
        View sv = ((ViewGroup) h.findViewById(R.id.fragment_youxuanjingxuan_goods_refreshview)).getChildAt(1);
        for (int i = 0; i < 2; i++) { // the second pull-up finds the server's count reached
            sv.scrollTo(0, 100000);
            settle();
            // The first pull-up loads page two, which holds one more good, so both rounds must see
            // 10 + 1 = 11.
            assertEquals(11, count(h, R.id.rv_shopping));
        }
        sv.scrollTo(0, 0);
        // Pulling down reloads from the first page and drops the appended row, so the count is
        // back to 10.
        pullDown(h.findViewById(R.id.fragment_youxuanjingxuan_goods_refreshview));
        settle();
        assertEquals(10, count(h, R.id.rv_shopping));
    }

    @Test
    public void addingGoodsShowsTotalsAndSurvivesReopeningAfterBack() throws Exception {
        View h = open();
        click(row(h, R.id.rv_shopping, 0, R.id.buy_btn)); // 海南香蕉 新客价 0.99, price 3.9, was 5.9
        // Savings are taken from the old price: 5.9 - 0.99 = 4.91.
        assertEquals("0.99 已节省:￥4.91 已选1件 1", bar());
        click(row(h, R.id.rv_shopping, 0, R.id.add_iv));
        click(row(h, R.id.rv_shopping, 0, R.id.add_iv));
        click(row(h, R.id.rv_shopping, 0, R.id.minus_iv));
        assertEquals("2", text(row(h, R.id.rv_shopping, 0, R.id.goods_number_tv)));
        // Two bananas: the first at the new-user 0.99 and the second at 3.9, so 4.89. The savings
        // add 5.9 - 3.9 = 2.0 to reach 6.91.
        assertEquals("4.89 已节省:￥6.91 已选2件 2", bar());
        // Back finishes the shop; the reopened one rebuilds the quantity and the bar from the
        // local database.
        click(h.findViewById(R.id.back_iv));
        assertTrue(act.isFinishing());
        h = open();
        assertEquals("2", text(row(h, R.id.rv_shopping, 0, R.id.goods_number_tv)));
        assertEquals(View.VISIBLE, act.findViewById(R.id.shopcar_ll).getVisibility());
        assertEquals("4.89 已节省:￥6.91 已选2件 2", bar());
        click(row(h, R.id.rv_shopping, 0, R.id.minus_iv));
        click(row(h, R.id.rv_shopping, 0, R.id.minus_iv));
        // At zero the row shows its buy button again, the bar hides, and the line leaves the
        // database.
        assertEquals(View.GONE, act.findViewById(R.id.shopcar_ll).getVisibility());
        assertEquals(View.VISIBLE, row(h, R.id.rv_shopping, 0, R.id.buy_btn).getVisibility());
        assertTrue(MainTabAct.dbTools.getYxGoodsList(0).isEmpty());
    }

    @Test
    public void stockAndDailyLimitRefuseMore() throws Exception {
        save("110", 25); // 东北大米: stock 25, no limit
        View h = open();
        assertEquals("东北大米 5kg/袋 25", text(row(h, R.id.rv_shopping, 9, R.id.goodsname_tv)) + " " + text(row(h, R.id.rv_shopping, 9, R.id.goods_number_tv)));
        // The rice already holds its whole stock of 25, so another unit is refused and the count
        // stays.
        click(row(h, R.id.rv_shopping, 9, R.id.add_iv));
        assertEquals("库存不足", toast());
        assertEquals("25", text(row(h, R.id.rv_shopping, 9, R.id.goods_number_tv)));
        click(row(h, R.id.rv_shopping, 1, R.id.buy_btn)); // 烟台红富士苹果: 限购2份
        click(row(h, R.id.rv_shopping, 1, R.id.add_iv));
        click(row(h, R.id.rv_shopping, 1, R.id.add_iv));
        assertEquals("抱歉，该商品每日最多可购2份，您今日购买数量已达上限", toast());
        // The badge counts units across lines: 25 rice + 2 apples = 27.
        assertEquals("2 27", text(row(h, R.id.rv_shopping, 1, R.id.goods_number_tv)) + " " + text(act.findViewById(R.id.cartnum_tv)));
        View soldOut = row(h, R.id.rv_shopping, 6, R.id.buy_btn); // 菠菜: stock 0
        assertEquals("已售罄", text(soldOut));
        // The sold-out button does nothing: the badge stays at 27.
        click(soldOut);
        assertEquals("27", text(act.findViewById(R.id.cartnum_tv)));
    }

    @Test
    public void oneUnitOfOneLineGetsTheNewUserPrice() throws Exception {
        View h = open();
        click(row(h, R.id.rv_shopping, 0, R.id.buy_btn));
        click(row(h, R.id.rv_shopping, 0, R.id.add_iv)); // 香蕉 x2: 0.99 + 3.9
        assertEquals("每个新客户限购1件新客优享商品", toast());
        click(row(h, R.id.rv_shopping, 1, R.id.buy_btn)); // 苹果 saves more (19.9-9.9): it takes the new-user price
        // The bananas fall to list price, 2 × 3.9 = 7.8, plus the apple at 9.9 gives 17.7. The
        // savings are 2 × (5.9 - 3.9) + (29.9 - 9.9) = 24.0.
        assertEquals("17.7 已节省:￥24.0 已选3件 3", bar());
        click(h.findViewById(R.id.back_iv));
        login("13900000000"); // not a new user: list prices only
        h = open();
        // The same cart after logging in as an existing user: 7.8 + 19.9 = 27.7, and the savings
        // are 4.0 + 10.0 = 14.0.
        assertEquals("27.7 已节省:￥14.0 已选3件 3", bar());
    }

    @Test
    public void cartTabChecksDeletesClearsAndSettles() throws Exception {
        save("106", 1); // 菠菜: sold out
        save("111", 1); // 调和食用油: off sale
        login("13800000000");
        View h = open();
        click(row(h, R.id.rv_shopping, 0, R.id.buy_btn));
        click(row(h, R.id.rv_shopping, 1, R.id.buy_btn));
        click(act.findViewById(R.id.radio_shopcar));
        View c = tab(2);
        TextView total = (TextView) ((ViewGroup) c.findViewById(R.id.less_tv).getParent()).getChildAt(0);
        saveScreen(act.getWindow().getDecorView(), "shequ_cart.png");
        // Two valid lines and the two invalid ones listed apart. The total counts only valid
        // lines: banana 3.9 + apple 9.9 at the new-user price = 13.8.
        assertEquals("2 2 合计：￥13.8（2件）", count(c, R.id.rv) + " " + count(c, R.id.invalid_rv) + " " + text(total));
        click(row(c, R.id.rv, 0, R.id.add_iv));
        // A second banana: 2 × 3.9 + 9.9 = 17.7.
        assertEquals("合计：￥17.7（3件） 2", text(total) + " " + text(row(c, R.id.rv, 0, R.id.num_tv)));
        click(row(c, R.id.rv, 1, R.id.check_cb)); // apple off: the banana takes the new-user price
        assertEquals("合计：￥4.89（2件）", text(total));
        // Delete removes the checked lines, here the bananas, and leaves the unchecked apple with
        // nothing selected.
        click(c.findViewById(R.id.delete_tv));
        assertEquals("1 合计：￥0.0（0件）", count(c, R.id.rv) + " " + text(total));
        click(c.findViewById(R.id.commit_tv));
        assertEquals("请先选择要下单的商品", toast());
        // Clearing empties only the invalid list, so the database keeps the apple alone.
        click(c.findViewById(R.id.clear_tv));
        assertEquals(View.GONE, c.findViewById(R.id.invalid_ll).getVisibility());
        assertEquals(1, MainTabAct.dbTools.getYxGoodsList(0).size());
        click(row(c, R.id.rv, 0, R.id.check_cb));
        click(c.findViewById(R.id.commit_tv));
        // Committing starts the order screen with the checked lines as a serializable list under
        // yxGoodsBeen.
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(YouXuanCommitOrderAct.class.getName(), i.getComponent().getClassName());
        YxGoodsSaveBean b = ((ArrayList<YxGoodsSaveBean>) i.getSerializableExtra("yxGoodsBeen")).get(0);
        assertEquals("103 1", b.getGoodsId() + " " + b.getNum());
        // the order is placed: the cart tab, the badge and the home rows (banana deleted, apple ordered) are emptied
        CommunityOrderTest.submit(this, start(YouXuanCommitOrderAct.class, i.getExtras()));
        assertEquals("0 合计：￥0.0（0件）", count(c, R.id.rv) + " " + text(total));
        assertEquals(View.GONE, act.findViewById(R.id.cartnum_tv).getVisibility());
        click(act.findViewById(R.id.radio_main));
        assertEquals(View.VISIBLE, row(h, R.id.rv_shopping, 0, R.id.buy_btn).getVisibility());
        assertEquals(View.VISIBLE, row(h, R.id.rv_shopping, 1, R.id.buy_btn).getVisibility());
    }

    @Test
    public void ordersTabListsOrdersAndOpensOne() throws Exception {
        login("13800000000");
        java.lang.reflect.Field db = backend.Server.class.getDeclaredField("db");
        db.setAccessible(true);
        com.alibaba.fastjson.JSONArray orders = ((com.alibaba.fastjson.JSONObject) db.get(server)).getJSONArray("orders");
        // Ten copies of the last order, with ids 900 to 909 and older add times, bring the server
        // to 12 orders, more than the first page of 10.
        for (int i = 0; i < 10; i++) { // older orders, for a second page
            com.alibaba.fastjson.JSONObject old = (com.alibaba.fastjson.JSONObject) orders.getJSONObject(orders.size() - 1).clone();
            old.put("orderId", "90" + i);
            old.put("addTime", "2024-01-01 00:00:0" + i);
            orders.add(old);
        }
        open();
        click(act.findViewById(R.id.radio_order));
        View o = tab(3);
        assertEquals(10, count(o, R.id.rv));
        ((RecyclerView) o.findViewById(R.id.rv)).scrollBy(0, 100000);
        settle();
        assertEquals(12, count(o, R.id.rv));
        ((RecyclerView) o.findViewById(R.id.rv)).scrollBy(0, -100000);
        settle();
        // Newest first: row 0 is order 1002, and row 1, tapped next, is 1001.
        assertTrue(text(row(o, R.id.rv, 0, R.id.tv1)).startsWith("烟台红富士苹果、酿造酱油\n订单号：YX202501031002  已完成"));
        click(row(o, R.id.rv, 1, 0));
        assertEquals("1001", next(act, YouxuanOrderDetailAct.class).getIntent().getStringExtra("orderId"));
    }

    @Test
    public void loggedOutTabsAndGoodsTapsAskForLoginThenTheAskingTabOpens() throws Exception {
        View h = open();
        // A user key of "0" makes the shop treat the user as logged out from here on.
        ContactUtils.USERKEY = "0";
        click(row(h, R.id.rv_shopping, 0, 0));
        next(act, LoginByCodeAct.class);
        // The orders tab is refused: home stays checked and the login screen opens.
        click(act.findViewById(R.id.radio_order));
        assertTrue(((CompoundButton) act.findViewById(R.id.radio_main)).isChecked());
        next(act, LoginByCodeAct.class);
        click(act.findViewById(R.id.radio_shopcar));
        // The cart tab asks for login through startActivityForResult with request code 6; the
        // intent is kept so that the result can be sent back.
        Intent req = shadowOf(act).peekNextStartedActivityForResult().intent;
        assertEquals(6, shadowOf(act).peekNextStartedActivityForResult().requestCode);
        Activity l = next(act, LoginByCodeAct.class);
        click(l.findViewById(R.id.login_btn));
        assertEquals("请输入正确的手机号", toast());
        ((TextView) l.findViewById(R.id.phone_et)).setText("13800000000");
        ((TextView) l.findViewById(R.id.code_et)).setText("1234");
        click(l.findViewById(R.id.login_btn));
        assertTrue(l.isFinishing());
        // Robolectric does not hand a finished activity's result back by itself, so the login
        // screen's result code is delivered here; the shop then opens the cart tab that asked for
        // it.
        shadowOf(act).receiveResult(req, shadowOf(l).getResultCode(), null);
        settle();
        assertTrue(((CompoundButton) act.findViewById(R.id.radio_shopcar)).isChecked());
        assertTrue(tab(2).isShown());
    }

    @Test
    public void searchRefusesEmptyKeywordAndOpensResult() throws Exception {
        click(open().findViewById(R.id.search_ll));
        Activity s = next(act, HomeSearchAct1.class);
        // An empty keyword is refused before any search runs.
        click(s.findViewById(R.id.search_tv));
        assertEquals("请输入商品名称", toast());
        ((TextView) s.findViewById(R.id.search_et)).setText("苹果");
        click(s.findViewById(R.id.search_tv));
        assertEquals("1 烟台红富士苹果", count(s.getWindow().getDecorView(), R.id.rv) + " " + text(row(s.getWindow().getDecorView(), R.id.rv, 0, R.id.tv1)));
        click(row(s.getWindow().getDecorView(), R.id.rv, 0, 0));
        // The one result for 苹果 is goods 103, and the detail screen receives that id.
        assertEquals("103", next(s, YouXuanGoodsDetailAct.class).getIntent().getStringExtra("goodsId"));
    }

    @Test
    public void goodsTapOpensItsDetail() throws Exception {
        login("13800000000");
        click(row(open(), R.id.rv_shopping, 1, 0));
        Activity d = next(act, YouXuanGoodsDetailAct.class);
        // Row 1 is the apple; its detail shows the spec, price, old price and stock from the
        // server.
        assertEquals("烟台红富士苹果 规格：2.5kg/箱 ￥19.9 ￥29.9 库存：50",
                texts(d.getWindow().getDecorView(), R.id.name_tv, R.id.spec_tv, R.id.price_tv, R.id.old_price_tv, R.id.stock_tv));
    }

    @Test
    public void changingPickupPointThroughSearchUpdatesHeader() throws Exception {
        View h = open();
        click(h.findViewById(R.id.change_address_ll));
        // Two results are chained here: the search screen's choice goes back to the pickup list,
        // whose own result then goes to the shop.
        Intent req = shadowOf(act).peekNextStartedActivityForResult().intent;
        Activity p = next(act, ChangePlaceAct.class);
        click(p.findViewById(R.id.search_ll));
        Activity s = next(p, SearchShopAct.class);
        ((TextView) s.findViewById(R.id.search_et)).setText("花溪");
        // Typing alone runs the search, and settle() lets its answer fill recommend_rv.
        settle();
        click(row(s.getWindow().getDecorView(), R.id.recommend_rv, 0, R.id.choose_this_tv));
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertTrue(s.isFinishing() && p.isFinishing());
        shadowOf(act).receiveResult(req, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        settle();
        // Both the header and the static ShequYouXuanAct.pickupInfo take the new point's address.
        assertEquals("自提点：花溪路88号 花溪路88号", text(h.findViewById(R.id.address_tv)) + " " + ShequYouXuanAct.pickupInfo.getShopAddress());
        assertTrue(text(h.findViewById(R.id.pickup_time_tv)).endsWith(" 15:00-21:00"));
    }

    @Test
    public void cartLinkWhileLoggedOutAsksForLoginAndStaysHome() {
        click(open().findViewById(R.id.tv_xkzs_num));
        // With no login in this test, the new-user list's cart link opens the login screen, and
        // the shop stays on home with the cart tab hidden.
        click(next(act, NewUserGoodsAct.class).findViewById(R.id.shopcar_tv));
        next(act, LoginByCodeAct.class);
        assertTrue(((CompoundButton) act.findViewById(R.id.radio_main)).isChecked());
        assertTrue(tab(0).isShown() && !tab(2).isShown());
    }

    @Test
    public void refreshWithoutTheServerStopsTheSpinner() {
        SwipeRefreshLayout r = open().findViewById(R.id.fragment_youxuanjingxuan_goods_refreshview);
        // With the server stopped the refresh request fails, yet the spinner must still be turned
        // off.
        server.stop();
        pullDown(r);
        settle();
        assertFalse(r.isRefreshing());
    }

    @Test
    public void goodsWithoutRankOrSalesShowNoneSold() throws Exception {
        java.lang.reflect.Field db = backend.Server.class.getDeclaredField("db");
        db.setAccessible(true);
        ((JSONObject) db.get(server)).getJSONArray("goods").getJSONObject(3).remove("saleCount"); // 砀山酥梨, no hot rank
        View h = open();
        // A missing saleCount shows as 已售0份, and with no hot rank the hot-sale badge is hidden.
        assertEquals("砀山酥梨 1.5kg/份 已售0份", texts(row(h, R.id.rv_shopping, 5, 0), R.id.goodsname_tv, R.id.tvSaleNum));
        assertEquals(View.GONE, row(h, R.id.rv_shopping, 5, R.id.hotsale_ll).getVisibility());
    }

    @Test
    public void homeWithoutSeckillInfoStillShowsTabsAndGoods() throws Exception {
        // in front of the stand-in: the home answer loses its activityInfo
        try (AutoCloseable f = front(in -> {
            // Only a request body naming queryYXHomeApp is rewritten. For it, the lambda fetches
            // the server's own answer through pass and removes result.activityInfo.
            if (!new String(in, UTF_8).contains("queryYXHomeApp")) {
                return null;
            }
            JSONObject o = JSON.parseObject(new String(pass("/", in), UTF_8));
            o.getJSONObject("result").remove("activityInfo");
            return o.toJSONString().getBytes(UTF_8);
        })) {
            // The front is closed when the try block ends. With no activity info the seckill link
            // is hidden, but the tabs and the 10 goods still show.
            View h = open();
            assertEquals("热卖", text(((ViewGroup) ((ViewGroup) h.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(0)));
            assertEquals(View.GONE, h.findViewById(R.id.jrbq_ll).getVisibility());
            assertEquals(10, count(h, R.id.rv_shopping));
        }
    }

    @Test
    public void leavingTheShopStopsTheNoticeTimer() {
        // Threads alive before the shop is built, so that the threads it starts can be told apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<ShequYouXuanAct> c = Robolectric.buildActivity(ShequYouXuanAct.class).setup();
        settle();
        List<Thread> timers = new ArrayList<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        // java.util.Timer names its threads Timer-N by default, so exactly one new such thread
        // must be the notice timer.
        timers.removeIf(t -> !t.getName().startsWith("Timer-"));
        assertEquals(1, timers.size());
        c.pause().stop().destroy();
        settle();
        try {
            // Destroying the shop must end the timer thread; join waits up to 2 s for it.
            timers.get(0).join(2000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the interruption is not lost.
            Thread.currentThread().interrupt();
        }
        assertFalse(timers.get(0).isAlive());
    }
}
