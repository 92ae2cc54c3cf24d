package com.norsalia.users;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsalia.users.activitys.ShequYouXuanAct;
import com.norsalia.users.fragments.youxuan.ClassifyFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsListsTest extends AppTest {

    static String dump(View v) {
        StringBuilder sb = new StringBuilder();
        dump(v, sb, "");
        return sb.toString();
    }

    static void dump(View v, StringBuilder sb, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(ind).append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), sb, ind);
        if (v instanceof RecyclerView) sb.append("\n");
    }

    @Test
    public void explore() throws Exception {
        ShequYouXuanAct act = start(ShequYouXuanAct.class, null);
        click(act.findViewById(R.id.radio_classify));
        settle();
        ClassifyFragment cf = null;
        for (android.support.v4.app.Fragment f : act.getSupportFragmentManager().getFragments()) if (f instanceof ClassifyFragment) cf = (ClassifyFragment) f;
        System.out.println("CLASSIFY: " + dump(cf.getView()));
        saveScreen(act.getWindow().getDecorView(), "i7_classify.png");
        System.out.println("HOME: " + dump(act.getWindow().getDecorView()));
    }
}
