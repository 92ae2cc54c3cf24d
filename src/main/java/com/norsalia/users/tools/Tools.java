/*
 * Static helpers for click throttling, a countdown timer shared between screens, dp-to-pixel
 * conversion, device and installed-app checks, runtime permissions, dialogs and the picture
 * picker, and loading network images into an ImageView. The fields are shared state: MAIN,
 * lastClickTime and countDownTimer. An image load goes load, then OkHttp on a background thread,
 * then decode and clip there, then a post to the main thread. The post applies the bitmap only if
 * the view's tag still holds the same URL.
 */
package com.norsalia.users.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.luck.picture.lib.PictureSelector;
import com.norsalia.users.beans.SheetItemBean;
import com.norsalia.users.interfaces.PermissionListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.ui.ActionSheetDialog;
import com.norsalia.users.ui.SharePopupWindow;
import com.norsalia.users.ui.ShareTcPopupWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class Tools {
    /**
     * Bound to the main looper so bitmaps decoded in OkHttp's background callback are set on views
     * from the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    // the first click always passes
    private static long lastClickTime = Long.MIN_VALUE / 2;
    /** A countdown a screen runs (e.g. a code countdown); every screen's onDestroy cancels it. */
    public static CountDownTimer countDownTimer;

    /** True when the click is allowed: more than 500 ms after the last allowed one. */
    public static boolean fastClick() {
        long now = android.os.SystemClock.elapsedRealtime();
        // lastClickTime starts at half of Long.MIN_VALUE so this subtraction cannot overflow; now
        // minus Long.MIN_VALUE itself would wrap negative and block the first click.
        if (now - lastClickTime < 500) {
            return false;
        }
        // Only allowed clicks move the window. Taps at 0, 200, 400 and 600 ms pass, block, block
        // and pass.
        lastClickTime = now;
        return true;
    }

    public static void cancelCountDown() {
        // Nulling the field makes a second call a no-op and lets the next screen assign a new
        // timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.75, 5 dp gives
        // 13.75 + 0.5 = 14.25, so 14 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        // Same result as dp2px.
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getDeviceId(Context context) {
        // Reads the platform's ANDROID_ID secure setting.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void callPhone(Activity activity, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static boolean isWeixinAvailable(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isPddAvailable(Context context) {
        return isInstalled(context, "com.xunmeng.pinduoduo");
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            // Flag 0 asks for no extra package details. A missing package throws
            // NameNotFoundException, which becomes false.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Calls onGranted when all are held; otherwise asks for the missing ones and reports them to onDenied. */
    public static void requestPermission(Activity activity, PermissionListener listener, String... permissions) {
        // Only the permissions not yet granted are collected and requested.
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            // The user's answer arrives in the activity's onRequestPermissionsResult with request
            // code 1. onDenied runs straight away with the list that was missing at call time.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), 1);
            listener.onDenied(denied);
        }
    }

    public static void showActionSheet(Activity activity, String title, ActionSheetDialog.OnSheetItemClickListener listener, SheetItemBean... beans) {
        new ActionSheetDialog(activity, title, listener, beans).show();
    }

    /**
     * Same name as the item sheet overload, but it shows the share popup. The two booleans are
     * passed through to it unchanged.
     */
    public static void showActionSheet(Activity activity, boolean showQQ, boolean showSystemShare, SharePopupWindow.OnShareClickListener listener) {
        new SharePopupWindow(activity, showQQ, showSystemShare, listener).show();
    }

    public static void showTcActionSheet(Activity activity, boolean showQQ, boolean showSystemShare, ShareTcPopupWindow.OnShareClickListener listener) {
        new ShareTcPopupWindow(activity, showQQ, showSystemShare, listener).show();
    }

    /** Opens the picture picker for up to maxNum pictures; they come back to onActivityResult with request 188. */
    public static void chooseMultiPhotoWithTakeIconAndMaxNum(Activity activity, int maxNum) {
        PictureSelector.create(activity).maxSelectNum(maxNum).forResult(PictureSelector.CHOOSE_REQUEST);
    }

    public static void loadImg(Context context, String url, ImageView imageView) {
        // Radius 0 makes load show the decoded bitmap without clipping.
        load(url, imageView, 0);
    }

    public static void loadRoundImg(Context context, String url, ImageView imageView) {
        // 5 dp corners, converted to pixels for the current density.
        load(url, imageView, dp2px(context, 5));
    }

    public static void loadCircelImage(Context context, String url, ImageView imageView) {
        // -1 selects clip's negative-radius branch, which produces a circle.
        load(url, imageView, -1);
    }

    public static void loadImgWithRoundCorners(Context context, String url, ImageView imageView, int radius) {
        load(url, imageView, radius);
    }

    /** Fetches the picture off the main thread and shows it unless the view was given another URL meanwhile. */
    private static void load(final String url, final ImageView iv, final int radius) {
        // The tag records the latest URL asked of this view, so a result for an older URL (for
        // example from a recycled list row) is dropped on arrival.
        iv.setTag(url);
        // An empty or unparseable URL clears the image. The tag is already set, so any load still
        // pending for an older URL is also ignored.
        HttpUrl httpUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(OkHttpUtils.rewrite(url));
        if (httpUrl == null) {
            iv.setImageDrawable(null);
            return;
        }
        OkHttpUtils.getInstance().getClient().newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // the view keeps what it shows
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read and decoded on OkHttp's background thread, keeping the
                // work off the UI thread.
                byte[] bytes = response.body().bytes();
                response.close();
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // decodeByteArray returns null when the bytes are not an image. The view then
                // keeps what it shows.
                if (bitmap == null) {
                    return;
                }
                // Clipping also runs here in the background, so the main thread only sets the
                // finished bitmap.
                final Bitmap shown = radius == 0 ? bitmap : clip(bitmap, radius);
                MAIN.post(() -> {
                    // The tag is re-checked on the main thread because another load may have
                    // replaced it while this one was running.
                    if (url.equals(iv.getTag())) {
                        iv.setImageBitmap(shown);
                    }
                });
            }
        });
    }

    /** Rounds the corners by radius px; a negative radius crops the centre square to a circle. */
    private static Bitmap clip(Bitmap src, int radius) {
        int w = src.getWidth(), h = src.getHeight();
        if (radius < 0) {
            // A 200x100 source becomes a 100x100 square with radius 50.
            w = h = Math.min(w, h);
            radius = w / 2;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // A negative offset centres the source in the smaller square. For 200x100 the shift is
        // (-50, 0), so the middle 100 px of width is kept.
        matrix.setTranslate((w - src.getWidth()) / 2f, (h - src.getHeight()) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // On a square whose radius is half its side, the rounded rectangle is a circle.
        new Canvas(out).drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        return out;
    }
}
