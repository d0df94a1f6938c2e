/*
 * Stores video records in one SQLite table keyed by id, with every column held as TEXT. The helper
 * creates the table the first time the database is opened. On a version change it drops the table
 * and builds it again, so stored rows do not survive an upgrade. addFavouriteStatus copies each
 * field of a ModelVideoList into the column of the same name.
 */
package talsavel.lyricalvideostatus.technology.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import talsavel.lyricalvideostatus.technology.model.ModelVideoList;

/**
 * Keeps the videos saved on this device, one row per video id.
 */
public class Database extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "videostatus.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which discards every saved
     * row.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_FAVOURITE = "favourite";

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The ten TEXT columns match the ten String fields of ModelVideoList. Because id is the
        // primary key, a repeated save collides on it and can be replaced.
        db.execSQL("CREATE TABLE " + TABLE_FAVOURITE + " (id TEXT PRIMARY KEY, name TEXT, imgurl TEXT, videourl TEXT,"
                + " tag TEXT, downloads TEXT, view TEXT, share TEXT, status TEXT, datetime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE);
        onCreate(db);
    }

    /**
     * Called again for a video that is already stored; its row is then replaced.
     */
    public void addFavouriteStatus(ModelVideoList video) {
        ContentValues values = new ContentValues();
        values.put("id", video.getId());
        values.put("name", video.getName());
        values.put("imgurl", video.getImgurl());
        values.put("videourl", video.getVideourl());
        values.put("tag", video.getTag());
        values.put("downloads", video.getDownloads());
        values.put("view", video.getView());
        values.put("share", video.getShare());
        values.put("status", video.getStatus());
        values.put("datetime", video.getDatetime());
        // CONFLICT_REPLACE deletes the row that has the same id and inserts this one, so saving
        // video 101 twice leaves one row. The first getWritableDatabase call creates the file,
        // which runs onCreate.
        getWritableDatabase().insertWithOnConflict(TABLE_FAVOURITE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
