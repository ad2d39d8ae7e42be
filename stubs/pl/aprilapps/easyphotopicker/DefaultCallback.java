package pl.aprilapps.easyphotopicker;

import android.util.Log;

import java.io.File;

/** Stand-in for EasyImage's callback: the picked file, or a cancel/error (logged unless overridden). */
public abstract class DefaultCallback {

    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);

    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
        Log.e("EasyImage", "picking an image failed", e);
    }

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
