/*
 * Keeps one SQLite row per saved PhoneBackupInfo in the table phone_backup of backup.db, and
 * deletes and lists rows by their defaultpath column. Each public method is synchronized and opens
 * the database through SQLiteOpenHelper on demand, so calls from several threads run one at a time
 * on this object.
 */
package com.valsadex.logicrelated.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;

import java.util.ArrayList;
import java.util.List;

/** The records of the photos backed up, one per photo and backup path. */
public class BackupDataBaseManager extends SQLiteOpenHelper {
    private static final String TABLE = "phone_backup";

    public BackupDataBaseManager(Context context) {
        // This is version 1; raising it makes SQLiteOpenHelper call onUpgrade, which leaves the
        // existing table as it is.
        super(context, "backup.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column but id is TEXT, so size and time are stored and read back as strings; the
        // AUTOINCREMENT id gives the insert order that the query sorts by.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, sn TEXT, name TEXT, size TEXT,"
                + " time TEXT, defaultpath TEXT, cameralist TEXT, sourcepath TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void savePhoneBackupInfo(PhoneBackupInfo info) {
        // A null field is stored as SQL NULL.
        ContentValues values = new ContentValues();
        values.put("sn", info.getSn());
        values.put("name", info.getName());
        values.put("size", info.getSize());
        values.put("time", info.getTime());
        values.put("defaultpath", info.getDefaultpath());
        values.put("cameralist", info.getCameraList());
        values.put("sourcepath", info.getSourcePath());
        getWritableDatabase().insert(TABLE, null, values);
    }

    public synchronized void deletePhoneBackupInfoRecordFromPath(String defaultPath) {
        // Removes each record whose defaultpath equals the argument exactly; a null path makes the
        // bound argument throw IllegalArgumentException.
        getWritableDatabase().delete(TABLE, "defaultpath = ?", new String[]{defaultPath});
    }

    public synchronized List<PhoneBackupInfo> getPhoneBackupInfosFromPath(String defaultPath) {
        List<PhoneBackupInfo> infos = new ArrayList<>();
        // Rows come back in id order, that is, in insert order; try-with-resources closes the
        // cursor even if a column lookup throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "defaultpath = ?", new String[]{defaultPath}, null, null, "id")) {
            while (cursor.moveToNext()) {
                PhoneBackupInfo info = new PhoneBackupInfo();
                // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks the
                // column.
                info.setSn(cursor.getString(cursor.getColumnIndexOrThrow("sn")));
                info.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                info.setSize(cursor.getString(cursor.getColumnIndexOrThrow("size")));
                info.setTime(cursor.getString(cursor.getColumnIndexOrThrow("time")));
                info.setDefaultpath(cursor.getString(cursor.getColumnIndexOrThrow("defaultpath")));
                info.setCameraList(cursor.getString(cursor.getColumnIndexOrThrow("cameralist")));
                info.setSourcePath(cursor.getString(cursor.getColumnIndexOrThrow("sourcepath")));
                infos.add(info);
            }
        }
        // A path with no records gives an empty list.
        return infos;
    }
}
