package com.belmevik.library.helper.migration;

import android.net.Uri;

/**
 * Names of the table and URIs served by BelmevikProvider, which hands the old app's saved
 * preferences to the migration.
 */
public class BelmevikContract {

    public static final String CONTENT_AUTHORITY = "belmevik.live.game.show";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final class PreferenceTable {
        public static final String TABLE_NAME = "prefTable";
        public static final String COLUMN_KEY = "key";
        public static final String COLUMN_VALUE = "value";

        /**
         * content://belmevik.live.game.show/prefTable/getPValue, queried with "key=?".
         */
        public static Uri getPrefValue() {
            return BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).appendPath("getPValue").build();
        }
    }
}
