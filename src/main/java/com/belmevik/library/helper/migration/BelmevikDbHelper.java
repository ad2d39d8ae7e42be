package com.belmevik.library.helper.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belmevik.library.helper.migration.BelmevikContract.PreferenceTable;

/**
 * Opens the database behind BelmevikProvider. prefTable holds one value per key; the key is the
 * primary key, so the provider's replace-on-conflict insert overwrites a key's old value.
 */
public class BelmevikDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "belmevik_pref.db";
    private static final int DATABASE_VERSION = 1;

    public BelmevikDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + PreferenceTable.TABLE_NAME + " ("
                + PreferenceTable.COLUMN_KEY + " TEXT PRIMARY KEY NOT NULL, "
                + PreferenceTable.COLUMN_VALUE + " TEXT)");
    }

    /**
     * There is only one version so far; a later one would migrate here rather than drop the
     * values still waiting to be migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
