/*
 * Shows a help screen from the activity_help_mj layout. It sets the title to the mine_my_help
 * string, and the back arrow closes the activity.
 */
package com.welverex.majiabao.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;

/**
 * Help page: a fixed text from the string chat_help_text.
 */
public class HelpActivityMj extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private TextView tv_title;

    @Override
    public int initContentView() {
        return R.layout.activity_help_mj;
    }

    @Override
    public void initView() {
        super.initView();
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        super.initData();
        // Only the title is set here. The body text comes from the layout itself.
        tv_title.setText(R.string.mine_my_help);
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }
}
