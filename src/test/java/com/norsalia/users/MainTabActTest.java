package com.norsalia.users;

import com.norsalia.users.activitys.MainTabAct;
import com.norsalia.users.activitys.MemberOpenAct;
import com.norsalia.users.activitys.ShequYouXuanAct;
import com.norsalia.users.activitys.LoginByCodeAct;
import com.norsalia.users.activitys.youxuan.WYouxuanAct;
import com.norsalia.users.db.SPreUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The start: MainTabAct opens the store, reads the app config and opens each screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabActTest extends AppTest {

    @Test
    public void startsAndOpensEachEntry() throws Exception {
        MainTabAct main = start(MainTabAct.class, null);
        assertNotNull(MainTabAct.dbTools);
        assertEquals("gh_standin_0001", SPreUtils.getParam(main, "wxPPRimevalId", String.class));
        saveScreen(main.getWindow().getDecorView(), "main_tab.png");

        click(main.findViewById(R.id.shequ_tv));
        next(main, ShequYouXuanAct.class);
        click(main.findViewById(R.id.wyouxuan_tv));
        next(main, WYouxuanAct.class);
        // not logged in: the member entry asks for login first
        click(main.findViewById(R.id.member_tv));
        next(main, LoginByCodeAct.class);
        login("13800000000");
        click(main.findViewById(R.id.member_tv));
        next(main, MemberOpenAct.class);
    }
}
