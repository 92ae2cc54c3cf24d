// Stand-in for PictureSelector: opens the system image picker for a result, and turns the
// picker's answer into LocalMedia whose path is a copy of each chosen picture in the cache dir.
// No own gallery, camera or compression.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** The request code callers use for the picker. */
    public static final int CHOOSE_REQUEST = 188;
    private static Context context;
    private static int maxSelectNum = 9;
    private static Intent lastData;
    private static List<LocalMedia> lastResult;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        context = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelector maxSelectNum(int maxSelectNum) {
        PictureSelector.maxSelectNum = maxSelectNum;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The chosen pictures (at most maxSelectNum), copied once per answer. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data == lastData) return lastResult;
        List<Uri> uris = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        // The system picker takes no count limit, so pictures past maxSelectNum are dropped here
        // without a word; the library's own gallery stops the user at the limit instead.
        for (Uri uri : uris.subList(0, Math.min(uris.size(), maxSelectNum))) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(cr.getType(uri));
            if (ext == null) ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            File file = new File(context.getCacheDir(), "pick_" + System.nanoTime() + "." + (ext.isEmpty() ? "jpg" : ext));
            try (InputStream in = cr.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                result.add(new LocalMedia(file.getAbsolutePath()));
            } catch (IOException e) {
                file.delete();
            }
        }
        lastData = data;
        lastResult = result;
        return result;
    }
}
