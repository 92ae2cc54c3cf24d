/*
 * Drives the recycling-order detail and booking screens against the test server. Each test opens
 * RecycleOrderDetailAct with an orderId extra through detail() and reads the status text, the free
 * label and the button through state(). It then clicks through the confirm dialog or into
 * DoorRecycleMainAct. Tests that need other data reach the server's private db field by reflection
 * and change the first recycling record in place, so the next screen that loads sees the change.
 * Opening a fresh detail screen after an action checks what the server stored, not only what the
 * open screen shows.
 */
package com.norsalia.users;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.norsalia.users.activitys.DoorRecycleMainAct;
import com.norsalia.users.activitys.RecycleOrderDetailAct;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Recycling order: the detail by status, cancel the visit, book again. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecycleOrderTest extends AppTest {

    /** Tools' fast-click time outlives a test while the test clock starts again: clear it (belongs in AppTest). */
    private RecycleOrderDetailAct detail(String orderId) {
        // The detail screen takes the order to show from the orderId extra. In the server's data,
        // "2001" is the pending order and "2002" is one the platform cancelled.
        Bundle b = new Bundle();
        b.putString("orderId", orderId);
        return start(RecycleOrderDetailAct.class, b);
    }

    /** Status text, free label and button as shown: "status|free visible|button text or -". */
    private static String state(RecycleOrderDetailAct a) {
        // Puts the three parts in one string so each test checks them with one assert; a hidden
        // button gives "-", as in "已完成|true|-" for a finished order.
        View btn = a.findViewById(R.id.btn);
        return text(a.findViewById(R.id.order_status_tv)) + "|" + (a.findViewById(R.id.free_tv).getVisibility() == View.VISIBLE)
                + "|" + (btn.getVisibility() == View.VISIBLE ? text(btn) : "-");
    }

    @Test
    public void openShowsPendingOrder() throws Exception {
        RecycleOrderDetailAct a = detail("2001");
        saveScreen(a.getWindow().getDecorView(), "recycle_detail.png");
        assertEquals("旧衣物  10-20kg", text(a.findViewById(R.id.good_name_tv)));
        assertEquals("2025-01-06 09:00-11:00", text(a.findViewById(R.id.door_time_tv)));
        assertEquals("幸福里小区3栋2单元501", text(a.findViewById(R.id.door_addr_tv)));
        assertEquals("张小优   13800000000", text(a.findViewById(R.id.send_tv)));
        assertEquals("HS202501052001", text(a.findViewById(R.id.order_code_tv)));
        assertEquals("2025-01-05 18:20:00", text(a.findViewById(R.id.commit_time_tv)));
        assertEquals("待上门|true|取消预约", state(a));
    }

    @Test
    public void cancelVisitAfterConfirm() throws Exception {
        RecycleOrderDetailAct a = detail("2001");
        // On a pending order the button first opens a confirm dialog, and the latest dialog is
        // that one.
        click(a.findViewById(R.id.btn));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("取消后预约上门将失效，是否确定？", text(d.findViewById(R.id.notice_content_tv)));
        // the user thinks again: nothing changes
        click(d.findViewById(R.id.notice_cancel_tv));
        // A fresh detail screen loads the order again, so this checks that dismissing the dialog
        // left the server's status unchanged.
        assertEquals("待上门|true|取消预约", state(detail("2001")));
        click(a.findViewById(R.id.btn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.notice_sure_tv));
        // Confirming updates the open screen in place: the status becomes 已取消 and the button
        // becomes 重新预约.
        assertEquals("已取消|true|重新预约", state(a));
    }

    @Test
    public void bookAgainMakesNewPendingOrder() throws Exception {
        RecycleOrderDetailAct a = detail("2002");
        assertEquals("已取消 (平台取消)|false|重新预约", state(a));
        click(a.findViewById(R.id.btn));
        // Booking again opens the booking screen filled in with the cancelled order's goods and
        // address.
        DoorRecycleMainAct door = next(a, DoorRecycleMainAct.class);
        assertEquals("废纸箱  5-10kg", text(door.findViewById(R.id.good_name_tv)));
        assertEquals("花园新村8号楼", text(door.findViewById(R.id.door_addr_tv)));
        click(door.findViewById(R.id.btn));
        assertEquals("预约成功", toast());
        // A successful booking opens the detail of a new pending order, while order 2002 itself
        // stays cancelled.
        RecycleOrderDetailAct again = next(door, RecycleOrderDetailAct.class);
        assertEquals("待上门|false|取消预约", state(again));
        assertEquals("花园新村8号楼", text(again.findViewById(R.id.door_addr_tv)));
        assertEquals("已取消 (平台取消)|false|重新预约", state(detail("2002")));
    }

    /** Status texts for a visit on its way and a finished one (no button); an unknown order books nothing. */
    @Test
    public void statusTextsAndUnknownOrder() throws Exception {
        // Recycling entry 0 is order 2001, so each status written into it shows on the next detail
        // screen; status 2 and status 3 both hide the button.
        java.lang.reflect.Field f = backend.Server.class.getDeclaredField("db");
        f.setAccessible(true);
        com.alibaba.fastjson.JSONObject o = ((com.alibaba.fastjson.JSONObject) f.get(server)).getJSONArray("recycling").getJSONObject(0);
        o.put("status", "2");
        assertEquals("上门中|true|-", state(detail("2001")));
        o.put("status", "3");
        assertEquals("已完成|true|-", state(detail("2001")));
        // Starting the booking screen with an orderId the server has no record of: the booking is
        // refused with a toast.
        Bundle b = new Bundle();
        b.putString("orderId", "9999");
        DoorRecycleMainAct door = start(DoorRecycleMainAct.class, b);
        click(door.findViewById(R.id.btn));
        assertEquals("订单不存在", toast());
    }

    /** An order the server sends without a status still shows, with no status text or button. */
    @Test
    public void orderWithoutStatusShows() throws Exception {
        java.lang.reflect.Field f = backend.Server.class.getDeclaredField("db");
        f.setAccessible(true);
        ((com.alibaba.fastjson.JSONObject) f.get(server)).getJSONArray("recycling").getJSONObject(0).remove("status");
        // With the status field removed, the goods still render, and the status text and button
        // stay empty or hidden.
        RecycleOrderDetailAct a = detail("2001");
        assertEquals("旧衣物  10-20kg |true|-", text(a.findViewById(R.id.good_name_tv)) + " " + state(a));
    }
}
