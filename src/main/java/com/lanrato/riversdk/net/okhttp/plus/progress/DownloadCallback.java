/*
 * Names the file a download is written to and receives the download's file, error or progress.
 */
package com.lanrato.riversdk.net.okhttp.plus.progress;

import com.lanrato.riversdk.net.okhttp.plus.model.Progress;

import java.io.File;

/**
 * <p>描述：下载回调，响应体写入 folder/fileName，结果在主线程回调</p>
 */
public abstract class DownloadCallback {
    private final String folder;
    private final String fileName;

    public DownloadCallback(String folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }

    /**
     * Builds a fresh File from folder and fileName on each call without touching the disk, e.g.
     * "dl" and "a.apk" give dl/a.apk.
     */
    public File getFile() {
        return new File(folder, fileName);
    }

    public abstract void onSuccess(File file);

    public abstract void onFailure(Exception e);

    public abstract void onUIProgress(Progress progress);
}
