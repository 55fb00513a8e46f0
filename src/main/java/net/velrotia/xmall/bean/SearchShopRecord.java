/*
 * Keeps the shop search history as one JSON array string under a single key of a private
 * preferences file. Every public method rebuilds the list by parsing that string through names().
 * add rewrites the whole array, and deleteAll removes the key. XmallApplication.applicationContext
 * must be set before any call, because prefs() reads it every time.
 */
package net.velrotia.xmall.bean;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.XmallApplication;

/**
 * Shop search history kept in the app's preferences, oldest first. Adding a keyword that is
 * already there moves it to the end.
 */
public class SearchShopRecord {
    private static final String PREFS = "search_shop_record";
    private static final String KEY = "records";

    private final String name;

    private SearchShopRecord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static List<SearchShopRecord> getList() {
        List<SearchShopRecord> list = new ArrayList<SearchShopRecord>();
        for (String name : names()) {
            list.add(new SearchShopRecord(name));
        }
        return list;
    }

    public static void add(String name) {
        List<String> names = names();
        // Removing first keeps each keyword once: adding "b" to ["a","b","c"] gives ["a","c","b"].
        // The list is never trimmed, so it keeps growing.
        names.remove(name);
        names.add(name);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs().edit().putString(KEY, new JSONArray(names).toString()).apply();
    }

    public static void deleteAll() {
        prefs().edit().remove(KEY).apply();
    }

    private static List<String> names() {
        List<String> names = new ArrayList<String>();
        try {
            // A missing key yields "[]", so a fresh or cleared history parses to an empty list.
            JSONArray array = new JSONArray(prefs().getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                names.add(array.getString(i));
            }
        } catch (JSONException e) {
            // On bad JSON, the names read before the failure are still returned.
            e.printStackTrace();
        }
        return names;
    }

    private static SharedPreferences prefs() {
        return XmallApplication.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
