/*
 * Overrides ComplainActivity's title and hint resources, its request path and its parameter
 * builder, and takes everything else from it unchanged.
 */
package com.welverex.sns.activity;

import com.welverex.majiabao.R;
import com.welverex.majiabao.mine.activity.ComplainActivity;

import java.util.HashMap;

/**
 * Feedback from the Mine tab: the complain form, posting only the text to api/User.Feedback/add.
 */
public class FeedbackActivity extends ComplainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.mine_feedback;
    }

    @Override
    protected int getHintRes() {
        return R.string.chat_feedback_hint;
    }

    @Override
    protected String getPath() {
        return "api/User.Feedback/add";
    }

    @Override
    protected HashMap<String, String> initParams(String content) {
        // A new map on each call, holding the content as given (even when empty) and no other key.
        HashMap<String, String> map = new HashMap<>();
        map.put("content", content);
        return map;
    }
}
