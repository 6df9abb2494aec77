package com.welverex.majiabao.utils;

import com.common.sns.utils.PreferenceUtil;
import com.welverex.majiabao.chat.bean.UserInfoBean;

/**
 * Keeps the signed-in user's profile in PreferenceUtil under the user_* keys.
 */
public class UserInfoUtils {

    private static UserInfoUtils instance;

    private UserInfoUtils() {
    }

    public static synchronized UserInfoUtils getInstance() {
        if (instance == null) {
            instance = new UserInfoUtils();
        }
        return instance;
    }

    /**
     * A null bean saves nothing; a missing field is saved as "".
     */
    public void saveUserInfo(UserInfoBean bean) {
        if (bean == null) {
            return;
        }
        PreferenceUtil preferences = PreferenceUtil.getInstance();
        preferences.putString("user_uid", orEmpty(bean.getUid()));
        preferences.putString("user_avator", orEmpty(bean.getAvatar()));
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
