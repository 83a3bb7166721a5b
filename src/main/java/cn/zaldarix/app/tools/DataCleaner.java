/*
 * Empties the app's cache, external cache, databases and files directories, plus any directories
 * the caller names, while keeping each directory itself. Every path goes through deleteFilesInDir,
 * which works depth-first so that nested folders are emptied before they are deleted.
 */
package cn.zaldarix.app.tools;

import android.content.Context;

import java.io.File;

/**
 * 清除应用数据：内部缓存、外部缓存、数据库、files 目录以及传入的目录。
 * 不清除 shared_prefs（测试环境配置保存在其中，登录信息由调用方单独清除）。
 */
public class DataCleaner {

    public static void cleanApplicationData(Context context, String... filepaths) {
        deleteFilesInDir(context.getCacheDir());
        // getExternalCacheDir returns null when external storage is unavailable; the null check in
        // deleteFilesInDir turns that into a no-op.
        deleteFilesInDir(context.getExternalCacheDir());
        deleteFilesInDir(new File(context.getApplicationInfo().dataDir, "databases"));
        deleteFilesInDir(context.getFilesDir());
        if (filepaths != null) {
            for (String path : filepaths) {
                deleteFilesInDir(new File(path));
            }
        }
    }

    /**
     * 删除目录下的所有文件和子目录，保留目录本身
     */
    private static void deleteFilesInDir(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // The recursion must come first because File.delete fails on a non-empty
                // directory. Delete results are ignored, so anything that cannot be removed stays
                // without an error.
                deleteFilesInDir(file);
            }
            file.delete();
        }
    }
}
