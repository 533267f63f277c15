package com.bun.util;

import android.os.Environment;

import com.sellerix.wallet.app.BaseApplication;

import java.io.File;
import java.io.IOException;

public class PhotoFileUtil {

    /** A new empty file for a camera photo, in the app's pictures folder (shared through its FileProvider). */
    public static File createImageFile() throws IOException {
        File dir = BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The millisecond prefix and the random part createTempFile adds keep two photos from
        // getting the same name.
        return File.createTempFile("JPEG_" + System.currentTimeMillis() + "_", ".jpg", dir);
    }
}
