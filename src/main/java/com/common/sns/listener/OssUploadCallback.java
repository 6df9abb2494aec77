package com.common.sns.listener;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

/**
 * Result of OssUtil.upload; called on the OSS SDK's thread, not the main thread.
 */
public interface OssUploadCallback {

    void onSuccess(Object request, Object result, String objectKey);

    void onFailure(Object request, ClientException clientException, ServiceException serviceException);
}
