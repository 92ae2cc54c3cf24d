/*
 * Exercises the community order detail screen and the screens it opens against the server, with
 * helpers shared from CommunityOrderTest that place orders, join view texts and query the server.
 * Most tests sign in, start the detail screen from an orderId extra, and tap through cancel, pay,
 * refund, review, call and share. They check texts, dialogs, started intents and the server's
 * record afterwards. One test places a fresh unpaid order so it can be paid or cancelled and its
 * stock checked. The refund tests feed pictures back through the picker result, and one holds the
 * OkHttp dispatcher's lock to see which schemes its calls use.
 */
package com.norsalia.users;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.norsalia.users.activitys.youxuan.*;
import com.norsalia.users.fragments.youxuan.YouxuanOrderDetailAct;
import com.norsalia.users.net.OkHttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.*;
import java.time.Duration;

import static com.norsalia.users.CommunityOrderTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

/** Community order detail: cancel, pay, refund with pictures, review, call, share. */
public class OrderDetailTest extends AppTest {

    /**
     * Starts the detail screen with orderId as its only extra.
     */
    private YouxuanOrderDetailAct detail(String id) {
        Bundle b = new Bundle();
        b.putString("orderId", id);
        return start(YouxuanOrderDetailAct.class, b);
    }

    private YouxuanOrderDetailAct unpaid() throws Exception {
        // Opens the order form with the arguments 105 and 1 and submits it; the intent that submit
        // started carries the new order's id.
        YouXuanCommitOrderAct a = open(this, "105", "1");
        submit(this, a);
        return detail(shadowOf(a).getNextStartedActivity().getStringExtra("orderId"));
    }

    private static boolean shown(Activity a, int id) {
        // isShown also needs every ancestor visible, so a view inside a hidden bar counts as not
        // shown.
        return a.findViewById(id).isShown();
    }

    @Test
    public void detailShowsPickupOrder() throws Exception {
        login("13800000000");
        YouxuanOrderDetailAct d = detail("1001");
        // t joins the texts of the given views with single spaces, so one assertion covers status,
        // pickup point, pickup code and order number.
        assertEquals("待取货 幸福里自提点 60851001 YX202501011001", t(d, R.id.orderstatus_tv, R.id.zcd_tv, R.id.ztm_tv, R.id.ddbh_tv));
        assertNotNull(((ImageView) d.findViewById(R.id.code_iv)).getDrawable());
        // Goods of 7 less a discount of 2 leave 5 paid.
        assertEquals("￥7 -￥2 ￥5", t(d, R.id.spje_tv, R.id.yhje_tv, R.id.sfje_tv));
        View row = ((RecyclerView) d.findViewById(R.id.goods_rv)).getChildAt(0);
        assertEquals("上海青 单价：￥2.5 数量：2", t(row, R.id.goodsname_tv, R.id.price_tv, R.id.num_tv));
        // A pickup order offers a refund but neither a review nor the pay bar.
        assertTrue(shown(d, R.id.tk_tv) && !shown(d, R.id.pj_tv) && !shown(d, R.id.pay_ll));
    }

    @Test
    public void payOrCancelUnpaidOrder() throws Exception {
        YouxuanOrderDetailAct d = unpaid();
        // Placing the order took one from goods 105, leaving 79.
        assertEquals("待支付 79", t(d, R.id.orderstatus_tv) + " " + stock(this, "105"));
        click(d.findViewById(R.id.ljzf_tv));
        // The pay screen receives the order number shown on the detail as its orderCode extra.
        assertEquals(t(d, R.id.ddbh_tv), next(d, YouxuanPayAct.class).getIntent().getStringExtra("orderCode"));
        click(d.findViewById(R.id.qxdd_tv));
        assertEquals("是否确定取消该订单", dlg(R.id.notice_content_tv));
        click(getLatestDialog().findViewById(R.id.notice_sure_tv));
        // Cancelling puts the one back (80) and reloads the detail; the goods list still has a
        // single item decoration, so the reload did not add a second.
        assertEquals("已取消 80", t(d, R.id.orderstatus_tv) + " " + stock(this, "105"));
        assertEquals(1, ((RecyclerView) d.findViewById(R.id.goods_rv)).getItemDecorationCount());
    }

    @Test
    public void refundWithPictures() throws Exception {
        YouXuanRefundAct r = refund();
        // The refund amount is prefilled with the 5 that was paid.
        assertEquals("¥5", t(r, R.id.refund_monery_et));
        click(r.findViewById(R.id.commit_btn));
        assertEquals("请选择退款原因", toast());
        click(r.findViewById(R.id.refund_reason_et));
        click(((ViewGroup) getLatestDialog().findViewById(R.id.reason_ll)).getChildAt(0));
        ((EditText) r.findViewById(R.id.refund_reason_detail_et)).setText("烂了");
        // Picking the first reason fills the reason field, and the counter shows 2, the length of
        // the two-character description.
        assertEquals("质量问题 2", t(r, R.id.refund_reason_et, R.id.reason_length_tv));
        click(r.findViewById(R.id.back_iv));
        assertEquals("放弃编辑", dlg(R.id.notice_content_tv));
        // Dismissing the dialog without choosing keeps the refund screen open.
        getLatestDialog().dismiss();
        File img = picture(r);
        RecyclerView rv = r.findViewById(R.id.rv_pic);
        // The last grid child is the add tile; each round taps it, answers the picker request
        // (code 188) with the cached picture and waits for the grid to grow from 1 to 2, then 3.
        for (int i = 2; i <= 3; i++) {
            final int n = i;
            click(rv.getChildAt(rv.getChildCount() - 1));
            ShadowActivity.IntentForResult pick = shadowOf(r).getNextStartedActivityForResult();
            assertEquals(188, pick.requestCode);
            shadowOf(r).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
            waitFor(() -> rv.getAdapter().getItemCount() == n);
        }
        settle();
        // Deleting the first picture leaves one picture plus the add tile.
        click(rv.getChildAt(0).findViewById(R.id.grid_del_tv));
        assertEquals(2, rv.getAdapter().getItemCount());
        click(r.findViewById(R.id.commit_btn));
        assertTrue(r.isFinishing());
        // call asks the server for the order detail directly, so the stored refund shows the cause
        // and description as entered and a picture URL on this server's files path.
        JSONObject refund = call(this, "apporder/appYxOrderDetail", "{orderId:1001}").getJSONObject("refund");
        assertEquals("质量问题 烂了", refund.getString("cause") + " " + refund.getString("description"));
        assertTrue(refund.getString("picture").matches("http://127.0.0.1:\\d+/files/\\d+\\.png"));
        // A fresh detail screen now shows the order as refunding.
        assertEquals("退款中", t(detail("1001"), R.id.orderstatus_tv));
    }

    @Test
    public void refundAndPicturesGoOverHttps() throws Exception {
        YouXuanRefundAct r = refund();
        click(r.findViewById(R.id.refund_reason_et));
        click(((ViewGroup) getLatestDialog().findViewById(R.id.reason_ll)).getChildAt(0));
        File img = picture(r);
        RecyclerView rv = r.findViewById(R.id.rv_pic);
        click(rv.getChildAt(rv.getChildCount() - 1));
        ShadowActivity.IntentForResult pick = shadowOf(r).getNextStartedActivityForResult();
        // The client's dispatcher holds its running calls, which the lock below keeps in place.
        okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getClient().dispatcher();
        System.setProperty("api.server", ""); // the URLs as written
        try {
            synchronized (calls) { // a call leaves the list when it ends, which waits for this lock
                shadowOf(r).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
                // Waits until the upload started by the picked picture is running.
                waitFor(() -> calls.runningCallsCount() == 1);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                // The commit request joins the upload in the running list; with api.server empty,
                // both must use https.
                r.findViewById(R.id.commit_btn).performClick();
                String schemes = "";
                for (okhttp3.Call c : calls.runningCalls()) {
                    schemes += c.request().url().scheme() + " ";
                }
                assertEquals("https https ", schemes);
                // cancelAll ends both calls before the lock is released; settle after api.server
                // is restored lets their failures finish.
                calls.cancelAll();
            }
        } finally {
            System.setProperty("api.server", server.url());
        }
        settle();
    }

    /** The refund screen of the signed-in user's order 1001, opened from its detail. */
    private YouXuanRefundAct refund() throws Exception {
        login("13800000000");
        YouxuanOrderDetailAct d = detail("1001");
        click(d.findViewById(R.id.tk_tv));
        return next(d, YouXuanRefundAct.class);
    }

    /** A small picture in the screen's cache, as the picker hands it back. */
    private static File picture(Activity a) throws IOException {
        // Writes an 8 by 8 PNG to the screen's cache directory; the picker result points at this
        // file.
        File img = new File(a.getCacheDir(), "t.png");
        try (FileOutputStream o = new FileOutputStream(img)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return img;
    }

    @Test
    public void reviewDoneOrder() throws Exception {
        login("13800000000");
        YouxuanOrderDetailAct d = detail("1002");
        assertEquals("已完成", t(d, R.id.orderstatus_tv));
        click(d.findViewById(R.id.pj_tv));
        YouWriteAppriseAct w = next(d, YouWriteAppriseAct.class);
        // Submitting with no text only shows a toast and keeps the screen.
        click(w.findViewById(R.id.commit_btn));
        assertEquals("请输入评价内容", toast());
        ((EditText) w.findViewById(R.id.content_et)).setText("很新鲜");
        click(w.findViewById(R.id.commit_btn));
        assertTrue(w.isFinishing());
        // After a review the reopened detail no longer offers one.
        assertTrue(!shown(detail("1002"), R.id.pj_tv));
    }

    @Test
    public void callLeaderAndShareOrder() throws Exception {
        login("13800000000");
        YouxuanOrderDetailAct d = detail("1001");
        click(d.findViewById(R.id.call_ll));
        // Calling asks through a dialog first; confirming starts a dial intent with the leader's
        // number.
        click(getLatestDialog().findViewById(R.id.notice_sure_tv));
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13700000001", dial.getAction() + " " + dial.getData());
        d = detail("1002");
        click(d.findViewById(R.id.fxdd_tv));
        // Sharing also goes through a chooser whose EXTRA_INTENT holds the send intent; its text
        // carries this order's id.
        Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("orderId=1002"));
    }
}
