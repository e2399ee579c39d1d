/*
 * Sends form POSTs asynchronously through one lazily built, shared OkHttp client with 15-second
 * connect and read timeouts. post builds the form and the request and enqueues the call. OkHttp's
 * callback thread then hands the outcome to answer, which moves it to the main thread for the
 * listener.
 */
package com.peltetra.Util;

import android.content.Context;

import com.peltetra.framework.PluginWrapper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>描述：RSDK 服务器请求：表单 POST，结果在主线程回调</p>
 */
public class PTNetworkUtil {

    private static OkHttpClient sClient;

    /**
     * Builds the client. A request made before this builds it itself.
     */
    public static void init(Context context) {
        client();
    }

    /**
     * synchronized so that concurrent first calls build a single client.
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    /**
     * Posts the parameters as a form; null values are left out. A listener, when given, hears the
     * body of a success status or the error on the main thread.
     */
    public static void post(String url, Map<String, String> params, final SdkHttpListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        // params must be non-null; e.g. {a=1, b=null} posts only a=1.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        final Request request;
        // A URL that the builder rejects with a runtime exception is reported as an error instead
        // of being thrown to the caller.
        try {
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (RuntimeException e) {
            PTLog.tag("NETWORK").e("bad url: " + url);
            answer(listener, null);
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PTLog.tag("NETWORK").e(request.url() + " failed: " + e.getMessage());
                answer(listener, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing body becomes an empty string, so a success status with no body still
                // reaches onResponse.
                String body = response.body() == null ? "" : response.body().string();
                // Any status outside 200 to 299, e.g. 404, maps to null and so to onError.
                answer(listener, response.isSuccessful() ? body : null);
            }
        });
    }

    private static void answer(final SdkHttpListener listener, final String body) {
        if (listener == null) {
            return;
        }
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // null stands for both a transport failure and an error status; the listener
                // cannot tell them apart.
                if (body == null) {
                    listener.onError();
                } else {
                    listener.onResponse(body);
                }
            }
        });
    }
}
