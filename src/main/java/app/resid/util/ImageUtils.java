/*
 * Decodes images from byte arrays and writes bitmaps as JPEG files at quality 100.
 */
package app.resid.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片解码与保存。
 */
public class ImageUtils {

    /** 不是图片时返回null */
    public static Bitmap decodeBytes(byte[] bytes) {
        // A null array throws NullPointerException when bytes.length is read.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** 以JPEG保存到path, 返回path, 失败返回null */
    public static String saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // The result of mkdirs is not checked; if the folder still does not exist, opening the
            // stream throws an IOException and the method returns null.
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
