/*
 * Reads the image twice through the content resolver, first only its size to choose a power-of-two
 * sample size and then its pixels at that size. If the longer side is still above MAX_SIDE, it is
 * scaled down to exactly MAX_SIDE before the JPEG is written at QUALITY. doInBackground returns
 * the file, or null on any failure or caught exception, and onPostExecute turns that into a
 * completed or failed call on the main thread.
 */
package com.belmevik.library.activity.userProfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.belmevik.library.Belmevik;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Scales a picked profile picture down to at most MAX_SIDE pixels a side and writes it as a JPEG
 * into the cache folder, off the main thread. The listener is held weakly, so a closed screen is
 * not kept alive and simply gets no answer.
 */
public class ImageCompressTask extends AsyncTask<Void, Void, File> {

    private static final int MAX_SIDE = 1024;
    private static final int QUALITY = 80;

    private final Uri uri;
    private final WeakReference<ImageCompressListener> listener;

    public interface ImageCompressListener {
        void onImageCompressCompleted(File file);

        void onImageCompressFailed();
    }

    public ImageCompressTask(Uri uri, ImageCompressListener listener) {
        this.uri = uri;
        this.listener = new WeakReference<>(listener);
    }

    @Override
    protected File doInBackground(Void... voids) {
        // Uses the application context held by the SDK singleton, so no Activity is referenced
        // from the background thread.
        Context context = Belmevik.getInstance().application;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, options);
            // BitmapFactory sets the bounds to -1 when the stream cannot be decoded, and an empty
            // image gives 0; both end the task as a failure.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            // Powers of two keep the decoder fast; the largest side ends up at most MAX_SIDE * 2
            // and is scaled exactly below.
            int sample = 1;
            // Example: a 4000x3000 image. With sample 1, 4000/2 = 2000 is at least 1024, so sample
            // becomes 2. Then 4000/4 = 1000 is below 1024, so the loop stops and the image decodes
            // at about 2000x1500. A 1500-pixel side stops at sample 1.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            // Fresh options turn inJustDecodeBounds off, so this pass decodes the real pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = decode(context, options);
            if (bitmap == null) {
                return null;
            }
            int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (side > MAX_SIDE) {
                float scale = (float) MAX_SIDE / side;
                // Continuing the example, the scale is 1024/2000 = 0.512, which gives 1024x768.
                // Rounding keeps the aspect ratio to within a pixel, and filter=true smooths the
                // downscale.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
            // The time-stamped name gives each run a new file; earlier files are not removed here.
            File file = new File(context.getCacheDir(), "profile_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                // Closing in finally releases the file even if compress throws; the exception then
                // reaches the outer catch and the result is null.
                out.close();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(Context context, BitmapFactory.Options options) throws Exception {
        // Opens a new stream on each call, because each decode uses up the stream it reads. A null
        // stream counts as no bitmap.
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(File file) {
        ImageCompressListener target = listener.get();
        if (target == null) {
            return;
        }
        if (file != null) {
            target.onImageCompressCompleted(file);
        } else {
            target.onImageCompressFailed();
        }
    }
}
