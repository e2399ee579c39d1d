/*
 * Shared gateway for HTTP GET, POST, upload and download calls through one lazily built
 * RequestClient, with optional loading dialogs per URL. Each async method logs the call, may post
 * a show message, and enqueues the request tagged with its URL. In the library callback it posts a
 * hide message and, for GET, POST and upload, parses the string body into a JSONObject for the
 * RequestCallback. All dialog work runs through MainThreadHandler on the main looper, which adds
 * or replaces dialogCache entries keyed by URL using the Activity last stored in activityRef. The
 * same URL tag is what cancelRequest cancels by.
 */
package com.lanrato.riversdk.core.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.TextUtil;
import com.lanrato.riversdk.common.utils.UIUtil;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.view.LoadingDialog;
import com.lanrato.riversdk.net.okhttp.plus.RequestClient;
import com.lanrato.riversdk.net.okhttp.plus.callback.HttpCallback;
import com.lanrato.riversdk.net.okhttp.plus.model.ClientConfig;
import com.lanrato.riversdk.net.okhttp.plus.model.Progress;
import com.lanrato.riversdk.net.okhttp.plus.parser.StringParser;
import com.lanrato.riversdk.net.okhttp.plus.progress.DownloadCallback;
import com.lanrato.riversdk.net.okhttp.plus.progress.UploadCallback;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Response;

import org.json.JSONObject;

public class HttpRequestHelper {

    /**
     * Message codes handled by MainThreadHandler; message.obj carries the request URL.
     */
    public static final int MSG_SHOW_DIALOG = 10000;
    public static final int MSG_HIDE_DIALOG = 10001;

    public static final String TAG = "DoRequestUtil";

    /**
     * Overwritten by every sendShowDialog call that gets an Activity, so a dialog opens on the
     * most recently passed Activity.
     */
    private WeakReference<Activity> activityRef; // 弱引用持有当前activity，用于显示加载框
    /**
     * Volatile so that the double-checked creation in getClient publishes a fully built client to
     * other threads.
     */
    private volatile RequestClient client;
    private MainThreadHandler handler;

    /**
     * Static map from request URL to its visible dialog, so at most one dialog per URL is tracked.
     * It is only read or written from MainThreadHandler on the main thread.
     */
    private static WeakHashMap<String, LoadingDialog> dialogCache = new WeakHashMap<>();
    private static volatile HttpRequestHelper instance;

    private HttpRequestHelper() {
        handler = new MainThreadHandler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking: the outer null check keeps later calls lock-free, and the volatile
     * field makes the inner check see a finished object.
     */
    public static HttpRequestHelper getInstance() {
        if (instance == null) {
            synchronized (HttpRequestHelper.class) {
                if (instance == null) {
                    instance = new HttpRequestHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Shares the class lock with getInstance. The client is built once with debug enabled and
     * reused for every request.
     */
    private RequestClient getClient() {
        if (client == null) {
            synchronized (HttpRequestHelper.class) {
                if (client == null) {
                    ClientConfig config = new ClientConfig();
                    config.setDebug(true);
                    client = new RequestClient(config);
                }
            }
        }

        return client;
    }

    /**
     * 显示加载动画
     */
    private void showLoadingDialog(String url) {
        // The new dialog is shown first, then any older dialog for the same URL is dismissed, so
        // repeating a request for one URL keeps one visible dialog. If the Activity is gone,
        // nothing is shown or cached.
        if (activityRef != null && UIUtil.isActivityAlive(activityRef.get())) {
            LoadingDialog dialog = new LoadingDialog(activityRef.get());
            dialog.showDialog();
            if (dialogCache.containsKey(url)) {
                LoadingDialog oldDialog = dialogCache.remove(url);
                UIUtil.dismissDialog(oldDialog);
            }
            dialogCache.put(url, dialog);
        }
    }

    /**
     * 关闭当前的加载动画
     */
    private void hideLoadingDialog(String url) {
        // A URL with no cached dialog, including a second hide for the same request, does nothing.
        if (TextUtil.isNotEmpty(url) && dialogCache.containsKey(url)) {
            LoadingDialog oldDialog = dialogCache.remove(url);
            UIUtil.dismissDialog(oldDialog);
        }
    }

    /**
     * Delegates with showLoading false, so no dialog appears.
     */
    public synchronized void doGetRequest(final Context context, final String url, Map<String, String> param, RequestCallback<JSONObject> callback) {
        doGetRequest(context, url, param, false, callback);
    }

    /**
     * The instance lock is held only while the request is built and enqueued; the callback runs
     * later, outside it. An empty URL returns without ever invoking the callback.
     */
    public synchronized void doGetRequest(final Context context, final String url, Map<String, String> param, final boolean showLoading, final RequestCallback<JSONObject> callback) {
        LogHelper.i(TAG, "doGetRequest url = " + url);
        if (TextUtil.isEmpty(url)) {
            LogHelper.i(TAG, "doGetRequest the url is empty");
            return;
        }

        if (showLoading) {
            sendShowDialog(context, url);
        }

        HttpCallback httpCallback = new HttpCallback<String>(new StringParser()) {
            @Override
            public void onSuccess(int code, String result) {
                // Hide is posted on both the success and failure paths, so a dialog opened above
                // is closed either way.
                if (showLoading) {
                    sendHideDialog(context, url);
                }
                LogHelper.i(TAG, "doGetRequest[url=" + url + "] onSuccess code=" + code + " result=" +
                        (result == null ? "null" : result));
                // An empty or null body reaches the callback as neither success nor error.
                if (TextUtil.isNotEmpty(result)) {
                    if (callback != null) {
                        JSONObject resultJsonObject = null;
                        try {
                            // A body that is not a JSON object, such as "[1]" or plain text, goes
                            // to callbackError with the parser's message instead of
                            // callbackSuccess.
                            resultJsonObject = new JSONObject(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogHelper.e(TAG, "doGetRequest[url=" + url + "] onSuccess parse error=" + e.toString());
                            callback.callbackError(e.getMessage());
                            return;
                        }
                        callback.callbackSuccess(resultJsonObject);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (showLoading) {
                    sendHideDialog(context, url);
                }
                LogHelper.w(TAG, "doGetRequest[url=" + url + "] onFailure:" + throwable.toString());
                handleError(context, throwable, callback);
            }

        };

        // Tagging with the URL lets cancelRequest(url) cancel this call; requests that share a URL
        // share the tag.
        getClient().get()
                .url(url)
                .tag(url)
                .params(param)
                .enqueue(httpCallback);

    }

    /**
     * A blocking call made while holding this instance's lock, so other synchronized methods on
     * the helper wait until it returns. It returns null for an empty URL or when execute throws
     * IOException.
     */
    public synchronized Response doGetRequestSync(final String url, Map<String, String> param) {
        LogHelper.i(TAG, "doGetRequestSync url = " + url);
        if (TextUtil.isEmpty(url)) {
            LogHelper.i(TAG, "doGetRequestSync the url is empty");
            return null;
        }

        Response response = null;

        try {
            response = getClient().get()
                    .url(url)
                    .tag(url)
                    .params(param)
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    public synchronized void doPostRequest(final Context context, final String url, Map<String, String> param, RequestCallback<JSONObject> callback) {
        doPostRequest(context, url, param, false, callback);
    }

    /**
     * Same flow as doGetRequest; the only difference is that the request is built with post().
     */
    public synchronized void doPostRequest(final Context context, final String url, Map<String, String> param, final boolean showLoading, final RequestCallback<JSONObject> callback) {
        LogHelper.i(TAG, "doPostRequest url = " + url);
        if (TextUtil.isEmpty(url)) {
            LogHelper.i(TAG, "doPostRequest the url is empty");
            return;
        }
        if (showLoading) {
            sendShowDialog(context, url);
        }

        HttpCallback httpCallback = new HttpCallback<String>(new StringParser()) {
            @Override
            public void onSuccess(int code, String result) {
                if (showLoading) {
                    sendHideDialog(context, url);
                }
                LogHelper.i(TAG, "doPostRequest[url=" + url + "] onSuccess code=" + code + " result=" +
                        (result == null ? "null" : result));

                if (TextUtil.isNotEmpty(result)) {
                    if (callback != null) {
                        JSONObject resultJsonObject = null;
                        try {
                            resultJsonObject = new JSONObject(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogHelper.e(TAG, "doPostRequest onSuccess parse error=" + e.toString());
                            callback.callbackError(e.getMessage());
                            return;
                        }

                        callback.callbackSuccess(resultJsonObject);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (showLoading) {
                    sendHideDialog(context, url);
                }
                LogHelper.w(TAG, "doPostRequest[url=" + url + "] onFailure:" + throwable.toString());
                handleError(context, throwable, callback);
            }

        };

        getClient().post()
                .url(url)
                .tag(url)
                .params(param)
                .enqueue(httpCallback);
    }

    /**
     * Only checks that the local file exists, reporting "file is not exist!" otherwise; the URL is
     * not validated here.
     */
    public synchronized void uploadFile(final Context context, final String url, String paramsKey, String filePath, Map<String, String> param, final boolean showLoading, final RequestCallback<JSONObject> callback) {
        LogHelper.i(TAG, "uploadFile url = " + url + " fileParamsKey = " + paramsKey + " filePath = " + filePath);
        final File file = new File(filePath);
        if (!file.exists()) {
            if (callback != null) {
                callback.callbackError("file is not exist!");
            }
            return;
        }
        if (showLoading) {
            sendShowDialog(context, url);
        }

        // Binds paramsKey to the file for the client's file() builder, sent together with param.
        Pair<String, File> fileParamsPair = new Pair<String, File>(paramsKey, file);
        UploadCallback uploadCallback = new UploadCallback<String>(new StringParser()) {
            @Override
            public void onSuccess(int code, String result) {
                if (showLoading) {
                    sendHideDialog(context, url);
                }
                LogHelper.i(TAG, "uploadFile[url=" + url + "] onSuccess code=" + code + " result=" +
                        (result == null ? "null" : result));

                if (TextUtil.isNotEmpty(result)) {
                    if (callback != null) {
                        JSONObject resultJsonObject = null;
                        try {
                            resultJsonObject = new JSONObject(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogHelper.e(TAG, "uploadFile[url=" + url + "] onSuccess parse error=" + e.toString());
                            callback.callbackError(e.getMessage());
                            return;
                        }
                        callback.callbackSuccess(resultJsonObject);
                    }
                }
            }



            // Failures go straight to callbackError with the raw message, so a timeout is not
            // mapped to the localized text that handleError uses.
            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                if (showLoading) {
                    sendHideDialog(context, url);
                }

                LogHelper.w(TAG, "uploadFile[url=" + url + "] onFailure:" + throwable.toString());
                if (callback != null) {
                    callback.callbackError(throwable.getMessage());
                }
            }

            // The dialog is hidden once current equals total bytes, so the later hide from
            // onSuccess may find no entry and do nothing. The percentage uses integer math: 512 of
            // 2048 bytes gives 512*100/2048 = 25. A total of 0 skips the log, avoiding division by
            // zero.
            @Override
            public void onUIProgress(Progress progress) {
                if (progress != null && progress.getCurrentBytes() == progress.getTotalBytes()) {
                    if (showLoading) {
                        sendHideDialog(context, url);
                    }
                }
                if (progress.getTotalBytes() != 0) {
                    long progressCount = progress.getCurrentBytes() * 100 / progress.getTotalBytes();
                    LogHelper.w(TAG, "uploadFile[url=" + url + "] onUIProgress progress:" + progressCount + "%");
                }
            }
        };

        getClient().upload()
                .url(url)
                .tag(url)
                .file(fileParamsPair)
                .params(param)
                .enqueue(uploadCallback);
    }

    /**
     * Creates the target directory tree if it is missing, without checking whether mkdirs
     * succeeded; the URL is not validated. On success the callback receives the File produced by
     * DownloadCallback.
     */
    public synchronized void downloadFile(final Context context, final String url, String fileName, String filePath, final boolean showLoading, final RequestCallback<File> callback) {
        LogHelper.i(TAG, "downloadFile url = " + url + " fileName = " + fileName + " filePath = " + filePath);
        final File directory = new File(filePath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        if (showLoading) {
            sendShowDialog(context, url);
        }

        getClient().download(url, new DownloadCallback(filePath, fileName) {
            @Override
            public void onSuccess(File file) {
                if (showLoading) {
                    sendHideDialog(context, url);
                }
                LogHelper.i(TAG, "downFile[url=" + url + "] onSuccess");
                if (callback != null) {
                    callback.callbackSuccess(file);
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                if (showLoading) {
                    sendHideDialog(context, url);
                }

                LogHelper.w(TAG, "downloadFile[url=" + url + "] onFailure:" + e.toString());
                if (callback != null) {
                    callback.callbackError(e.getMessage());
                }
            }


            // Same hide-on-completion and integer percentage as in uploadFile.
            @Override
            public void onUIProgress(Progress progress) {
                if (progress != null && progress.getCurrentBytes() == progress.getTotalBytes()) {
                    if (showLoading) {
                        sendHideDialog(context, url);
                    }
                }
                if (progress.getTotalBytes() != 0) {
                    long progressCount = progress.getCurrentBytes() * 100 / progress.getTotalBytes();
                    LogHelper.w(TAG, "downloadFile[url=" + url + "] onUIProgress progress:" + progressCount + "%");
                }
            }
        });
    }

    /**
     * Uses the localized r1_sdk_request_timeout string for a SocketTimeoutException when a context
     * is given. Any other error, or a null context, passes the throwable's own message, which may
     * be null.
     */
    private void handleError(Context context, Throwable throwable, RequestCallback<JSONObject> callback) {
        throwable.printStackTrace();
        if (callback != null) {
            String tips = throwable.getMessage();
            if (context != null && throwable instanceof SocketTimeoutException) {
                tips = ResourceUtils.getString(context, "r1_sdk_request_timeout");
            }
            callback.callbackError(tips);
        }
    }

    /**
     * Only an Activity can host a dialog, so other contexts silently skip the loading UI. The
     * Activity is held weakly, so this reference alone does not keep it alive.
     */
    private void sendShowDialog(final Context context, final String url) {
        if (context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) context);
            if (UIUtil.isActivityAlive(activityRef.get()) && handler != null && TextUtil.isNotEmpty(url)) {
                final Message message = Message.obtain();
                message.obj = url;
                message.what = MSG_SHOW_DIALOG;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Posts regardless of context, so a hide is sent even when the show was skipped; the handler
     * then finds nothing to dismiss.
     */
    private void sendHideDialog(final Context context, final String url) {
        if (handler != null && TextUtil.isNotEmpty(url)) {
            Message message = Message.obtain();
            message.obj = url;
            message.what = MSG_HIDE_DIALOG;
            handler.sendMessage(message);
        }
    }

    /**
     * Cancels the pending calls tagged with this URL; an empty URL is ignored.
     */
    public void cancelRequest(String url) {
        if (!TextUtil.isEmpty(url)) {
            getClient().cancel(url);
        }
    }

    /**
     * Bound to the main looper in the constructor, so dialogs are created and dismissed, and
     * dialogCache is touched, on the UI thread whichever thread posted the message.
     */
    private class MainThreadHandler extends Handler {
        public MainThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null obj becomes an empty URL, which hideLoadingDialog ignores.
            String url = msg.obj == null ? "" : msg.obj.toString();
            switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    showLoadingDialog(url);
                    break;

                case MSG_HIDE_DIALOG:
                    hideLoadingDialog(url);
                    break;

                default:
                    break;
            }
        }
    }

}
