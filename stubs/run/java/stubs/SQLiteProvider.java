/*
 * Part of the stand-ins for the phone's own content providers (runs and tests only): the
 * in-memory SQLite database that each of them keeps, made from its schema.
 */
package stubs;

import android.content.ContentProvider;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

abstract class SQLiteProvider extends ContentProvider {
    private final String[] schema;
    private SQLiteOpenHelper helper;

    SQLiteProvider(String[] schema) {
        this.schema = schema;
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : schema) db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }
}
