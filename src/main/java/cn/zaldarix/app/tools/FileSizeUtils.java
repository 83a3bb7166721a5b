/*
 * Measures a file or a whole directory tree in bytes. The result comes back either as a number in
 * a chosen unit or as text with a B/KB/MB/GB suffix. A directory's size is the recursive sum of
 * its files' lengths; directory entries add nothing themselves.
 */
package cn.zaldarix.app.tools;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件/目录大小
 */
public class FileSizeUtils {

    private static final int SIZETYPE_B = 1;
    private static final int SIZETYPE_KB = 2;
    private static final int SIZETYPE_MB = 3;
    private static final int SIZETYPE_GB = 4;

    /**
     * 文件或目录的大小
     *
     * @param sizeType 1:B 2:KB 3:MB 4:GB
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        File file = new File(filePath);
        // A missing path counts as 0 bytes; a directory is summed recursively.
        long size = file.isDirectory() ? getDirSize(file) : (file.exists() ? file.length() : 0);
        switch (sizeType) {
            case SIZETYPE_KB:
                return size / 1024d;
            case SIZETYPE_MB:
                return size / 1048576d;
            case SIZETYPE_GB:
                return size / 1073741824d;
            // Any sizeType other than 2 to 4, including SIZETYPE_B, returns raw bytes. For
            // example, 1536 bytes with type 2 gives 1.5.
            default:
                return size;
        }
    }

    private static long getDirSize(File dir) {
        long size = 0;
        // listFiles returns null on an I/O error or missing permission, and such a directory then
        // counts as 0.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getDirSize(file) : file.length();
            }
        }
        return size;
    }

    /**
     * 字节数转成 B/KB/MB/GB 文字
     */
    public static String formatFileSize(long size) {
        // "#.00" always prints two decimals, so 1536 bytes shows "1.50KB". Sizes of 1024 GB or
        // more stay in GB.
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }
}
