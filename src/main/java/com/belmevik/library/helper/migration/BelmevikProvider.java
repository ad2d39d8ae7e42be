/*
 * Content provider over one SQLite table, prefTable, reached under a fixed authority through two
 * URIs: one that reads rows by the caller's selection and one that writes a row with
 * replace-on-conflict. onCreate builds the database helper that query and insert open on each
 * call, and the static matcher turns each URI into the code the switch statements branch on. Reads
 * register their URI for change notification, and writes call notifyChange on the URI they were
 * given.
 */
package com.belmevik.library.helper.migration;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

public class BelmevikProvider extends ContentProvider
{

    private BelmevikDbHelper mOpenHelper;



    static  final int PREF_GET_VALUE = 100;

    static  final int PREF_SET_VALUE = 101;

    private static final int CODE_PERFORMANCE_DIR = 1;
    private static final int CODE_PERFORMANCE_ITEM = 2;



    /**
     * Built once when the class loads and shared by every call.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    static UriMatcher buildUriMatcher() {

        // Any URI not added below matches NO_MATCH (-1), which falls to the default branches.
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = "belmevik.live.game.show";

        // The path prefTable/getPValue under the authority yields 100, and prefTable/setPValue
        // yields 101.
        matcher.addURI(authority,"prefTable/getPValue",PREF_GET_VALUE);
        matcher.addURI(authority,"prefTable/setPValue",PREF_SET_VALUE);



        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports a successful start; the database itself is opened only when query
        // or insert asks for it.
        mOpenHelper = new BelmevikDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor retCursor = null;

        switch(sUriMatcher.match(uri)){
            case PREF_GET_VALUE:{
                final SQLiteDatabase db = mOpenHelper.getReadableDatabase();


                // All columns are returned, and the caller's selection and arguments pass straight
                // to SQLite; for example, "key=?" with {"x"} returns only rows whose key column
                // equals x.
                retCursor = db.query(
                        "prefTable",
                        null,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null
                );
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Observers registered on this URI are told whenever a notifyChange is issued for it.
        retCursor.setNotificationUri(getContext().getContentResolver(),uri);
        return retCursor;
    }

    @Override
    public String getType(@NonNull Uri uri) {

        switch (sUriMatcher.match(uri)) {
            case PREF_GET_VALUE: {
                // Only the read URI has a MIME type; the write URI reaches the default branch and
                // throws.
                return "vnd.android.cursor.dir/belmevik.live.game.show/prefTable";
            }

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        switch (sUriMatcher.match(uri)) {
            case PREF_SET_VALUE:{

                // CONFLICT_REPLACE deletes any existing row that breaks a uniqueness constraint
                // before inserting, so if the table declares one, writing the same key again
                // replaces the old row.
                db.insertWithOnConflict("prefTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                getContext().getContentResolver().notifyChange(uri, null);
                // The caller gets back the URI it passed, not a per-row URI.
                return uri;
            }



            case CODE_PERFORMANCE_DIR:
                if (getContext() == null) {
                    return null;
                }
                break;

        }
        // Reached for any URI that is not the write URI.
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }
  

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {

        int deleteRows = 0;
        Context context = getContext();

        /* Users of the delete method will expect the number of rows deleted to be returned. */
        switch (sUriMatcher.match(uri)) {
            case CODE_PERFORMANCE_ITEM:
                if (context == null) {
                    return 0;
                }
                context.getContentResolver().notifyChange(uri, null);

                break;
        }
        return deleteRows;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {

        switch (sUriMatcher.match(uri)) {
            case CODE_PERFORMANCE_DIR:
                // Returns an error if update is attempted without an ID
                throw new IllegalArgumentException("Invalid URI, cannot update without ID" + uri);

            case CODE_PERFORMANCE_ITEM:
                if (getContext() == null) {
                    return 0;
                }


                return 0;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);

        }
    }

    @Override
    @NonNull
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {

        if (getContext() == null) {
            return new ContentProviderResult[]{};
        }

        ContentProviderResult[] results = new ContentProviderResult[]{};
        return results;
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {

        switch (sUriMatcher.match(uri)) {
            case CODE_PERFORMANCE_DIR:
                if (getContext() == null) {
                    return 0;
                }

                return 0;
            default:
                return 0;
        }
    }
}
