/*
 * A text form that posts its content and closes when the server answers code "0". initView finds
 * the views, and initData reads the "toUid" extra and wires the clicks. The send button trims the
 * text, refuses empty text, then calls submit. Subclasses can change four parts by overriding
 * them: the title and hint resources (getTitleRes, getHintRes), the path (getPath) and the form
 * fields (initParams).
 */
package com.welverex.majiabao.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.sns.bean.BaseBean;
import com.common.sns.callback.HttpCallback;
import com.common.sns.http.HttpClient;
import com.google.gson.Gson;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;

import java.util.HashMap;

/**
 * Reports the user given by the "toUid" extra: a text box and a submit button posting
 * api/User.Complain/add. FeedbackActivity reuses this form for feedback.
 */
public class ComplainActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private TextView tv_title;
    private EditText et_content;
    private View btn_submit;
    private String toUid;

    @Override
    public int initContentView() {
        return R.layout.activity_complain;
    }

    @Override
    public void initView() {
        super.initView();
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.tv_title);
        et_content = findViewById(R.id.et_content);
        btn_submit = findViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {
        super.initData();
        // Read before any click can happen, so initParams always sees the extra, or null when it
        // is absent.
        toUid = getIntent().getStringExtra("toUid");
        tv_title.setText(getTitleRes());
        et_content.setHint(getHintRes());
        img_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    protected int getTitleRes() {
        return R.string.dialog_report;
    }

    protected int getHintRes() {
        return R.string.chat_complain_hint;
    }

    protected String getPath() {
        return "api/User.Complain/add";
    }

    /**
     * HttpClient leaves out null values. If the intent had no "toUid", only "content" is sent.
     */
    protected HashMap<String, String> initParams(String content) {
        HashMap<String, String> map = new HashMap<>();
        map.put("to_uid", toUid);
        map.put("content", content);
        return map;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.btn_submit) {
            // trim() turns text of only spaces into "", which the check below rejects.
            String content = et_content.getText().toString().trim();
            // An empty (or blank) text is not sent.
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            submit(content);
        }
    }

    private void submit(String content) {
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                // The raw BaseBean is used because only code and msg are read. data stays untyped.
                BaseBean bean = new Gson().fromJson(o.toString(), BaseBean.class);
                if ("0".equals(bean.getCode())) {
                    Toast.makeText(ComplainActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    // Closes the form only on success. With an error code, the text stays so the
                    // user can send again.
                    finish();
                } else {
                    Toast.makeText(ComplainActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object o) {

            }
        }, "post", initParams(content), getPath());
    }
}
