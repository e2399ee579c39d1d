/*
 * Checks HttpRequestHelper against a local MockWebServer under Robolectric, covering async GET and
 * POST, the error and timeout paths, a blocking GET, upload, download and cancelling. Each test
 * gets a newly built helper, queues canned responses on the server, calls the helper with a
 * Recorder and waits in Recorder.await(). The wait idles the main looper, so answers posted there
 * are delivered. Assertions check both what the callback received and the request the server
 * recorded.
 */
package com.lanrato.riversdk.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.lanrato.riversdk.R;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.net.okhttp.plus.RequestClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestHelperTest {
    private Application app;
    private MockWebServer server;
    private HttpRequestHelper helper;
    /**
     * The space in the value lets tests check encoding: it must reach the server as %20 in a query
     * or form body, and as a raw space in a multipart part.
     */
    private final Map<String, String> params = Collections.singletonMap("role", "knight 7");

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static instance field makes getInstance() build a new helper, so no test
        // starts with a helper another test has changed.
        Field field = HttpRequestHelper.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        helper = HttpRequestHelper.getInstance();
        server = new MockWebServer();
        // The server listens on a free local port, and server.url() builds addresses on it.
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Records one answer; await() runs the main looper until it comes. */
    private static class Recorder<T> implements RequestCallback<T> {
        /**
         * These fields are volatile so that a write made by a callback on another thread is seen
         * by the polling loop in await().
         */
        volatile T result;
        volatile String error;
        volatile boolean done;

        @Override
        public void callbackSuccess(T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void callbackError(String text) {
            error = text;
            done = true;
        }

        Recorder<T> await() throws InterruptedException {
            // Waits at most 10 seconds. Each pass runs the callbacks posted to the main looper,
            // then sleeps 10 ms so network threads can progress. If the time runs out, the
            // assertion fails with "no answer".
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    @Test
    public void getWithParamsGivesJsonAndHidesTheDialogOfAnActivity() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":1}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = server.url("/user/info").toString();

        Recorder<JSONObject> answer = new Recorder<>();
        // The true flag goes with the dialog checks below: a dialog must have been shown for the
        // Activity and must be closed by now.
        helper.doGetRequest(activity, url, params, true, answer);
        answer.await();
        // One more idle runs anything posted after the callback fired, before the dialog's state
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answer.result.getInt("result"));
        // The space in "knight 7" is sent as %20 in the query string.
        assertEquals("/user/info?role=knight%207", server.takeRequest().getPath());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("loading dialog was shown", dialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void postSendsFormParamsAndGivesJson() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"orderId\":\"o-9\"}"));

        Recorder<JSONObject> answer = new Recorder<>();
        helper.doPostRequest(app, server.url("/pay").toString(), params, answer);
        answer.await();

        assertEquals("o-9", answer.result.getString("orderId"));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // The form body also encodes the space as %20, not as +.
        assertEquals("role=knight%207", request.getBody().readUtf8());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void nonJsonBodyAndRefusedConnectionGoToTheErrorPath() throws Exception {
        // An HTML body cannot be parsed as a JSONObject, so the helper must call the error
        // callback and not the success callback.
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        Recorder<JSONObject> notJson = new Recorder<>();
        helper.doGetRequest(app, server.url("/a").toString(), null, notJson);
        notJson.await();
        assertNull(notJson.result);
        assertNotNull(notJson.error);

        String url = server.url("/b").toString();
        // Shutting the server down first makes the POST's connection fail. tearDown calls shutdown
        // again afterwards.
        server.shutdown();
        Recorder<JSONObject> refused = new Recorder<>();
        helper.doPostRequest(app, url, params, refused);
        refused.await();
        assertNull(refused.result);
        assertNotNull(refused.error);
    }

    @Test
    public void timeoutGivesTheResourceText() throws Exception {
        // Reaches the private client and swaps in a copy of its OkHttpClient with a 300 ms read
        // timeout. The request then times out quickly instead of hanging on a server that never
        // replies.
        Method getClient = HttpRequestHelper.class.getDeclaredMethod("getClient");
        getClient.setAccessible(true);
        RequestClient client = (RequestClient) getClient.invoke(helper);
        Field okHttp = RequestClient.class.getDeclaredField("okHttpClient");
        okHttp.setAccessible(true);
        OkHttpClient quick = ((OkHttpClient) okHttp.get(client)).newBuilder()
                .readTimeout(300, TimeUnit.MILLISECONDS).build();
        okHttp.set(client, quick);
        // With NO_RESPONSE the server takes the request but never answers, which forces the read
        // timeout.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));

        Recorder<JSONObject> answer = new Recorder<>();
        helper.doGetRequest(app, server.url("/slow").toString(), null, answer);
        answer.await();

        // On a timeout, the error text must be the localized string resource, not the exception's
        // message.
        assertEquals(app.getString(R.string.r1_sdk_request_timeout), answer.error);
    }

    @Test
    public void syncGetReturnsTheResponse() throws Exception {
        server.enqueue(new MockResponse().setBody("plain"));

        // The blocking call returns the OkHttp Response directly. try-with-resources closes it
        // after the body is read.
        try (Response response = helper.doGetRequestSync(server.url("/sync").toString(), params)) {
            assertEquals(200, response.code());
            assertEquals("plain", response.body().string());
        }
        assertEquals("/sync?role=knight%207", server.takeRequest().getPath());
    }

    @Test
    public void uploadSendsTheFileAndAMissingFileFailsAtOnce() throws Exception {
        File file = File.createTempFile("avatar", ".txt");
        Files.write(file.toPath(), "avatar-bytes".getBytes(StandardCharsets.UTF_8));
        server.enqueue(new MockResponse().setBody("{\"result\":1}"));

        Recorder<JSONObject> answer = new Recorder<>();
        // Sends the file as the part named "image", with params as form fields.
        helper.uploadFile(app, server.url("/upload").toString(), "image", file.getPath(), params, false, answer);
        answer.await();
        assertEquals(1, answer.result.getInt("result"));
        String body = server.takeRequest().getBody().readUtf8();
        // The multipart body carries the part header built from the field name and the file's own
        // name, the file bytes, and the parameter value unencoded.
        assertTrue(body.contains("name=\"image\"; filename=\"" + file.getName() + "\""));
        assertTrue(body.contains("avatar-bytes"));
        assertTrue(body.contains("knight 7"));

        Recorder<JSONObject> missing = new Recorder<>();
        // A path that does not exist must fail at once with the literal message, so no await() is
        // needed. A request count of 1 proves nothing was sent.
        helper.uploadFile(app, server.url("/upload").toString(), "image", file.getPath() + ".gone", params, false, missing);
        assertEquals("file is not exist!", missing.error);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void downloadWritesIntoTheFolderItCreatesAndAnHttpErrorFails() throws Exception {
        // The nested "patch/v2" folder does not exist yet, so the first download must create it.
        File folder = new File(Files.createTempDirectory("dl").toFile(), "patch/v2");
        server.enqueue(new MockResponse().setBody("patch-data"));
        // This 404 response is consumed by the second download, which must report an error and
        // leave no file behind.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));

        Recorder<File> answer = new Recorder<>();
        helper.downloadFile(app, server.url("/patch.bin").toString(), "patch.bin", folder.getPath(), false, answer);
        answer.await();
        assertEquals(new File(folder, "patch.bin"), answer.result);
        assertEquals("patch-data", new String(Files.readAllBytes(answer.result.toPath()), StandardCharsets.UTF_8));

        Recorder<File> notFound = new Recorder<>();
        helper.downloadFile(app, server.url("/other.bin").toString(), "other.bin", folder.getPath(), false, notFound);
        notFound.await();
        assertNotNull(notFound.error);
        assertFalse(new File(folder, "other.bin").exists());

        server.enqueue(new MockResponse().setBody("quiet"));
        // Passing a null callback checks that the download still writes the file and that posting
        // its result does not fail.
        helper.downloadFile(app, server.url("/quiet.bin").toString(), "quiet.bin", folder.getPath(), false, null);
        File quiet = new File(folder, "quiet.bin");
        long end = System.currentTimeMillis() + 10000;
        // Waits until all 5 bytes of "quiet" are on disk.
        while (quiet.length() < 5 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // the success is posted to the main thread after the file is written
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("quiet", new String(Files.readAllBytes(quiet.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void cancelRequestStopsAPendingRequestAndDownload() throws Exception {
        // A 5-second header delay keeps both requests pending while cancelRequest is called with
        // the same URL. This shows cancelling is matched by URL and ends each request through its
        // error callback.
        server.enqueue(new MockResponse().setBody("{\"result\":1}").setHeadersDelay(5, TimeUnit.SECONDS));
        server.enqueue(new MockResponse().setBody("patch-data").setHeadersDelay(5, TimeUnit.SECONDS));
        String url = server.url("/wait").toString();
        String fileUrl = server.url("/held.bin").toString();
        File folder = Files.createTempDirectory("held").toFile();

        Recorder<JSONObject> answer = new Recorder<>();
        helper.doGetRequest(app, url, null, answer);
        helper.cancelRequest(url);
        answer.await();
        Recorder<File> download = new Recorder<>();
        helper.downloadFile(app, fileUrl, "held.bin", folder.getPath(), false, download);
        helper.cancelRequest(fileUrl);
        download.await();

        assertNull(answer.result);
        assertNotNull(answer.error);
        assertNull(download.result);
        assertNotNull(download.error);
        // The cancelled download must not leave a partial file.
        assertFalse(new File(folder, "held.bin").exists());
    }
}
