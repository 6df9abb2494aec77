/*
 * Uploads local files to an OSS bucket and builds public URLs for them. The bucket and endpoint
 * come from the system properties oss_bucket and oss_endpoint, or from the string resources of the
 * same names. upload names each object and starts an asynchronous put. It forwards the SDK's
 * result to OssUploadCallback without changing threads. upload and getUrl both get the client from
 * client(), which keeps one OSSClient per endpoint value. init must run first, since the settings
 * and the client use the saved context.
 */
package com.common.sns.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.common.sns.listener.OssUploadCallback;
import com.welverex.majiabao.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads local files through the OSS SDK to the bucket and endpoint of the oss_bucket and
 * oss_endpoint settings, and gives the public URL of an uploaded object.
 */
public class OssUtil {
    private static Context context;
    private OSS oss;
    private String ossEndpoint;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Read on each call, so a changed property takes effect on the next client() call.
     */
    private String endpoint() {
        return System.getProperty("oss_endpoint", context.getString(R.string.oss_endpoint));
    }

    private String bucket() {
        return System.getProperty("oss_bucket", context.getString(R.string.oss_bucket));
    }

    /**
     * The client for the current endpoint setting; made again when the setting changes.
     */
    private synchronized OSS client() {
        String endpoint = endpoint();
        if (oss == null || !endpoint.equals(ossEndpoint)) {
            ClientConfiguration conf = new ClientConfiguration();
            List<String> excludes = new ArrayList<>();
            // The host of the endpoint goes into the CNAME exclude list. Without a scheme, Uri
            // gives no host, so the whole endpoint string is used instead.
            String host = android.net.Uri.parse(endpoint).getHost();
            excludes.add(host != null ? host : endpoint);
            conf.setCustomCnameExcludeList(excludes);
            // Path-style access puts the bucket in the URL path, not in the host name.
            conf.setPathStyleAccessEnable(true);
            oss = new OSSClient(context, endpoint,
                    new OSSPlainTextAKSKCredentialProvider("local-access-key", "local-secret"), conf);
            ossEndpoint = endpoint;
        }
        return oss;
    }

    public void upload(String localPath, final OssUploadCallback callback) {
        // The key is "upload/" + current milliseconds + "_" + the file's name. For example,
        // "/sdcard/a.jpg" at 1700000000000 gives "upload/1700000000000_a.jpg". Keep this key to
        // pass to getUrl later.
        final String objectKey = "upload/" + System.currentTimeMillis() + "_" + new File(localPath).getName();
        PutObjectRequest request = new PutObjectRequest(bucket(), objectKey, localPath);
        client().asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onSuccess(request, result, objectKey);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                callback.onFailure(request, clientException, serviceException);
            }
        });
    }

    public String getUrl(String objectKey) {
        // Builds the URL from the current bucket and client without asking the server, so an
        // unknown key still yields a URL.
        return client().presignPublicObjectURL(bucket(), objectKey);
    }
}
