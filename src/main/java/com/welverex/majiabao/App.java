package com.welverex.majiabao;

import android.app.Application;

import com.common.sns.cache.ListCache;
import com.common.sns.http.HttpClient;
import com.common.sns.utils.OssUtil;
import com.common.sns.utils.PreferenceUtil;

/**
 * Sets up the shared layer (preferences, list cache, HTTP and OSS clients) with the application
 * context before any screen starts.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceUtil.init(this);
        ListCache.init(this);
        HttpClient.init(this);
        OssUtil.init(this);
    }
}
