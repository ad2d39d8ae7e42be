package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for EasyImage (not to be had): opens the system gallery/camera chooser and hands the
 * picked image to the callback as a file in the app's cache dir (a gallery pick is copied there;
 * a camera shot is its returned thumbnail, saved as JPEG).
 */
public final class EasyImage {

    public enum ImageSource {
        GALLERY, CAMERA
    }

    static final int REQ_SOURCE_CHOOSER = 0x2A00;
    private static final String PREFS = "easyimage_stand_in";
    private static final String KEY_FOLDER = "folder";
    private static final String KEY_TYPE = "type";
    private static final String DEFAULT_FOLDER = "EasyImage";

    private EasyImage() {
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    public static final class Configuration {
        private final Context context;

        private Configuration(Context context) {
            this.context = context;
        }

        /** The cache sub-folder that picked images are written to. */
        public Configuration setImagesFolderName(String folderName) {
            prefs(context).edit().putString(KEY_FOLDER, folderName).apply();
            return this;
        }
    }

    /** Opens a chooser of the gallery and the camera; type is handed back to the callback. */
    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        prefs(activity).edit().putInt(KEY_TYPE, type).apply();
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(gallery, chooserTitle);
        // No EXTRA_OUTPUT is set, so the camera hands back only a thumbnail; EasyImage has the
        // camera write its full-size photo to a file it supplies.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        activity.startActivityForResult(chooser, REQ_SOURCE_CHOOSER);
    }

    /** Handles the chooser's result; other request codes are ignored. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data,
                                            Activity activity, DefaultCallback callbacks) {
        if (requestCode != REQ_SOURCE_CHOOSER) {
            return;
        }
        SharedPreferences prefs = prefs(activity);
        int type = prefs.getInt(KEY_TYPE, 0);
        ImageSource source = data != null && data.getData() != null ? ImageSource.GALLERY : ImageSource.CAMERA;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(data == null ? ImageSource.GALLERY : source, type);
            return;
        }
        try {
            File folder = new File(activity.getCacheDir(), prefs.getString(KEY_FOLDER, DEFAULT_FOLDER));
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Can't create " + folder);
            }
            File file = new File(folder, "img_" + System.currentTimeMillis() + ".jpg");
            if (source == ImageSource.GALLERY) {
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    if (in == null) {
                        throw new IOException("Can't read " + data.getData());
                    }
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            } else {
                Bundle extras = data == null ? null : data.getExtras();
                Object picture = extras == null ? null : extras.get("data");
                if (!(picture instanceof Bitmap)) {
                    throw new IOException("The camera returned no picture");
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) picture).compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
            }
            callbacks.onImagePicked(file, source, type);
        } catch (IOException | SecurityException e) {
            callbacks.onImagePickerError(e, source, type);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
