/*
 * Lazily builds one shared helper over a SQLite file holding two history tables and gives the DAO
 * classes its writable handle. getDatabase is synchronized, so concurrent first calls still create
 * a single helper.
 */
package net.velrotia.xmall.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.velrotia.xmall.XmallApplication;

/**
 * The app's own SQLite database: the search histories of the product search and of the part name
 * search.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "xmall.db";
    private static final int DB_VERSION = 1;
    private static DbHelper instance;

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (instance == null) {
            instance = new DbHelper(XmallApplication.applicationContext);
        }
        // The first call opens or creates the file and runs onCreate; later calls return the
        // handle already open.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE search_key (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL, type TEXT)");
        db.execSQL("CREATE TABLE inquiry_search (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL)");
    }

    /**
     * Does nothing, so raising DB_VERSION alone leaves the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
