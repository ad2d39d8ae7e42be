/*
 * Copies the bundled intro and outro videos from raw resources into the shared video folder. A
 * file that already exists is left untouched. If a copy fails, the partly written file is deleted
 * so the next run copies it again.
 */
package com.belmevik.library.activity.quizRoom.quizHelper;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.belmevik.library.R;
import com.belmevik.library.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoHelper extends IntentService {
    private String TAG = VideoHelper.class.getSimpleName();
    public static String Brutal = "Brutual-1.m4v";
    public static String FinalName = "Finalquestion-1Aug-1.m4v";
    public static String IntroName = "Intro-Final-1.m4v";
    public static String OutroName = "3 aug-outro (1).m4v";
    public VideoHelper() {
        super("VideoHelper");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {


        // The folder must exist before FileOutputStream opens a file in it. Otherwise the open
        // throws, and the catch below deletes the file and logs the error.
        checkFolderExitOrNot();
        String destination = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + VideoDownloader.VIDEO_FOLDER_NAME;
        String outro = destination + "/" + OutroName;
        String intro = destination + "/" + IntroName;
        File filoutro = new File(outro);
        File filintro = new File(intro);

        if (!filoutro.exists()) {
            try {
                copyFiletoExternalStorage(R.raw.outroo, OutroName);
            } catch (IOException e) {
                // Deleting the partial file makes the exists check fail on the next run, so the
                // copy is tried again.
                filoutro.delete();
                e.printStackTrace();
            }
        }else{
            // An existing file is only logged. It is not compared with the bundled resource, so an
            // older copy is kept.
            Logger.e(TAG, "outro name");
        }
        if (!filintro.exists()) {
            try {
                copyFiletoExternalStorage(R.raw.introo, IntroName);
            } catch (IOException e) {
                filintro.delete();
                e.printStackTrace();
            }
        }else{
            Logger.e(TAG, "Intro  name");
        }
    }

    private void checkFolderExitOrNot() {
        String destination = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + VideoDownloader.VIDEO_FOLDER_NAME;
        File folder = new File(destination);

        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * The output file is created or truncated before the resource is opened. The two nested
     * finally blocks close the input and then the output, even when reading or writing throws.
     */
    private void copyFiletoExternalStorage(int resourceId, String resourceName) throws IOException {
        String pathSDcard = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + VideoDownloader.VIDEO_FOLDER_NAME;

        String fullname = pathSDcard + "/" + resourceName;
        Logger.e(TAG, "file path or resource name" + fullname);
        OutputStream myOutput = new BufferedOutputStream(
                new FileOutputStream(fullname));
        try {
            InputStream myInput = new BufferedInputStream(
                    getResources().openRawResource(resourceId));
            try {
                byte[] buffer = new byte[32768];
                int size;
                // Copies in chunks of up to 32 KB until read returns -1 at the end of the stream.
                while ((size = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, size);
                }
                myOutput.flush();
            } finally {
                myInput.close();
            }
        } finally {
            myOutput.close();
        }

    }

}
