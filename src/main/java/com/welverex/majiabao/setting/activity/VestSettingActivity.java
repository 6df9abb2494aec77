/*
 * Settings screen with a back button and one row that opens the follow list. initView must run
 * before initData, because initData uses the views it finds.
 */
package com.welverex.majiabao.setting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.mine.activity.VestMyFollowActivity;

/**
 * Settings: one row, my follows, which opens VestMyFollowActivity.
 */
public class VestSettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private TextView tv_title, tv_my_follow;

    @Override
    public int initContentView() {
        return R.layout.activity_vest_setting;
    }

    @Override
    public void initView() {
        super.initView();
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.tv_title);
        tv_my_follow = findViewById(R.id.tv_my_follow);
    }

    @Override
    public void initData() {
        // The title comes from a string resource, and both click targets share this activity as
        // their listener.
        super.initData();
        tv_title.setText(R.string.mine_my_setting);
        img_back.setOnClickListener(this);
        tv_my_follow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The branch is chosen by view id, and any other id does nothing.
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.tv_my_follow) {
            // This screen is not finished, so going back from the follow list returns here.
            startActivity(new Intent(this, VestMyFollowActivity.class));
        }
    }
}
