/*
 * Stores product search history in search_key with the same delete-then-insert order as the
 * inquiry history. It matches on the key text only, so queryAll returns each key once, newest
 * first, with the type from its latest insert.
 */
package net.velrotia.xmall.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.db.DbHelper;
import net.velrotia.xmall.db.entity.SearchKeyEntity;

/**
 * Product search history, newest first; searching a key again moves it to the top with its new
 * type.
 */
public class SearchKeyDao {

    public static void insert(String key, String type) {
        SQLiteDatabase db = DbHelper.getDatabase();
        // Matches on key alone: "brake" saved as word and searched again as part ends as one row,
        // of type part, at the top.
        db.delete("search_key", "key = ?", new String[]{key});
        ContentValues values = new ContentValues();
        values.put("key", key);
        // type may be null; the column allows it and queryAll then hands back null.
        values.put("type", type);
        db.insert("search_key", null, values);
    }

    public static List<SearchKeyEntity> queryAll() {
        List<SearchKeyEntity> list = new ArrayList<>();
        Cursor cursor = DbHelper.getDatabase().query("search_key", new String[]{"key", "type"},
                null, null, null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(new SearchKeyEntity(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Clears only the product history; inquiry_search is untouched.
     */
    public static void deleteAll() {
        DbHelper.getDatabase().delete("search_key", null, null);
    }
}
