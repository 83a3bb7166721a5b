/*
 * Starts the album or camera, turns the returned result into a file path, decodes images
 * downsampled toward a target size, and deletes saved photos. openCamera stores the chosen output
 * path in a static field that getCameraImagePath reads later. That path therefore always belongs
 * to the most recent openCamera call, and it is lost if the process restarts before the result
 * arrives. Several public methods simply forward to others.
 */
package cn.zaldarix.app.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import cn.zaldarix.app.MyApplication;

/**
 * 图片工具：相册/拍照、按尺寸解码、保存，以及车损照片缓存目录的清理。
 */
public class ImageUtils {

    /** 最近一次 openCamera 的照片保存路径 */
    private static String cameraImagePath;

    /**
     * 打开相册选择图片
     */
    public static void openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相机拍照，照片路径由 getCameraImagePath() 取得
     */
    public static void openCamera(Activity activity, int requestCode) {
        // Photos go into the app's root folder on shared external storage. mkdirs makes sure the
        // folder exists before the camera app writes there; its result is not checked.
        File dir = new File(Environment.getExternalStorageDirectory(), MyApplication.ROOT_DIR_NAME);
        dir.mkdirs();
        // A millisecond timestamp keeps each shot's file name distinct, for example
        // camera_<millis>.jpg.
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        cameraImagePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full-size image to this file instead of
        // returning a thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getCameraImagePath() {
        return cameraImagePath;
    }

    /**
     * 相册返回的图片路径，取消选择(data 为 null)时返回 null
     */
    public static String getPathFromIntent(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // path stays null when the query returns no row or the provider returns no cursor.
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    public static String getAlbumImagePath(Context context, Intent data) {
        return getPathFromIntent(context, data);
    }

    /**
     * 按不超过 width x height 的尺寸解码图片，失败时返回 null
     */
    public static Bitmap loadBitmap(String path, int width, int height) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image dimensions and allocates no pixels. If decoding
        // fails there, outWidth is -1, the loop below never runs, and the second decode returns
        // null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The sample size keeps doubling while both dimensions would still be at least the target,
        // so the result is never smaller than requested. For example, 4000x3000 into 1000x750: 2
        // gives 2000x1500, 4 gives 1000x750, and 8 would give 500x375, so the sample size is 4.
        while (options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeBitmap(String path, int width, int height) {
        return loadBitmap(path, width, height);
    }

    /**
     * 以 JPEG 保存到 path(完整路径)，返回保存的路径，失败返回 null
     */
    public static String saveBitmap(Bitmap bitmap, String path) {
        return app.resid.util.ImageUtils.saveBitmap(bitmap, path);
    }

    /**
     * 删除保存的车损照片
     */
    public static void clearCache() {
        // Deletes only the direct entries of the photo subfolder. Files inside nested folders, and
        // non-empty folders, remain.
        File dir = new File(Environment.getExternalStorageDirectory(),
                MyApplication.ROOT_DIR_NAME + File.separator + MyApplication.SUB_DIR_NAME);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static void reset() {
        clearCache();
    }
}
