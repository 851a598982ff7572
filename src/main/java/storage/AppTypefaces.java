package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.almelix.mpapp.models.ModelJson;
import ir.almelix.mpapp.models.RootConfig;

/**
 * Keeps the config the engine last sent (RootConfig as JSON) in a one-row SQLite table. The database
 * stays open until close().
 */
public class AppTypefaces extends SQLiteOpenHelper {
    public static final String DB_NAME = "app_config.db";

    public AppTypefaces(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE config (id INTEGER PRIMARY KEY, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS config");
        onCreate(db);
    }

    /** The stored config, or null when none has been stored. */
    public RootConfig getRootConfig() {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT json FROM config WHERE id = ?", new String[]{"1"})) {
            return c.moveToFirst() ? RootConfig.fromJson(c.getString(0)) : null;
        }
    }

    public void setRootConfig(RootConfig config) {
        ContentValues row = new ContentValues();
        row.put("id", 1);
        row.put("json", ModelJson.GSON.toJson(config));
        getWritableDatabase().insertWithOnConflict("config", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
