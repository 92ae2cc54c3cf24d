package com.norsalia.users;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.norsalia.users.activitys.youxuan.YouXuanCommitOrderAct;
import com.norsalia.users.activitys.youxuan.YouxuanPayAct;
import com.norsalia.users.beans.YxGoodsSaveBean;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityOrderTest extends AppTest {

    private YouXuanCommitOrderAct open(String... idNum) throws Exception {
        login("13800000000");
        ArrayList<YxGoodsSaveBean> list = new ArrayList<>();
        for (int i = 0; i < idNum.length; i += 2) {
            YxGoodsSaveBean b = new YxGoodsSaveBean();
            b.setGoodsId(idNum[i]);
            b.setNum(idNum[i + 1]);
            list.add(b);
        }
        Bundle b = new Bundle();
        b.putSerializable("yxGoodsBeen", list);
        return start(YouXuanCommitOrderAct.class, b);
    }

    private String t(android.app.Activity a, int id) {
        return text(a.findViewById(id));
    }

    @Test
    public void explore() throws Exception {
        YouXuanCommitOrderAct a = open("101", "2", "105", "1");
        RecyclerView rv = a.findViewById(R.id.goods_list_rv);
        System.out.println("ROWS " + rv.getAdapter().getItemCount());
        for (int id : new int[]{R.id.pick_name_tv, R.id.pick_place_tv, R.id.pick_address_tv, R.id.pick_time_tv, R.id.good_num_tv, R.id.good_total_price, R.id.discountPrice, R.id.balanceTv, R.id.total_price_tv}) {
            System.out.println("V " + a.getResources().getResourceEntryName(id) + " = " + t(a, id));
        }
        saveScreen(a.getWindow().getDecorView(), "i89_commit.png");
        click(a.findViewById(R.id.balanceSwitch));
        System.out.println("SW " + t(a, R.id.balanceTv) + " " + t(a, R.id.total_price_tv));
        click(a.findViewById(R.id.pay_tv));
        System.out.println("TOAST " + toast());
        click(a.findViewById(R.id.edit_tv));
        Dialog d = ShadowDialog.getLatestDialog();
        click(d.findViewById(R.id.pick_sure_tv));
        System.out.println("TOAST " + toast());
        ((EditText) d.findViewById(R.id.pick_name_et)).setText("李四");
        ((EditText) d.findViewById(R.id.pick_phone_et)).setText("13811112222");
        click(d.findViewById(R.id.pick_sure_tv));
        System.out.println("PICK " + t(a, R.id.pick_name_tv));
        click(a.findViewById(R.id.remarks_tv));
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.remark_et)).setText("放门口");
        click(d.findViewById(R.id.remark_sure_tv));
        System.out.println("REMARK " + t(a, R.id.remarks_tv));
        click(a.findViewById(R.id.pay_tv));
        d = ShadowDialog.getLatestDialog();
        saveScreen(d.getWindow().getDecorView(), "i89_commitdlg.png");
        System.out.println("DLG " + text(d.findViewById(R.id.commit_name_tv)) + "|" + text(d.findViewById(R.id.commit_distance_tv)) + "|" + text(d.findViewById(R.id.commit_time_tv)));
        click(d.findViewById(R.id.commit_sure_tv));
        System.out.println("TOAST " + toast());
        YouxuanPayAct p = next(a, YouxuanPayAct.class);
        for (int id : new int[]{R.id.lesstime_tv, R.id.order_price, R.id.meal_name_tv, R.id.sure_btn}) {
            System.out.println("P " + a.getResources().getResourceEntryName(id) + " = " + t(p, id));
        }
        saveScreen(p.getWindow().getDecorView(), "i89_pay.png");
    }
}
