/*
 * Stores lists in the SharedPreferences file "sns_list_cache", one JSON array string per key. Each
 * list is written whole with putList and read back whole with getList. getList rebuilds each
 * element with Gson into the class it is given. App.init must run first, because the single
 * instance is built from the context that init saves.
 */
package com.common.sns.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps lists (e.g. chat messages per uid) as JSON in SharedPreferences.
 */
public class ListCache {
    private static Context context;
    private static ListCache instance;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private ListCache(Context ctx) {
        preferences = ctx.getSharedPreferences("sns_list_cache", Context.MODE_PRIVATE);
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        // Clearing the instance makes the next getInstance build a new one from this context.
        instance = null;
    }

    public static synchronized ListCache getInstance() {
        if (instance == null) {
            instance = new ListCache(context);
        }
        return instance;
    }

    /**
     * The kept list for key, or an empty list when nothing is kept.
     */
    public <T> List<T> getList(String key, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // String.valueOf turns a null key into the key "null", so it does not fail.
        String json = preferences.getString(String.valueOf(key), null);
        if (json == null) {
            return list;
        }
        try {
            // Text that is not a JSON array, or an element Gson cannot map to cls, lands in the
            // catch, and the caller gets an empty list.
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, cls));
            }
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
        return list;
    }

    public void putList(String key, List list) {
        // The whole list replaces what was kept under the key. apply() writes to disk in the
        // background, but a getList that follows at once already sees the new value.
        preferences.edit().putString(String.valueOf(key), gson.toJson(list)).apply();
    }
}
