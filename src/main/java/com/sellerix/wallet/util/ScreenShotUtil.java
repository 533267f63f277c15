package com.sellerix.wallet.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Saves what the activity shows as a PNG in Config.filePath. */
public class ScreenShotUtil {

    /** mode 1 leaves the status bar out, mode 0 keeps the whole window. True when the file was written. */
    public static boolean shoot(Activity activity, int mode) {
        try {
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            if (mode == 1) {
                Rect frame = new Rect();
                decor.getWindowVisibleDisplayFrame(frame);
                bitmap = Bitmap.createBitmap(bitmap, 0, frame.top, bitmap.getWidth(), bitmap.getHeight() - frame.top);
            }
            File dir = new File(Config.filePath);
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, "screenshot_" + System.currentTimeMillis() + ".png"))) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            LogUtils.getInstance().e(e);
            return false;
        }
    }
}
