/*
 * A key–value store of strings in the SharedPreferences file "sns_preferences", reached through
 * one shared instance. init saves the application context and drops any old instance. The next
 * getInstance then opens the file from that context. init must come first, or getInstance has no
 * context to open the file with.
 */
package com.common.sns.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string store for the signed-in user's details, kept in SharedPreferences.
 */
public class PreferenceUtil {
    private static Context context;
    private static PreferenceUtil instance;
    private final SharedPreferences preferences;

    private PreferenceUtil(Context ctx) {
        preferences = ctx.getSharedPreferences("sns_preferences", Context.MODE_PRIVATE);
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        instance = null;
    }

    public static synchronized PreferenceUtil getInstance() {
        if (instance == null) {
            instance = new PreferenceUtil(context);
        }
        return instance;
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply() writes asynchronously. A getString right after still returns the new value.
        preferences.edit().putString(key, value).apply();
    }
}
