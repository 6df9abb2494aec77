/*
 * Collects an invitation to publish: a type chosen by two toggle labels, free text content and two
 * date-times picked into text views. The publish button checks that the content, start time and
 * end time are non-empty, in that order, and then sends them with the type to the add endpoint. On
 * a code of "0" it posts an event on the default EventBus and closes. The text views themselves
 * hold the picked times, so initParams reads every value from the screen at send time.
 */
package com.welverex.majiabao.home.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DateTimePicker;

import com.common.sns.http.HttpClient;
import com.common.sns.bean.BaseBean;
import com.common.sns.callback.HttpCallback;
import com.google.gson.Gson;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ReleaseInvitationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_back;
    private TextView tv_intype_0, tv_intype_1;
    private EditText edt_yy_content;
    private TextView tv_activity_time;
    private TextView tv_end_time;
    /**
     * Either "0" or "1", set by the two labels, and "0" if neither is tapped.
     */
    private String invite_type = "0";
    private Button btn_release_invitation;


    @Override
    public int initContentView() {
        return R.layout.activity_release_invitation;
    }


    @Override
    public void initView() {
        super.initView();
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tv_intype_0 = findViewById(R.id.tv_intype_0);
        tv_intype_1 = findViewById(R.id.tv_intype_1);
        tv_intype_0.setOnClickListener(this);
        tv_intype_1.setOnClickListener(this);
        edt_yy_content = findViewById(R.id.edt_yy_content);
        tv_activity_time = findViewById(R.id.tv_activity_time);
        tv_activity_time.setOnClickListener(this);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_end_time.setOnClickListener(this);
        btn_release_invitation = findViewById(R.id.btn_release_invitation);
        btn_release_invitation.setOnClickListener(this);

    }

    @Override
    public void initData() {
        super.initData();

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.tv_intype_0) {
            // Each label highlights itself and dims the other, so after a tap only one appears
            // chosen.
            invite_type = "0";
            tv_intype_0.setTextColor(getResources().getColor(R.color.color_6033F0));
            tv_intype_0.setBackgroundResource(R.drawable.bg_mine_text);
            tv_intype_1.setTextColor(getResources().getColor(R.color.mj_color_c999999));
            tv_intype_1.setBackgroundResource(R.drawable.bg_rap_next);
        } else if (v.getId() == R.id.tv_intype_1) {
            invite_type = "1";
            tv_intype_1.setTextColor(getResources().getColor(R.color.color_6033F0));
            tv_intype_1.setBackgroundResource(R.drawable.bg_mine_text);
            tv_intype_0.setTextColor(getResources().getColor(R.color.mj_color_c999999));
            tv_intype_0.setBackgroundResource(R.drawable.bg_rap_next);
        } else if (v.getId() == R.id.tv_activity_time) {
            onYearMonthDayTimePicker(tv_activity_time);
        } else if (v.getId() == R.id.tv_end_time) {
            onYearMonthDayTimePicker(tv_end_time);
        } else if (v.getId() == R.id.btn_release_invitation) {
            // Only emptiness is tested; the first empty field in this order gets a toast, and no
            // request is sent.
            if (TextUtils.isEmpty(edt_yy_content.getText())) {
                Toast.makeText(this, "请输入活动内容", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(tv_activity_time.getText())) {
                Toast.makeText(this, "请选择活动创建时间", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(tv_end_time.getText())) {
                Toast.makeText(this, "请选择报名截止时间", Toast.LENGTH_SHORT).show();
            } else
                releaseActivity();
        }

    }


    private void onYearMonthDayTimePicker(TextView textView) {
        // The picked value goes into the view passed in, which is where initParams later reads it,
        // so one picker method serves both time fields.
        DateTimePicker picker = new DateTimePicker(this, 3);
        picker.setDateRangeStart(2020, 6, 1);
        picker.setDateRangeEnd(2025, 11, 11);
        picker.setTimeRangeStart(0, 0);
        picker.setTimeRangeEnd(23, 59);
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                // The values are joined as year-month-day hour:minute; for example 2021, 03, 05,
                // 14, 07 gives "2021-03-05 14:07".
                textView.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
            }
        });
        picker.show();
    }


    public void releaseActivity() {

        // Sent as a GET with a map built at call time; a code other than "0" shows the server's
        // message and keeps the form open.
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                BaseBean<String> baseBean = gson.fromJson((String) result, BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(ReleaseInvitationActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    // The Integer is posted before finish, so any screen subscribed to the default
                    // bus receives it as this one closes.
                    EventBus.getDefault().post(10086);
                    finish();
                } else {
                    Toast.makeText(ReleaseInvitationActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object result) {
                // A transport failure keeps the form filled, so the user can press publish again.
                Toast.makeText(ReleaseInvitationActivity.this, "发布失败", Toast.LENGTH_SHORT).show();

            }
        }, "get", initParams(), "api/third.Invite/add");


    }

    /**
     * start_time and end_time carry the picker's text unchanged, and content is sent as typed.
     */
    private HashMap<String, String> initParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("invite_type", invite_type);
        params.put("content", edt_yy_content.getText().toString());
        params.put("start_time", tv_activity_time.getText().toString());
        params.put("end_time", tv_end_time.getText().toString());
        return params;
    }

}
