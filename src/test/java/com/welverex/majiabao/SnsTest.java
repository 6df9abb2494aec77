/*
 * Tests of the shared network layer against the fake server. HttpClient.request must send form
 * params and deliver its answer on the main thread. OssUtil must upload a file whose object key,
 * turned into a URL by getUrl, serves the same bytes. Both tests collect the callback result in an
 * AtomicReference and poll it with waitFor.
 */
package com.welverex.majiabao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.common.sns.callback.HttpCallback;
import com.common.sns.http.HttpClient;
import com.common.sns.listener.OssUploadCallback;
import com.common.sns.utils.OssUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

public class SnsTest extends AppTestBase {

    /** Params reach the server form-encoded (a leading "/" does not double); the answer comes on the main thread. */
    @Test
    public void requestReachesServerAndAnswersOnMainThread() {
        AtomicReference<String> answer = new AtomicReference<>();
        HashMap<String, Object> params = new HashMap<>();
        // A space, an ampersand and Chinese characters must survive form encoding; an unescaped &
        // would split the value.
        params.put("content", "很好 & ok");
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                // The success callback asserts that it runs on the main looper's thread.
                assertEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
                answer.set((String) o);
            }

            @Override
            public void onFail(Object o) {
                // A failure also fills the reference, ending the wait, so the next assert fails
                // with this text as its message.
                answer.set("fail " + o);
            }
        }, "post", params, "/api/User.Feedback/add");
        waitFor(() -> answer.get() != null);
        // Success means the JSON body holds "code":"0".
        assertTrue(answer.get(), answer.get().contains("\"code\":\"0\""));
        assertEquals("很好 & ok", server.lastParams("api/User.Feedback/add").get("content"));
    }

    /** An upload through the OSS SDK comes back by its URL. */
    @Test
    public void uploadComesBackByItsUrl() throws Exception {
        // These five known bytes in the app's cache dir are what the download must give back.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.m4a");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(file.toPath(), bytes);
        OssUtil ossUtil = new OssUtil();
        AtomicReference<String> key = new AtomicReference<>();
        ossUtil.upload(file.getPath(), new OssUploadCallback() {
            @Override
            public void onSuccess(Object request, Object result, String objectKey) {
                key.set(objectKey);
            }

            @Override
            public void onFailure(Object request, ClientException e, ServiceException s) {
                // On failure the key becomes "failed", so the wait ends and the download below
                // fails.
                key.set("failed");
            }
        });
        waitFor(() -> key.get() != null);
        // getUrl turns the key from onSuccess into a URL; try-with-resources closes the stream.
        try (InputStream in = new URL(ossUtil.getUrl(key.get())).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
