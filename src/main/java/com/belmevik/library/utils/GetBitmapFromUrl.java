/*
 * Downloads an image on a background thread and decodes it into a Bitmap: the first argument
 * passed to execute is opened as a URL and its stream is decoded.
 */
package com.belmevik.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//class to get bitmap from image URL

public class GetBitmapFromUrl extends AsyncTask<String, Void, Bitmap> {

    private Context context;
    public GetBitmapFromUrl(Context context) {
        this.context = context;
    }


    @Override
    protected Bitmap doInBackground(String... strings) {
        URL url = null;
        HttpURLConnection connection = null;
        InputStream is = null;
        Bitmap bmp = null;
        try {
            // Only strings[0] is read; extra URLs are ignored, and calling with none throws inside
            // the try, so like any network or decode failure the task yields null.
            String imageUrl = strings[0];
            url = new URL(imageUrl);
            connection = (HttpURLConnection) url
                    .openConnection();
            is = connection.getInputStream();
            bmp = BitmapFactory.decodeStream(is);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (connection != null) connection.disconnect();
                if (is != null) is.close();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return bmp;
    }

}
