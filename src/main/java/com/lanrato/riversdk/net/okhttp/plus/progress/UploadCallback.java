/*
 * An HttpCallback that also receives upload progress; the inherited parser still turns the
 * response into the result given to onSuccess.
 */
package com.lanrato.riversdk.net.okhttp.plus.progress;

import com.lanrato.riversdk.net.okhttp.plus.callback.HttpCallback;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;
import com.lanrato.riversdk.net.okhttp.plus.parser.Parser;

/**
 * <p>描述：上传回调，另在主线程报告已发送的字节数</p>
 */
public abstract class UploadCallback<T> extends HttpCallback<T> {

    public UploadCallback(Parser<T> parser) {
        super(parser);
    }

    public abstract void onUIProgress(Progress progress);
}
