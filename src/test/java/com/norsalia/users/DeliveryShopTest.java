/*
 * Robolectric tests of the delivery shop. open() starts MainTabAct, taps into WYouxuanAct and
 * keeps it in shop; row, type, tap and bar then read and drive its category list, its goods list
 * and its cart bar. order() builds a fixed cart and reaches WYouxuanCommitAct. There, chooser and
 * pick go through AddressListAct and feed its result back by hand, because Robolectric does not
 * deliver activity results on its own. The tests check totals, freight by distance, stock and
 * per-day limits, search paging, and behaviour after the server stops.
 */
package com.norsalia.users;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.norsalia.users.activitys.AddressListAct;
import com.norsalia.users.activitys.LoginByCodeAct;
import com.norsalia.users.activitys.MainTabAct;
import com.norsalia.users.activitys.youxuan.WYouxuanAct;
import com.norsalia.users.activitys.youxuan.WYouxuanCommitAct;
import com.norsalia.users.activitys.youxuan.YouxuanPayAct;
import com.norsalia.users.beans.AddressItemBean;
import com.norsalia.users.beans.YxGoodsSaveBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import backend.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The delivery shop (WYouxuanAct), its order screen (WYouxuanCommitAct) and the address list. */
public class DeliveryShopTest extends AppTest {
    /**
     * This holds the shop from the most recent open(); v() and the helpers read from it, so a
     * second open() switches them to the new screen.
     */
    private WYouxuanAct shop;

    private WYouxuanAct open() {
        MainTabAct main = start(MainTabAct.class, null);
        click(main.findViewById(R.id.wyouxuan_tv));
        return shop = next(main, WYouxuanAct.class);
    }

    private View row(RecyclerView rv, int pos, int id) {
        // Idling 50 ms lets pending layout passes attach the row's view holder.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the
        // call then throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private View v(int id) {
        return shop.findViewById(id);
    }

    private void type(String name) {
        RecyclerView left = shop.findViewById(R.id.left_rv);
        int i = 0;
        // Walks down the category rows until the name matches; an unknown name runs past the last
        // row and fails on a null holder.
        while (!text(row(left, i, R.id.type_tv)).equals(name)) {
            i++;
        }
        click(row(left, i, R.id.type_tv));
    }

    /** Taps the given buttons of the right list's rows: "b0" buy row 0, "+1" add on row 1, "-0"... */
    private void tap(String... taps) {
        RecyclerView rv = (RecyclerView) v(R.id.right_rv);
        for (String t : taps) {
            // The first char picks the button and the second the row, read as a single digit, so
            // rows 10 and above cannot be reached; e.g. "+1" is the add icon of row 1.
            int id = t.charAt(0) == 'b' ? R.id.buy_btn : t.charAt(0) == '+' ? R.id.add_iv : R.id.minus_iv;
            click(row(rv, t.charAt(1) - '0', id));
        }
    }

    private String bar() {
        // Badge count, total and saving joined by |, e.g. "2|8.0|已节省:￥2.0".
        return text(v(R.id.shopcar_icon_number_tv)) + "|" + text(v(R.id.total_tv)) + "|" + text(v(R.id.discount_tv));
    }

    /** Apple twice (new-user price once) and greens twice, then 去下单 as 13800000000. */
    private WYouxuanCommitAct order() throws Exception {
        open();
        type("叶菜");
        tap("b0", "+0");
        type("苹果梨");
        tap("b0", "+0");
        // Login comes after the taps, so the cart is filled while signed out.
        login("13800000000");
        click(v(R.id.shopcar_jiesuan_tv));
        return next(shop, WYouxuanCommitAct.class);
    }

    /** Opens the address list and taps its row; answers the list screen. */
    private AddressListAct pick(WYouxuanCommitAct c, int index) {
        chooser(c);
        AddressListAct list = next(c, AddressListAct.class);
        click(row((RecyclerView) list.findViewById(R.id.rv), index, R.id.item_ll));
        // The list's result is fed back to the order screen by hand; settle then lets the screen
        // redraw.
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        settle();
        return list;
    }

    private void chooser(WYouxuanCommitAct c) {
        View b = c.findViewById(R.id.choose_address_bt);
        // The button shows while no address is set; once one is set, the address block opens the
        // list instead.
        click(b.getVisibility() == View.VISIBLE ? b : c.findViewById(R.id.address_main_layout));
    }

    private static String ct(WYouxuanCommitAct c, int id) {
        return text(c.findViewById(id));
    }

    @Test
    public void opensShopWithSeckillTypesAndSavedCart() {
        YxGoodsSaveBean saved = new YxGoodsSaveBean();
        saved.setGoodsId("105");
        saved.setNum("2");
        // Saved with goods type 1, the same type that getYxGoodsByGoodsId and getYxGoodsList are
        // asked for in later assertions.
        saved.setGoodsType(1);
        MainTabAct.dbTools.insertYouxuanCartData(saved);
        open();
        assertEquals("幸福优选便利店|销售1288单  |  |约30分钟送达", text(v(R.id.shop_name_tv)) + "|" + text(v(R.id.sale_tv)) + "|" + text(v(R.id.time_tv)));
        RecyclerView left = (RecyclerView) v(R.id.left_rv), right = (RecyclerView) v(R.id.right_rv);
        assertEquals(9, left.getAdapter().getItemCount());
        // The seckill category comes first, and its name contains a line break.
        assertEquals("限时\n秒杀", text(row(left, 0, R.id.type_tv)));
        assertEquals(1, right.getAdapter().getItemCount());
        // The saved line alone, before any tap, gives 2 items, a total of 8.0 and a saving of 2.0.
        assertEquals("2|8.0|已节省:￥2.0", bar());
        type("叶菜");
        assertEquals("上海青 500g/份", text(row(right, 0, R.id.goodsname_tv)));
        assertEquals("2", text(row(right, 0, R.id.goods_number_tv)));
        // Row 1 of 叶菜 is out of stock, which oneNewUserPriceAndStockLimitToasts also relies on.
        assertEquals("已售罄", text(row(right, 1, R.id.buy_btn)));
    }

    @Test
    public void cartCountsTotalsPanelAndClear() throws Exception {
        open();
        type("叶菜");
        tap("b0", "+0", "+0");
        // Three greens: count 3, total 10.5, saving 3.0.
        assertEquals("3|10.5|已节省:￥3.0", bar());
        // With goods in the cart, the order button's background is checked as a plain colour
        // drawable of its active colour.
        assertEquals(0xffff314a, ((ColorDrawable) v(R.id.shopcar_jiesuan_tv).getBackground()).getColor());
        type("根茎");
        tap("b0");
        type("叶菜");
        type("根茎"); // the list's own copy of 高原土豆: row 0 here, row 1 in the cart
        click(v(R.id.shopcar_icon_layout));
        // The panel opens with an animation, so the clock is advanced before its visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, v(R.id.shopcar_list_background_layout).getVisibility());
        RecyclerView cart = (RecyclerView) v(R.id.shopcar_list_rv), right = (RecyclerView) v(R.id.right_rv);
        // Adding in the cart panel updates the same goods' count in the right list.
        click(row(cart, 1, R.id.add_iv));
        assertEquals("2", text(row(right, 0, R.id.goods_number_tv)));
        tap("+0");
        // The stored count follows every tap: buy, the panel add and the list add bring it to 3.
        assertEquals("3", MainTabAct.dbTools.getYxGoodsByGoodsId("107", 1).getNum());
        click(row(cart, 0, R.id.min_iv));
        click(row(cart, 1, R.id.check_cb)); // unticked: 高原土豆 leaves the bar
        // After the minus on row 0 and unticking row 1, the bar is back to 2 items, 8.0 and 2.0.
        assertEquals("2|8.0|已节省:￥2.0", bar());
        assertEquals("2", MainTabAct.dbTools.getYxGoodsByGoodsId("105", 1).getNum());
        click(v(R.id.shopcar_list_clear_tv));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定清空购物车", text(d.findViewById(R.id.notice_content_tv)));
        click(d.findViewById(R.id.notice_sure_tv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.INVISIBLE, v(R.id.shopcar_list_background_layout).getVisibility());
        // Clearing drops the count and the saving to 0, while the total shows 3.0.
        assertEquals("0|3.0|已节省:￥0.0", bar());
        assertEquals(0, MainTabAct.dbTools.getYxGoodsList(1).size());
        assertEquals(1, right.getAdapter().getItemCount());
        assertEquals("加入购物车", text(row(right, 0, R.id.buy_btn)));
    }

    @Test
    public void searchListsPagesAndCloses() {
        open();
        click(v(R.id.search_iv));
        assertEquals(View.VISIBLE, v(R.id.search_layout).getVisibility());
        click(v(R.id.search_tv));
        assertEquals("请输入商品名称", toast());
        RecyclerView goods = (RecyclerView) v(R.id.goods_rv);
        ((EditText) v(R.id.search_et)).setText("/");
        // The query "/" gives a first page of 10 rows and one more row on the next page.
        click(v(R.id.search_tv));
        assertEquals(10, goods.getAdapter().getItemCount());
        click(row(goods, 0, R.id.buy_btn));
        assertEquals("1", text(v(R.id.shopcar_icon_number_tv)));
        goods.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis(); // pull up at the end of the list: the next page
        // A DOWN followed by a MOVE 400 px upward at the end of the list starts loading more.
        v(R.id.refresh_srv).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 800, 0));
        v(R.id.refresh_srv).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, 400, 0));
        settle();
        assertEquals(11, goods.getAdapter().getItemCount());
        ((EditText) v(R.id.search_et)).setText("无此商品");
        click(v(R.id.search_tv));
        // A query with no match shows the error layout.
        assertEquals(View.VISIBLE, v(R.id.errorLayout).getVisibility());
        click(v(R.id.search_back_iv));
        assertEquals(View.GONE, v(R.id.search_layout).getVisibility());
    }

    @Test
    public void shareAsksLoginThenShares() throws Exception {
        open();
        click(v(R.id.share_iv));
        // Sharing while signed out opens the login screen instead.
        next(shop, LoginByCodeAct.class);
        login("13800000000");
        click(v(R.id.share_iv));
        // The share goes out as a chooser intent; the intent wrapped inside it carries the shop
        // name as its subject.
        Intent send = shadowOf(shop).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("幸福优选便利店", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void orderButtonPassesCheckedLinesAndFreight() {
        open();
        click(v(R.id.shopcar_jiesuan_tv));
        // With an empty cart the order button starts nothing.
        assertNull(shadowOf(shop).getNextStartedActivity());
        type("叶菜");
        tap("b0", "+0");
        click(v(R.id.shopcar_jiesuan_tv));
        Intent i = shadowOf(shop).getNextStartedActivity();
        YxGoodsSaveBean line = ((ArrayList<YxGoodsSaveBean>) i.getSerializableExtra("yxGoodsBeen")).get(0);
        assertEquals("105x2 3 3,3;5,6 ", line.getGoodsId() + "x" + line.getNum() + " " + i.getStringExtra("freight") + " "
                + i.getStringExtra("freightRule") + " " + i.getStringExtra("distance"));
    }

    @Test
    public void orderScreenAddressBalanceAndSubmit() throws Exception {
        WYouxuanCommitAct c = order();
        // The balance is not used yet, so the amount to pay is 66.8 − 32 + 3 freight = 37.80.
        assertEquals("可用余额￥25.5 ¥37.80 共4件 ￥66.8 -￥32 ￥3", ct(c, R.id.balance_tv) + " " + ct(c, R.id.total_price_tv) + " " + ct(c, R.id.good_num_tv)
                + " " + ct(c, R.id.good_total_price) + " " + ct(c, R.id.discount_price) + " " + ct(c, R.id.freight_tv));
        RecyclerView goods = c.findViewById(R.id.goods_list_rv);
        assertEquals(3, goods.getAdapter().getItemCount());
        assertEquals("9.9 共1件", text(row(goods, 0, R.id.price_tv)) + " " + text(row(goods, 0, R.id.num_tv)));
        // Row 0 carries the new-user tag.
        assertEquals(View.VISIBLE, row(goods, 0, R.id.tvTagNew).getVisibility());
        assertEquals("19.9 共1件", text(row(goods, 1, R.id.price_tv)) + " " + text(row(goods, 1, R.id.num_tv)));
        click(c.findViewById(R.id.pay_tv));
        assertEquals("请选择配送地址!", toast());
        AddressListAct list = pick(c, 2); // A3 lies 8 km away
        assertEquals("距店8170m", text(row((RecyclerView) list.findViewById(R.id.rv), 2, R.id.distance_tv)));
        assertEquals("该地址不在配送范围内", toast());
        // An out-of-range pick leaves the address empty.
        assertEquals("", ct(c, R.id.address_tv));
        pick(c, 0);
        assertEquals("幸福里小区3栋2单元501 张小优（先生） ￥3", ct(c, R.id.address_tv) + " " + ct(c, R.id.name_tv) + " " + ct(c, R.id.freight_tv));
        click(c.findViewById(R.id.balance_switch));
        // Using the whole 25.5: 37.80 − 25.5 = 12.30.
        assertEquals("使用余额￥25.5 ¥12.30", ct(c, R.id.balance_tv) + " " + ct(c, R.id.total_price_tv));
        click(c.findViewById(R.id.pay_tv));
        next(c, YouxuanPayAct.class);
        // Once the order is placed, the saved cart is empty.
        assertEquals(0, MainTabAct.dbTools.getYxGoodsList(1).size());
    }

    @Test
    public void freightFollowsTheRuleByDistanceAndItsChange() throws Exception {
        WYouxuanCommitAct c = order();
        // Distance in metres paired with the expected freight: 2999 gives ￥3, and 3000, 4500 and
        // 5001 give ￥6.
        String[][] cases = {{"2999", "￥3"}, {"3000", "￥6"}, {"4500", "￥6"}, {"5001", "￥6"}};
        for (String[] k : cases) {
            chooser(c);
            AddressItemBean a = new AddressItemBean();
            a.setAddressId("A1");
            a.setDistance(k[0]);
            // Result code 7 plus an addressModel extra, in place of what the address list returns;
            // the bean carries only an id and a distance.
            shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, 7, new Intent().putExtra("addressModel", a));
            assertEquals(k[0], k[1], ct(c, R.id.freight_tv));
        }
        assertEquals("该地址不在配送范围内", toast());
        assertEquals("¥40.80", ct(c, R.id.total_price_tv));
        // the shop changes its rule meanwhile: the server refuses the freight the screen shows
        Field db = Server.class.getDeclaredField("db");
        // Reflection reaches the backend's private db, so the shop's rule changes while the order
        // screen stays open.
        db.setAccessible(true);
        ((JSONObject) db.get(server)).getJSONObject("shop").put("freightRule", "3,4;5,6");
        pick(c, 0);
        click(c.findViewById(R.id.pay_tv));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("优选配送费价格发生变化", text(d.findViewById(R.id.notice_content_tv)));
        click(d.findViewById(R.id.notice_sure_tv));
        // Confirming the notice finishes the order screen.
        assertEquals(true, c.isFinishing());
    }

    @Test
    public void oneNewUserPriceAndStockLimitToasts() throws Exception {
        open();
        type("热带水果");
        tap("b0", "+0");           // banana: new-user 0.99
        type("苹果梨");
        tap("b0", "+0", "+0");     // apple: new-user 9.9 (saves most), limit 2
        assertEquals("抱歉，该商品每日最多可购2份，您今日购买数量已达上限", toast());
        assertEquals("4|40.6|已节省:￥34.0", bar()); // 9.9+19.9 + 3.9×2 + 3
        type("叶菜");
        tap("b1");                 // spinach: none in stock
        assertEquals("库存不足", toast());
        click(v(R.id.shopcar_icon_layout));
        // Row 1 of the cart panel is the apple; adding there hits the same per-day limit.
        click(row((RecyclerView) v(R.id.shopcar_list_rv), 1, R.id.add_iv));
        assertEquals("抱歉，该商品每日最多可购2份，您今日购买数量已达上限", toast());
        login("13800000000");
        click(v(R.id.shopcar_jiesuan_tv));
        WYouxuanCommitAct c = next(shop, WYouxuanCommitAct.class);
        RecyclerView goods = c.findViewById(R.id.goods_list_rv);
        int tags = 0;
        for (int i = 0; i < goods.getAdapter().getItemCount(); i++) {
            tags += row(goods, i, R.id.tvTagNew).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        // The shop gave new-user prices to both banana and apple, but the order has just one
        // tagged row.
        assertEquals(1, tags);
        assertEquals("¥40.60", ct(c, R.id.total_price_tv));
    }
    @Test
    public void cartPanelAfterAnOrderWhileTheShopCannotReload() throws Exception {
        WYouxuanCommitAct c = order();
        pick(c, 0);
        click(c.findViewById(R.id.pay_tv));
        next(c, YouxuanPayAct.class);
        server.stop(); // back in the shop: the reload fails, the ordered goods are still listed
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(shop);
        settle();
        click(v(R.id.shopcar_icon_layout));
        RecyclerView cart = (RecyclerView) v(R.id.shopcar_list_rv);
        click(row(cart, 0, R.id.add_iv)); // the goods list redraws: the apple, no longer saved, counts 0
        click(row(cart, 0, R.id.add_iv));
        assertEquals("4|13.0|已节省:￥4.0", bar());
        assertEquals(1, cart.getAdapter().getItemCount());
    }

    @Test
    public void failedShopQueryLeavesOrderAndShareIdle() throws Exception {
        open();
        type("叶菜");
        tap("b0");
        login("13800000000");
        // With the server stopped, the shop opened next gets no shop info.
        server.stop();
        open(); // no shop info; the cart still holds the greens
        click(v(R.id.shopcar_jiesuan_tv));
        click(v(R.id.share_iv));
        // Without shop info, neither the order button nor share starts a screen.
        assertNull(shadowOf(shop).getNextStartedActivity());
    }

    @Test
    public void searchRefreshStopsItsSpinner() {
        open();
        click(v(R.id.search_iv));
        ((EditText) v(R.id.search_et)).setText("/");
        click(v(R.id.search_tv)); // 10 of 11: more pages remain
        SmartRefreshLayout srv = (SmartRefreshLayout) v(R.id.refresh_srv);
        long t = SystemClock.uptimeMillis();
        int[] ys = {200, 260, 500, 900, 1300};
        for (int i = 0; i < ys.length; i++) {
            // A drag down from y 200 to 1300 in 20 ms steps, then the release, starts the header's
            // refresh.
            srv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 500, ys[i], 0));
        }
        srv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 500, 1300, 0));
        assertEquals(true, srv.isRefreshing());
        settle();
        // Once the reload's request has finished the spinner stops, and the list still has 10
        // rows.
        assertEquals(false, srv.isRefreshing());
        assertEquals(10, ((RecyclerView) v(R.id.goods_rv)).getAdapter().getItemCount());
    }

    @Test
    public void balanceQueryFailedThenSwitchAndAddress() throws Exception {
        open();
        type("叶菜");
        tap("b0");
        login("13800000000");
        // With the server stopped the balance query fails; the switch and the address pick must
        // still work.
        server.stop();
        click(v(R.id.shopcar_jiesuan_tv));
        WYouxuanCommitAct c = next(shop, WYouxuanCommitAct.class);
        click(c.findViewById(R.id.balance_switch));
        chooser(c);
        AddressItemBean a = new AddressItemBean();
        a.setAddressId("A1");
        a.setDistance("2000");
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, 7, new Intent().putExtra("addressModel", a));
        // 2000 m gives ￥3, as 2999 does in the freight test.
        assertEquals("￥3", ct(c, R.id.freight_tv));
    }

    @Test
    public void addressWithoutDistanceTakesTheFirstFreight() throws Exception {
        WYouxuanCommitAct c = order();
        chooser(c);
        AddressItemBean a = new AddressItemBean();
        a.setAddressId("A1");
        a.setName("张小优");
        // The bean has no distance, so the freight takes the first step, ￥3, and the total stays
        // at 37.80.
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, 7, new Intent().putExtra("addressModel", a));
        assertEquals("张小优 ￥3 ¥37.80", ct(c, R.id.name_tv) + " " + ct(c, R.id.freight_tv) + " " + ct(c, R.id.total_price_tv));
    }

    @Test
    public void sharedStartAddressOutOfRangeIsDropped() throws Exception {
        AddressItemBean far = new AddressItemBean(); // no position: far from the shop
        far.setAddressId("A3");
        far.setName("张妈妈");
        // The static shared address is set before the order screen opens, so that screen starts
        // out with it.
        MainTabAct.mWaimaiChoosedAddress = far;
        WYouxuanCommitAct c = order();
        assertEquals("该地址不在配送范围内", toast());
        click(c.findViewById(R.id.pay_tv));
        assertEquals("请选择配送地址!", toast());
        // After that address is dropped, the choose-address button shows again.
        assertEquals(View.VISIBLE, c.findViewById(R.id.choose_address_bt).getVisibility());
    }
}
