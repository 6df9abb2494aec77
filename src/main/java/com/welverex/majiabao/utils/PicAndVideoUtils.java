package com.welverex.majiabao.utils;

import android.app.Activity;
import android.content.Intent;

import cn.finalteam.rxgalleryfinal.rxbus.PendingResult;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity;

/**
 * Opens the gallery picker and hands what was picked back to the caller.
 */
public class PicAndVideoUtils {

    private static PicAndVideoUtils instance = null;

    private PicAndVideoUtils() {
    }

    public static PicAndVideoUtils getInstance() {
        if (instance == null) {
            instance = new PicAndVideoUtils();
        }
        return instance;
    }

    /**
     * Lets the user check up to max images; callBack gets them once the picker's OK is pressed
     * with at least one checked (not called when nothing is picked).
     */
    public void customMultiSelectPic(Activity activity, int max, final MultiCallBack callBack) {
        PendingResult.set(new PendingResult.Callback() {
            @Override
            public void onResult(ImageMultipleResultEvent event) {
                callBack.callBack(event);
            }
        });
        Intent intent = new Intent(activity, MediaActivity.class);
        intent.putExtra(MediaActivity.EXTRA_MAX_SIZE, max);
        activity.startActivity(intent);
    }

    public interface MultiCallBack {
        void callBack(ImageMultipleResultEvent event);
    }
}
