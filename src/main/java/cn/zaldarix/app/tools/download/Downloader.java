/*
 * Queues a file download through the system DownloadManager into the public Downloads directory,
 * with a notification shown while it runs and after it completes. getInstance hands out one shared
 * instance. download builds the request from a normalized file name and returns the id the manager
 * assigns.
 */
package cn.zaldarix.app.tools.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.net.ApiClient;

/**
 * 用系统 DownloadManager 下载文件（安装包）到公共下载目录，通知栏显示进度，完成后可点击打开。
 */
public class Downloader {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static Downloader instance;

    private Downloader() {
    }

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    /**
     * 开始下载
     *
     * @param url      下载地址
     * @param title    通知栏标题
     * @param fileName 保存的文件名（不含扩展名时加 .apk）
     */
    public long download(String url, String title, String fileName) {
        Context context = MyApplication.getAppContext();
        // A null or empty name falls back to "download", which the next step turns into
        // "download.apk".
        if (fileName == null || fileName.length() == 0) {
            fileName = "download";
        }
        // Any dot counts as an extension, so "app" becomes "app.apk" while "app.v2" is kept as it
        // is.
        if (!fileName.contains(".")) {
            fileName = fileName + ".apk";
        }
        // The URL passed in goes through ApiClient.pgyerUrl first, and that result is parsed as
        // the download URI.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ApiClient.pgyerUrl(url)));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned by enqueue identifies this download in later DownloadManager queries.
        return manager.enqueue(request);
    }
}
