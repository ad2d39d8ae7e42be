package com.belmevik.library.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Formats in the device time zone and the current default locale, which LocaleHelper sets to
     * the SDK language, e.g. "dd MMM 'at' hh:mm a" gives "05 Mar at 07:30 PM".
     */
    public static String getFormattedDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
