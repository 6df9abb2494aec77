package com.welverex.majiabao.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, by watching the height of the window's visible
 * frame: a drop of more than 200 px is the keyboard opening, a rise of as much its closing. The
 * height passed is the change, i.e. the keyboard's height.
 */
public class SoftKeyBoardListener {

    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View rootView;
    private int visibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                rootView.getWindowVisibleDisplayFrame(frame);
                int height = frame.height();
                if (visibleHeight == 0) {
                    visibleHeight = height;
                    return;
                }
                if (visibleHeight - height > MIN_KEYBOARD_HEIGHT) {
                    int keyboardHeight = visibleHeight - height;
                    visibleHeight = height;
                    if (listener != null) {
                        listener.keyBoardShow(keyboardHeight);
                    }
                } else if (height - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                    int keyboardHeight = height - visibleHeight;
                    visibleHeight = height;
                    if (listener != null) {
                        listener.keyBoardHide(keyboardHeight);
                    }
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity).listener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
