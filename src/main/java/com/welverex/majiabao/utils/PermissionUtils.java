package com.welverex.majiabao.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

/**
 * Asks for runtime permissions on behalf of an activity. When every permission is already
 * granted the callback's success() runs at once; otherwise the system asks the user, and the
 * answer comes back through a small fragment without a view added to the activity (so the
 * activity needs not forward onRequestPermissionsResult). The activity must be a
 * FragmentActivity, as every BaseActivity is.
 */
public class PermissionUtils {

    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] AUDIO = {Manifest.permission.RECORD_AUDIO};

    private final Activity activity;

    public PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    public void applyStoragePermission(PermissionCallBack callBack) {
        apply(STORAGE, callBack);
    }

    public void applyAudioPermission(PermissionCallBack callBack) {
        apply(AUDIO, callBack);
    }

    private void apply(String[] permissions, PermissionCallBack callBack) {
        if (allGranted(permissions)) {
            callBack.success();
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callBack = callBack;
        manager.beginTransaction().add(fragment, "PermissionUtils").commitNowAllowingStateLoss();
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public interface PermissionCallBack {
        void success();

        void fail();
    }

    /**
     * Asks once when it is created, hands the answer to the callback and removes itself.
     */
    public static class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 1;

        private String[] permissions;
        private PermissionCallBack callBack;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callBack == null) {
                // Brought back with a recreated activity: the request it served is gone.
                removeSelf();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // An empty answer means the request was interrupted: treated as a refusal.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            PermissionCallBack answer = callBack;
            callBack = null;
            removeSelf();
            if (answer != null) {
                if (granted) {
                    answer.success();
                } else {
                    answer.fail();
                }
            }
        }

        private void removeSelf() {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
