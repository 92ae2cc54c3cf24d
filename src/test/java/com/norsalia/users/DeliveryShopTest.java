package com.norsalia.users;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norsalia.users.activitys.MainTabAct;
import com.norsalia.users.activitys.youxuan.WYouxuanAct;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeliveryShopTest extends AppTest {

    private WYouxuanAct open() {
        MainTabAct main = start(MainTabAct.class, null);
        click(main.findViewById(R.id.wyouxuan_tv));
        return next(main, WYouxuanAct.class);
    }

    @Test
    public void explore() throws Exception {
        WYouxuanAct act = open();
        View root = act.getWindow().getDecorView();
        System.out.println("SHOP " + text(act.findViewById(R.id.shop_name_tv)) + "|" + text(act.findViewById(R.id.sale_tv)) + "|" + text(act.findViewById(R.id.time_tv)));
        RecyclerView left = act.findViewById(R.id.left_rv), right = act.findViewById(R.id.right_rv);
        System.out.println("LEFT " + left.getAdapter().getItemCount() + " RIGHT " + right.getAdapter().getItemCount() + " toast " + toast());
        saveScreen(root, "i10_open.png");
    }
}
