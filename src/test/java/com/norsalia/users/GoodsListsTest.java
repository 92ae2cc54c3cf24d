/*
 * Robolectric tests that open the community shop, ShequYouXuanAct, and reach each goods list from
 * it by a click. They then check RecyclerView rows, toasts and the cart record that
 * MainTabAct.dbTools keeps per goods id. Before row reads a view holder, it runs the main looper
 * for 600 ms of simulated time so that pending layout and posted work have run. cartNum and
 * ordered turn the cart and the order screen's extras into short strings, so that one assertEquals
 * checks both goods and counts. Tests that tap a goods row either log in first or expect the login
 * screen to open.
 */
package com.norsalia.users;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.norsalia.users.activitys.HotListAct;
import com.norsalia.users.activitys.LoginByCodeAct;
import com.norsalia.users.activitys.MainTabAct;
import com.norsalia.users.activitys.NewUserGoodsAct;
import com.norsalia.users.activitys.PreSaleGoodsAct;
import com.norsalia.users.activitys.SecKillAct;
import com.norsalia.users.activitys.ShequYouXuanAct;
import com.norsalia.users.activitys.youxuan.PresaleGoodsBuyAct;
import com.norsalia.users.activitys.youxuan.YouXuanCommitOrderAct;
import com.norsalia.users.activitys.youxuan.YouXuanGoodsDetailAct;
import com.norsalia.users.adapters.SecKillAdapter;
import com.norsalia.users.adapters.YxRightRecyclerAdapter;
import com.norsalia.users.beans.YxGoodsListBean;
import com.norsalia.users.beans.YxGoodsSaveBean;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Classify tab, new-user, pre-sale, seckill and hot-list screens, opened from the community shop. */
public class GoodsListsTest extends AppTest {
    /**
     * The toast expected when a goods with a daily limit of 2 is added a third time. Two tests
     * share it.
     */
    private static final String LIMIT2 = "抱歉，该商品每日最多可购2份，您今日购买数量已达上限";

    private static void frame() {
        // Runs delayed posts, animations and layout passes that fall within 600 ms on the main
        // looper, so that views are current before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Row i of a list, after a layout pass. */
    private static View row(RecyclerView rv, int i) {
        frame();
        // findViewHolderForAdapterPosition returns null for a position that has no laid-out
        // holder, so the row must be on screen when this is called.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static View row(RecyclerView rv, int i, int id) {
        // Looks up a child view by id inside the row found by the overload above.
        return row(rv, i).findViewById(id);
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    private static String cartNum(String goodsId) {
        // A goods id with no stored record gives null, so assertNull(cartNum(id)) means the goods
        // never reached the cart, or was removed entirely rather than left at "0".
        YxGoodsSaveBean b = MainTabAct.dbTools.getYxGoodsByGoodsId(goodsId, 0);
        return b == null ? null : b.getNum();
    }

    /** The goods ids and counts handed to the order screen. */
    @SuppressWarnings("unchecked")
    private static String ordered(Activity order) {
        StringBuilder s = new StringBuilder();
        // Joins each goods id and count as "idXnum" with spaces between them. For example, goods
        // 101 with num 1 gives "101x1", and trim drops the trailing space.
        for (YxGoodsSaveBean b : (List<YxGoodsSaveBean>) order.getIntent().getSerializableExtra("yxGoodsBeen")) {
            s.append(b.getGoodsId()).append('x').append(b.getNum()).append(' ');
        }
        return s.toString().trim();
    }

    private RecyclerView[] classify(ShequYouXuanAct act) {
        // Switches to the classify tab. The left list holds the category names and the right list
        // holds the goods of the selected category.
        click(act.findViewById(R.id.radio_classify));
        View v = act.findViewById(R.id.shop_layout);
        return new RecyclerView[]{v.findViewById(R.id.left_rv), v.findViewById(R.id.right_rv)};
    }

    private boolean chosen(RecyclerView left, int i) {
        // A category row counts as selected when its text colour equals the resolved int value of
        // color_ff314a.
        return ((TextView) row(left, i)).getCurrentTextColor() == ContextCompat.getColor(left.getContext(), R.color.color_ff314a);
    }

    @Test
    public void classifyShowsCategoriesAndTheirGoods() throws Exception {
        // Reflection reaches the server's private db so that goods can be added before the
        // activity starts. The first load must already see them.
        java.lang.reflect.Field db = backend.Server.class.getDeclaredField("db");
        db.setAccessible(true);
        com.alibaba.fastjson.JSONArray goods = ((com.alibaba.fastjson.JSONObject) db.get(server)).getJSONArray("goods");
        for (int i = 0; i < 10; i++) { // 12 goods in 热带水果, for a second page
            // Each clone of the first goods gets the id "900" to "909". With them, the category
            // holds 12 goods: 10 on the first page (asserted below) and 2 on the page that the
            // pull-up loads.
            com.alibaba.fastjson.JSONObject g = (com.alibaba.fastjson.JSONObject) goods.getJSONObject(0).clone();
            g.put("goodsId", "90" + i);
            goods.add(g);
        }
        ShequYouXuanAct act = start(ShequYouXuanAct.class, null);
        RecyclerView[] rv = classify(act);
        assertEquals(8, rv[0].getAdapter().getItemCount());
        assertEquals("热带水果", text(row(rv[0], 0)));
        assertTrue(chosen(rv[0], 0));
        assertEquals("海南香蕉 500g/份", text(row(rv[1], 0, R.id.goodsname_tv)));
        assertEquals(10, rv[1].getAdapter().getItemCount());
        // The list first scrolls to its end. Then an upward drag of 500 px, from y 1000 to y 500
        // at x 100, goes to the list's parent to ask for the next page, and the count rises from
        // 10 to 12.
        rv[1].scrollBy(0, 100000);
        View pull = (View) rv[1].getParent();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 1000}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        settle();
        assertEquals(12, rv[1].getAdapter().getItemCount());
        // Scrolls back to the top, so that row 0 of the right list has a holder again for the
        // reads after the category change.
        rv[1].scrollBy(0, -100000);
        // Category 2 replaces the twelve goods with its own two.
        click(row(rv[0], 2));
        assertTrue(chosen(rv[0], 2));
        assertEquals("上海青 500g/份", text(row(rv[1], 0, R.id.goodsname_tv)));
        assertEquals(2, rv[1].getAdapter().getItemCount());
        // a recommended column on the home tab (根茎) opens this tab on its category
        click(act.findViewById(R.id.radio_main));
        // Recommended row 3 on the home tab must select category row 3, not just open the classify
        // tab.
        click(row((RecyclerView) act.findViewById(R.id.rv_recommend_type), 3));
        assertTrue(((RadioButton) act.findViewById(R.id.radio_classify)).isChecked());
        assertTrue(chosen(rv[0], 3));
        assertEquals("高原土豆 1kg/份", text(row(rv[1], 0, R.id.goodsname_tv)));
        // a goods tap asks for login first, then opens the detail
        click(row(rv[1], 0));
        next(act, LoginByCodeAct.class);
        login("13800000000");
        // After login the same tap opens the detail screen for goods 107, the first goods of
        // category 3.
        click(row(rv[1], 0));
        assertEquals("107", next(act, YouXuanGoodsDetailAct.class).getIntent().getStringExtra("goodsId"));
    }

    @Test
    public void aLaterCategoryTapWinsOverAnEarlierAnswer() {
        RecyclerView[] rv = classify(start(ShequYouXuanAct.class, null));
        synchronized (server) { // a slow stand-in: it answers the first tap after the second
            // performClick is called directly and inside the lock. Afterwards the list must hold
            // category 2's two goods, so the answer to the later tap must be the one the list
            // shows.
            row(rv[0], 1).performClick();
            row(rv[0], 2).performClick();
        }
        settle();
        assertEquals(2, rv[1].getAdapter().getItemCount());
        assertEquals("上海青 500g/份", text(row(rv[1], 0, R.id.goodsname_tv)));
    }

    @Test
    public void aSecondSearchReplacesTheFirstResults() {
        // Two getParent calls climb from the category list to the container that also holds the
        // search field and the result list. This depends on how the layout nests them.
        View c = (View) classify(start(ShequYouXuanAct.class, null))[0].getParent().getParent();
        RecyclerView found = c.findViewById(R.id.search_goods_rv);
        for (String term : new String[]{"苹果", "梨"}) {
            ((TextView) c.findViewById(R.id.search_et)).setText(term);
            click(c.findViewById(R.id.search_tv));
            // The count stays at 1 after the second term. Together with goods id 104 below, this
            // shows that the second search replaced the first result instead of appending to it.
            assertEquals(1, found.getAdapter().getItemCount());
        }
        assertEquals("104", ((YxRightRecyclerAdapter) found.getAdapter()).getDatas().get(0).getGoodsId());
    }

    @Test
    public void classifyRefreshWithoutTheServerStopsTheSpinner() {
        SwipeRefreshLayout pull = (SwipeRefreshLayout) classify(start(ShequYouXuanAct.class, null))[1].getParent();
        // With the server stopped the refresh request fails. The test passes only if that failure
        // path ends the spinner.
        server.stop();
        pullDown(pull);
        settle();
        assertTrue(!pull.isRefreshing());
    }

    @Test
    public void addFollowsStockAndDailyLimit() {
        ShequYouXuanAct act = start(ShequYouXuanAct.class, null);
        RecyclerView[] rv = classify(act);
        click(row(rv[0], 2));
        // The second goods of category 2 (106) shows sold out. Its buy button shows a toast and
        // leaves no cart record.
        assertEquals("已售罄", text(row(rv[1], 1, R.id.buy_btn)));
        click(row(rv[1], 1, R.id.buy_btn));
        assertEquals("库存不足", toast());
        assertNull(cartNum("106"));
        click(row(rv[0], 1));
        // Goods 103 in category 1: buy puts 1 in the cart and add raises it to 2. A third unit is
        // refused with the limit toast, so the store stays at "2".
        click(row(rv[1], 0, R.id.buy_btn));
        click(row(rv[1], 0, R.id.add_iv));
        assertEquals("2", text(row(rv[1], 0, R.id.goods_number_tv)));
        click(row(rv[1], 0, R.id.add_iv));
        assertEquals(LIMIT2, toast());
        assertEquals("2", cartNum("103"));
        click(row(rv[1], 0, R.id.minus_iv));
        assertEquals("1", cartNum("103"));
    }

    @Test
    public void newUserGoodsFillTheCartBar() throws Exception {
        // Logging in first lets the new-user entry open its goods list directly.
        login("13800000000");
        ShequYouXuanAct act = start(ShequYouXuanAct.class, null);
        click(act.findViewById(R.id.tv_xkzs_num));
        NewUserGoodsAct nu = next(act, NewUserGoodsAct.class);
        RecyclerView rv = nu.findViewById(R.id.rv);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("￥0.99", text(row(rv, 0, R.id.price_tv)));
        assertTrue(shown(row(rv, 0, R.id.tvTagNew)));
        assertTrue(!shown(row(rv, 0, R.id.sellout_view)));
        // none_ll is the empty cart bar. have_ll replaces it after the first buy.
        assertTrue(shown(nu.findViewById(R.id.none_ll)));
        click(row(rv, 0, R.id.buy_btn));
        assertTrue(shown(nu.findViewById(R.id.have_ll)));
        assertEquals("已选1件", text(nu.findViewById(R.id.goods_num_tv)));
        assertEquals("0.99", text(nu.findViewById(R.id.hj_price_tv)));
        // 0.99 was paid and 4.91 saved, so the price behind the saving is 5.90.
        assertEquals("已节省:￥4.91", text(nu.findViewById(R.id.js_price_tv)));
        click(nu.findViewById(R.id.commit_tv));
        // Only goods 101 with count 1 is handed to the order screen.
        assertEquals("101x1", ordered(next(nu, YouXuanCommitOrderAct.class)));
        click(nu.findViewById(R.id.shopcar_tv));
        // The shopcar button finishes this screen and checks the shop car tab on the shop screen
        // below it.
        assertTrue(nu.isFinishing());
        assertTrue(((RadioButton) act.findViewById(R.id.radio_shopcar)).isChecked());
        // The finishing screen's views still take a tap. Removing the only unit brings back the
        // empty bar.
        click(row(rv, 0, R.id.minus_iv));
        assertTrue(shown(nu.findViewById(R.id.none_ll)));
    }

    @Test
    public void preSaleListsDeliveryDatesAndBuysOneUnit() {
        ShequYouXuanAct act = start(ShequYouXuanAct.class, null);
        click(act.findViewById(R.id.tv_pre_sale_num));
        PreSaleGoodsAct ps = next(act, PreSaleGoodsAct.class);
        RecyclerView rv = ps.findViewById(R.id.rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("高原土豆 1kg/份", text(row(rv, 0, R.id.goodsname_tv)));
        // The date changes from run to run, so only its shape is matched. The pickup hour is fixed
        // at 10:00:00.
        assertTrue(text(row(rv, 0, R.id.tvTime)).matches("\\d{4}-\\d\\d-\\d\\d 10:00:00可自提"));
        assertTrue(text(row(rv, 0, R.id.tvEndTime)).startsWith("结束时间:"));
        click(row(rv, 0, R.id.buy_btn));
        click(row(rv, 0, R.id.add_iv));
        // The store and the row's counter are compared in one string, "2 2".
        assertEquals("2 2", cartNum("107") + " " + text(row(rv, 0, R.id.goods_number_tv)));
        click(row(rv, 0, R.id.minus_iv));
        assertEquals("1", cartNum("107"));
        // The pre-sale list on the shop's home opens the pre-sale buy screen instead of adding to
        // the cart. That screen orders one unit of 107, although the cart already holds one.
        click(row((RecyclerView) act.findViewById(R.id.rv_pre_sale), 0, R.id.buy_btn));
        PresaleGoodsBuyAct buy = next(act, PresaleGoodsBuyAct.class);
        assertEquals("高原土豆 1kg/份", text(buy.findViewById(R.id.goodsname_tv)));
        click(buy.findViewById(R.id.buy_btn));
        assertEquals("107x1", ordered(next(buy, YouXuanCommitOrderAct.class)));
    }

    private SecKillAct secKill() {
        ShequYouXuanAct act = start(ShequYouXuanAct.class, null);
        click(act.findViewById(R.id.jrbq_ll));
        SecKillAct sk = next(act, SecKillAct.class);
        // Lets the session tabs and the list lay out before a test reads them.
        frame();
        return sk;
    }

    private static String tabText(TabLayout tabs, int i, int id) {
        // Each session tab uses a custom view, so its texts are read from children of that view.
        return text(tabs.getTabAt(i).getCustomView().findViewById(id));
    }

    /** Small screen so that one session fills the list and the list can scroll to each session. */
    @Test
    @Config(qualifiers = "+h250dp")
    public void secKillTabsAndListFollowEachOther() {
        SecKillAct sk = secKill();
        TabLayout tabs = sk.findViewById(R.id.tablayout);
        RecyclerView rv = sk.findViewById(R.id.recyclerView);
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        assertEquals(3, tabs.getTabCount());
        // Picks a tab other than the selected one (1 if tab 2 is selected, else 2), so the click
        // always changes the selection.
        int t = tabs.getSelectedTabPosition() == 2 ? 1 : 2;
        // The TabLayout's child 0 is the strip that holds the tab views, so the tab is clicked as
        // a user would tap it.
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(t));
        assertEquals(t, tabs.getSelectedTabPosition());
        frame();
        // Selecting session t scrolls the list until item t is the first one visible.
        assertEquals(t, lm.findFirstVisibleItemPosition());
        rv.smoothScrollToPosition(0);
        frame();
        assertEquals(0, tabs.getSelectedTabPosition());
        // a scroll that stops inside the next session selects its tab and stays where it stopped
        rv.smoothScrollBy(0, lm.findViewByPosition(0).getHeight() * 3 / 2);
        frame();
        assertEquals(1, tabs.getSelectedTabPosition());
        // A negative top shows that the list kept the stopping point instead of snapping to the
        // start of the session.
        assertTrue(lm.findViewByPosition(1).getTop() < 0);
    }

    @Test
    public void secKillSelectsTheRunningSessionAndSellsOnlyStartedOnes() {
        SecKillAct sk = secKill();
        TabLayout tabs = sk.findViewById(R.id.tablayout);
        RecyclerView rv = sk.findViewById(R.id.recyclerView);
        // sessionStatus "1", "2" and "3" index this array after subtracting 1.
        String[] state = {"已开抢", "抢购中", "即将开抢"};
        // On opening, the selected tab is the one whose session is running.
        assertEquals("抢购中", tabText(tabs, tabs.getSelectedTabPosition(), R.id.type_tv));
        assertTrue(((android.widget.ImageView) sk.findViewById(R.id.titleTv)).getDrawable() != null);
        for (int i = 0; i < 3; i++) {
            YxGoodsListBean g = ((SecKillAdapter) rv.getAdapter()).getDatas().get(i);
            String status = g.getSessionStatus(), goodsId = g.getGoodsId();
            // List item i and tab i must describe the same session.
            assertEquals(state[Integer.parseInt(status) - 1], tabText(tabs, i, R.id.type_tv));
            click(row(rv, i, R.id.buy_btn));
            // A session with status "3" has not started, so its buy button adds nothing. The
            // others add one unit, and minus removes the record entirely.
            assertEquals("3".equals(status) ? null : "1", cartNum(goodsId));
            if (!"3".equals(status)) {
                assertTrue(shown(sk.findViewById(R.id.have_ll)));
                click(row(rv, i, R.id.minus_iv));
                assertNull(cartNum(goodsId));
            }
        }
    }

    private static RecyclerView page(HotListAct hl) {
        for (Fragment f : hl.getSupportFragmentManager().getFragments()) {
            // The fragment whose user-visible hint is true is taken as the current page. Its root
            // view is cast to RecyclerView, and null is returned when no fragment is visible.
            if (f.getUserVisibleHint()) {
                return (RecyclerView) f.getView();
            }
        }
        return null;
    }

    private HotListAct hotList() {
        ShequYouXuanAct act = start(ShequYouXuanAct.class, null);
        // The hot list opens from hotsale_ll in the first row of the shopping list.
        click(row((RecyclerView) act.findViewById(R.id.rv_shopping), 0, R.id.hotsale_ll));
        HotListAct hl = next(act, HotListAct.class);
        frame();
        return hl;
    }

    @Test
    public void hotListPagesByCategoryAndOrdersTheSelection() throws Exception {
        HotListAct hl = hotList();
        SlidingTabLayout tabs = hl.findViewById(R.id.tabLayout);
        assertEquals("全部", text(tabs.getTitleView(0)));
        assertEquals("时令蔬菜", text(tabs.getTitleView(2)));
        assertEquals("海南香蕉 500g/份", text(row(page(hl), 0, R.id.goodsname_tv)));
        assertEquals("烟台红富士苹果 2.5kg/箱", text(row(page(hl), 1, R.id.goodsname_tv)));
        // A goods tap on this list also asks for login first.
        click(row(page(hl), 1));
        next(hl, LoginByCodeAct.class);
        login("13800000000");
        click(row(page(hl), 1));
        assertEquals("103", next(hl, YouXuanGoodsDetailAct.class).getIntent().getStringExtra("goodsId"));
        // choose_goods_btn shows while nothing is selected. After a buy, add_order_ll replaces it.
        assertTrue(shown(hl.findViewById(R.id.choose_goods_btn)));
        click(row(page(hl), 0, R.id.buy_btn));
        assertTrue(shown(hl.findViewById(R.id.add_order_ll)));
        click(hl.findViewById(R.id.pick_order_btn));
        // Only the banana (101) was bought, so the order holds 101x1.
        assertEquals("101x1", ordered(next(hl, YouXuanCommitOrderAct.class)));
        click(tabs.getTitleView(2));
        assertEquals("上海青 500g/份", text(row(page(hl), 0, R.id.goodsname_tv)));
        // The 时令蔬菜 page lists its own three goods.
        assertEquals(3, page(hl).getAdapter().getItemCount());
    }

    @Test
    public void hotListTotalsFollowTheCart() {
        HotListAct hl = hotList();
        RecyclerView rv = page(hl);
        click(row(rv, 0, R.id.buy_btn));
        click(row(rv, 1, R.id.buy_btn));
        click(row(rv, 1, R.id.add_iv));
        click(row(rv, 1, R.id.add_iv));
        assertEquals(LIMIT2, toast());
        // the shop's totals: one apple at the new-user price 9.9, then 19.9 and the banana's 3.9
        assertEquals("￥33.7", text(hl.findViewById(R.id.total_amount_tv)));
        // One banana and two apples make 3 items.
        assertEquals("3", text(hl.findViewById(R.id.shopcar_icon_number_tv)));
        assertEquals("已节省：￥32", text(hl.findViewById(R.id.discount_amount_tv)));
        click(row(rv, 0, R.id.minus_iv));
        // Removing the banana: 33.7 − 3.9 = 29.8.
        assertEquals("￥29.8", text(hl.findViewById(R.id.total_amount_tv)));
        click(row(rv, 1, R.id.minus_iv));
        click(row(rv, 1, R.id.minus_iv));
        // Once both apples are removed the cart is empty, and the bar goes back to the
        // choose-goods button.
        assertTrue(shown(hl.findViewById(R.id.choose_goods_btn)));
        assertTrue(!shown(hl.findViewById(R.id.add_order_ll)));
    }
}
