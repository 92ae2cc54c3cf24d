/*
 * Both shareApplet overloads ignore the thumbnail, applet id and target media, and send the same
 * plain-text intent through a chooser.
 */
package com.norsalia.users.tools;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Hands a mini-program share (title, link, page path) to Android's share sheet as text. */
public class ShareUtils {
    public static void shareApplet(Activity activity, int thumbRes, String webUrl, String title, String path, String appletId, SHARE_MEDIA media) {
        share(activity, webUrl, title, path);
    }

    public static void shareApplet(Activity activity, String thumbUrl, String webUrl, String title, String path, String appletId, SHARE_MEDIA media) {
        share(activity, webUrl, title, path);
    }

    private static void share(Activity activity, String webUrl, String title, String path) {
        // The path line is added only when path is non-null and differs from webUrl. Title "A",
        // link "L" and path "p" give "A\nL\np", while path "L" gives "A\nL".
        String text = title + "\n" + webUrl + (path == null || path.equals(webUrl) ? "" : "\n" + path);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
