/*
 * Keeps part name history in inquiry_search. insert removes any earlier row with the same key
 * before adding one, so the newest row has the highest _id. queryAll sorts by _id descending and
 * returns each name once, newest first.
 */
package net.velrotia.xmall.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.db.DbHelper;
import net.velrotia.xmall.db.entity.InquirySearchEntity;

/**
 * Part name search history of the inquiry screens, newest first, each name once.
 */
public class InquirySearchDao {

    public static void insert(String key) {
        SQLiteDatabase db = DbHelper.getDatabase();
        // Deleting first is what keeps names unique; searching A, B, then A again leaves rows B,
        // A, read back as A, B.
        db.delete("inquiry_search", "key = ?", new String[]{key});
        ContentValues values = new ContentValues();
        values.put("key", key);
        db.insert("inquiry_search", null, values);
    }

    public static List<InquirySearchEntity> queryAll() {
        List<InquirySearchEntity> list = new ArrayList<>();
        Cursor cursor = DbHelper.getDatabase().query("inquiry_search", new String[]{"key"},
                null, null, null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(new InquirySearchEntity(cursor.getString(0)));
            }
        } finally {
            // Closes the cursor even when reading a row throws.
            cursor.close();
        }
        return list;
    }
}
