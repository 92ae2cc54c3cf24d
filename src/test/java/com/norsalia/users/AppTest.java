package com.norsalia.users;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norsalia.users.activitys.MainTabAct;
import com.norsalia.users.activitys.ShequYouXuanAct;
import com.norsalia.users.activitys.youxuan.WYouxuanAct;
import com.norsalia.users.base.ContactUtils;
import com.norsalia.users.net.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Server;
import com.sun.net.httpserver.HttpServer;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh backend stand-in per test, the app started from its launcher
 * (MainTabAct), and helpers to wait for answers and read the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public abstract class AppTest {
    protected Server server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        server = Server.start(0);
        System.setProperty("api.server", server.url());
        java.lang.reflect.Field lastClick = com.norsalia.users.tools.Tools.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, Long.MIN_VALUE / 2);
        ContactUtils.USERKEY = "";
        ContactUtils.NICKNAME = "";
        MainTabAct.dbTools = null;
        MainTabAct.mWaimaiChoosedAddress = null;
        ShequYouXuanAct.shopCarGoods.clear();
        ShequYouXuanAct.shixiaoCarGoods.clear();
        ShequYouXuanAct.allCartGoods.clear();
        WYouxuanAct.shopCarGoods.clear();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        start(MainTabAct.class, null);
        settle();
    }

    @After
    public void stopApp() {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        settle();
        if (MainTabAct.dbTools != null) {
            MainTabAct.dbTools.close();
        }
        server.stop();
    }

    /** Starts a screen as Android would, with the given extras. */
    protected <T extends Activity> T start(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        settle();
        return c.get();
    }

    /** Starts the screen the given activity asked for last (as Android would) and returns it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to open, got " + intent);
        }
        ActivityController<T> c = Robolectric.buildActivity(expected, intent).setup();
        controllers.add(c);
        settle();
        return c.get();
    }

    /** Runs the main looper until no call is running and nothing is left to post. */
    protected void settle() {
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            okhttp3.Dispatcher d = OkHttpUtils.getInstance().getClient().dispatcher();
            quiet = d.runningCallsCount() + d.queuedCallsCount() == 0 ? quiet + 1 : 0;
            sleep();
        }
    }

    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            sleep();
        }
        fail("condition not met");
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** What a server put in front of the stand-in answers to a POST body; null passes it on, empty fails it (500). */
    protected interface Answer {
        byte[] reply(byte[] in) throws Exception;
    }

    /** Puts a server of the test's own in front of the stand-in (api.server) until the returned one is closed. */
    protected AutoCloseable front(Answer answer) throws IOException {
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", ex -> {
            byte[] in = ex.getRequestBody().readAllBytes(), out;
            try {
                out = "POST".equals(ex.getRequestMethod()) ? answer.reply(in) : null;
                out = out != null ? out : pass(ex.getRequestURI().toString(), "POST".equals(ex.getRequestMethod()) ? in : null);
            } catch (Exception e) {
                throw new IOException(e);
            }
            ex.sendResponseHeaders(out.length > 0 ? 200 : 500, out.length > 0 ? out.length : -1);
            ex.getResponseBody().write(out);
            ex.close();
        });
        fake.start();
        System.setProperty("api.server", "http://127.0.0.1:" + fake.getAddress().getPort());
        return () -> {
            fake.stop(0);
            System.setProperty("api.server", server.url());
        };
    }

    /** The stand-in's own answer to a call (a GET when post is null). */
    protected byte[] pass(String path, byte[] post) throws IOException {
        Request.Builder r = new Request.Builder().url(server.url() + path);
        if (post != null) {
            r.post(RequestBody.create(MediaType.parse("application/json"), post));
        }
        return OkHttpUtils.getInstance().getClient().newCall(r.build()).execute().body().bytes();
    }

    /** Signs in through the sign-in stand-in, as LoginByCodeAct does, and keeps the userKey. */
    protected void login(String phone) throws Exception {
        String body = "{\"service\":\"user\",\"method\":\"loginByCode\",\"data\":{\"phone\":\"" + phone + "\",\"code\":\"1234\"}}";
        Request r = new Request.Builder().url(server.url() + "/read_interface/cmd/")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        String answer = OkHttpUtils.getInstance().getClient().newCall(r).execute().body().string();
        ContactUtils.USERKEY = JSON.parseObject(answer).getJSONObject("result").getString("userKey");
    }

    /** A tap as a user makes it: some time after the last one, so fast-click filtering lets it through. */
    protected void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        view.performClick();
        settle();
    }

    /** A pull down the given view, as a finger makes it to refresh a list. */
    protected static void pullDown(View v) {
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 1500}, {MotionEvent.ACTION_UP, 1500}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 300, e[1], 0));
        }
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Saves what the screen shows under target/, as the README's start command does. */
    protected static void saveScreen(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("build.dir", "target"), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
