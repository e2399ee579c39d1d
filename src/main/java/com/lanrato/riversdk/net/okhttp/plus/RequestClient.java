/*
 * Wraps one OkHttpClient for get, form post, multipart upload and file download requests, running
 * asynchronous calls on OkHttp's threads and posting every callback to the main looper through one
 * Handler. RequestBuilder collects url, tag, params and an optional file, and build picks the
 * request shape: query string for a get, multipart when a file is set, url-encoded form otherwise.
 * Upload progress comes from a counting sink around the body and download progress from the copy
 * loop, both sent through postProgress. Request tags let cancel stop matching calls; logging
 * follows the ClientConfig debug flag.
 */
package com.lanrato.riversdk.net.okhttp.plus;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.net.okhttp.plus.callback.HttpCallback;
import com.lanrato.riversdk.net.okhttp.plus.model.ClientConfig;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;
import com.lanrato.riversdk.net.okhttp.plus.progress.DownloadCallback;
import com.lanrato.riversdk.net.okhttp.plus.progress.UploadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * <p>描述：基于 OkHttp 的请求客户端，请求在后台执行，回调在主线程</p>
 */
public class RequestClient {
    private static final String TAG = "RequestClient";
    /**
     * Every uploaded file part is sent with this generic binary type whatever its contents.
     */
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    private final ClientConfig config;
    /**
     * One client per RequestClient, so its dispatcher, and thus cancel, covers only calls made
     * through this instance.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever thread finishes
     * the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestClient(ClientConfig config) {
        this.config = config;
    }

    public RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public RequestBuilder post() {
        return new RequestBuilder(true);
    }

    /**
     * A post whose file and params go out as a multipart form.
     */
    public RequestBuilder upload() {
        // Same builder as post; build switches to multipart only when a file is set, so an upload
        // without a file goes out as a url-encoded form.
        return new RequestBuilder(true);
    }

    /**
     * Writes the body into the callback's file; a non-2xx answer is a failure and writes nothing.
     * The url is the call's tag, so cancel(url) reaches it.
     */
    public void download(String url, final DownloadCallback callback) {
        log("GET " + url);
        okHttpClient.newCall(new Request.Builder().url(url).tag(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postDownloadFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the body on leaving the block releases the connection on success and
                // failure alike.
                try (ResponseBody body = response.body()) {
                    log(response.code() + " " + call.request().url());
                    if (!response.isSuccessful()) {
                        // Thrown into the catch below so a bad status takes the same failure path
                        // as a network error, before the file is opened.
                        throw new IOException("HTTP " + response.code());
                    }
                    final File file = callback.getFile();
                    // an unknown length (-1) goes on as 0, which the progress callers skip
                    long total = Math.max(body.contentLength(), 0);
                    long current = 0;
                    byte[] buffer = new byte[8192];
                    InputStream in = body.byteStream();
                    // FileOutputStream writes the file from its start, replacing any earlier
                    // content.
                    try (OutputStream out = new FileOutputStream(file)) {
                        int count;
                        // Each read returns at most 8192 bytes; a 20000-byte body could report
                        // 8192, 16384 and 20000 out of 20000.
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            current += count;
                            // One main-thread post per read, so a large download queues many
                            // progress messages.
                            postProgress(callback, null, current, total);
                        }
                    }
                    // Posted after the output stream is closed, so the file is complete when
                    // onSuccess sees it.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file);
                        }
                    });
                } catch (IOException e) {
                    postDownloadFailure(callback, e);
                }
            }
        });
    }

    /**
     * Cancels every queued or running call whose tag equals the given one.
     */
    public void cancel(Object tag) {
        // Both dispatcher lists are walked so a call is stopped whether it has started or is still
        // waiting. The tag must not be null, since equals is called on it.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private void log(String msg) {
        if (config.isDebug()) {
            LogHelper.d(TAG, msg);
        }
    }

    private void postDownloadFailure(final DownloadCallback callback, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Hands progress to whichever of the two callbacks is given.
     */
    private void postProgress(final DownloadCallback download, final UploadCallback<?> upload, long current, long total) {
        // A new Progress per update, so the posted Runnable keeps this moment's values while
        // counting goes on.
        final Progress progress = new Progress(current, total);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Callers in this class pass exactly one of the two callbacks as non-null.
                if (download != null) {
                    download.onUIProgress(progress);
                } else {
                    upload.onUIProgress(progress);
                }
            }
        });
    }

    /**
     * Counts the bytes of body as they are written and reports them to callback.
     */
    private RequestBody countingBody(final RequestBody body, final UploadCallback<?> callback) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Read once before writing; for a multipart body this is -1 when OkHttp cannot
                // tell the size of a part.
                final long total = contentLength();
                // The counting sink sits under an Okio buffer, so counts arrive in buffered chunks
                // rather than per byte.
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long current;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        // Counted after the delegate write returns, so progress reflects bytes
                        // already handed on.
                        super.write(source, byteCount);
                        current += byteCount;
                        postProgress(null, callback, current, total);
                    }
                });
                body.writeTo(counting);
                // Flushing pushes the last buffered bytes into the real sink; without it the tail
                // of the body would stay in this buffer, unsent and uncounted.
                counting.flush();
            }
        };
    }

    public class RequestBuilder {
        private final boolean post;
        private String url;
        private Object tag;
        private Map<String, String> params;
        private Pair<String, File> file;

        private RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Query parameters for a get, form fields for a post or an upload; may be null.
         */
        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * The form field name and the file sent under it.
         */
        public RequestBuilder file(Pair<String, File> file) {
            this.file = file;
            return this;
        }

        /**
         * Blocks; the caller closes the response.
         */
        public Response execute() throws IOException {
            // build gets no callback here, so even a file upload is sent without progress
            // counting.
            return okHttpClient.newCall(build(null)).execute();
        }

        public <T> void enqueue(final HttpCallback<T> callback) {
            okHttpClient.newCall(build(callback)).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    postFailure(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The response is closed after parse, so parse must read all it needs; only
                    // the parsed result crosses to the main thread.
                    try (Response answer = response) {
                        final int code = answer.code();
                        log(code + " " + url);
                        // parse runs on OkHttp's background thread, and an IOException from it
                        // becomes onFailure. A non-2xx status is not a failure here: it reaches
                        // onSuccess with its code unless parse throws.
                        final T result = callback.parse(answer);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(code, result);
                            }
                        });
                    } catch (IOException e) {
                        postFailure(e);
                    }
                }

                private void postFailure(final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            });
        }

        private Request build(HttpCallback<?> callback) {
            // The same tag is set for all three request shapes, so cancel works on any of them.
            Request.Builder builder = new Request.Builder().tag(tag);
            if (!post) {
                // Params are added to the url's query after any query it already has.
                HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        httpUrl.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                builder.url(httpUrl.build());
            } else if (file != null) {
                MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        form.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
                // The file part comes after all params and uses the file's own name as its
                // filename.
                form.addFormDataPart(file.first, file.second.getName(), RequestBody.create(FILE_TYPE, file.second));
                RequestBody body = form.build();
                // Progress counting is used only when the enqueue callback is also an
                // UploadCallback.
                if (callback instanceof UploadCallback) {
                    body = countingBody(body, (UploadCallback<?>) callback);
                }
                builder.url(url).post(body);
            } else {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        form.add(entry.getKey(), entry.getValue());
                    }
                }
                // A post with no params sends an empty form body.
                builder.url(url).post(form.build());
            }
            Request request = builder.build();
            log(request.method() + " " + request.url());
            return request;
        }
    }
}
