package com.norsalia.users.db;

import android.content.Context;
import android.content.SharedPreferences;

/** Small text values in SharedPreferences; getParam gives the default when it is a String, else null, for a missing key. */
public class SPreUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(Context context, String key, Object value) {
        sp(context).edit().putString(key, value == null ? null : value.toString()).apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        return sp(context).getString(key, defaultObject instanceof String ? (String) defaultObject : null);
    }
}
