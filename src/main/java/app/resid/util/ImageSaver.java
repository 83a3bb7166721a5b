/*
 * Names JPEG photos and writes them under external storage, passing the actual write to
 * ImageUtils.saveBitmap.
 */
package app.resid.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片保存到外部存储。
 */
public class ImageSaver {

    /** 以当前时间命名, 例如 IMG20170308153000123.jpg（车损照片存为 "damage" + 文件名，按 "damageIMG" 查找） */
    public static String createFileName() {
        // Millisecond precision means two names repeat only if they are made in the same
        // millisecond.
        return "IMG" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".jpg";
    }

    public static String generateFileName() {
        return createFileName();
    }

    /** path相对外部存储根目录, 返回保存后的完整路径, 失败返回null */
    public static String save(Bitmap bitmap, String path) {
        // A relative path such as "photos/a.jpg" resolves below the external storage root, and
        // saveBitmap creates any parent folders it needs.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        return ImageUtils.saveBitmap(bitmap, file.getPath());
    }
}
