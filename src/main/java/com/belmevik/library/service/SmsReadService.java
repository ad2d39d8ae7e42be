package com.belmevik.library.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

public class SmsReadService extends IntentService {

    public SmsReadService() {
        super("SmsReadService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The inbox cursor is only opened and closed, and no rows are read. If the inbox URI
        // fails, including a null cursor, the general SMS URI is tried, and a second failure is
        // ignored.
        try {
            Uri uri = Uri.parse("content://sms/inbox");
            Cursor c = getContentResolver().query(uri, null, null, null, null);
            c.close();
        }catch (Exception je){

            try{
                Uri uri = Uri.parse("content://sms/");
                Cursor c = getContentResolver().query(uri, null, null, null, null);
                c.close();
            }catch(Exception e){

            }
        }

    }
}
