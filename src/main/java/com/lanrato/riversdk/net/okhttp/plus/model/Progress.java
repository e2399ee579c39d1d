/*
 * Immutable pair of bytes moved so far and the expected total, passed to the onUIProgress methods
 * of upload and download callbacks.
 */
package com.lanrato.riversdk.net.okhttp.plus.model;

/**
 * <p>描述：上传或下载进度，总数未知时为 -1</p>
 */
public class Progress {
    private final long currentBytes;
    private final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
