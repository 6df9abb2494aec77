/*
 * Shows the signed-in user's profile header and a menu of links to other screens. initView
 * inflates the layout and finds the views, and initData needs those views, so it must run after
 * initView. initData wires the click listeners and fetches the profile, and onResume fetches it
 * again so the header is reloaded each time the fragment resumes. The fetch sends the stored uid,
 * caches the returned user through UserInfoUtils and fills the header. onClick maps each menu row
 * to the screen it opens.
 */
package com.welverex.majiabao.mine.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.sns.bean.BaseBean;
import com.common.sns.callback.HttpCallback;
import com.common.sns.http.HttpClient;
import com.common.sns.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseFragment;
import com.welverex.majiabao.chat.bean.UserInfoBean;
import com.welverex.majiabao.mine.activity.HelpActivityMj;
import com.welverex.majiabao.moments.activity.MineMomentActivity;
import com.welverex.majiabao.setting.activity.VestSettingActivity;
import com.welverex.majiabao.setting.activity.VestUpdateActivity;
import com.welverex.majiabao.utils.UserInfoUtils;
import com.welverex.majiabao.view.BaseDialog;
import com.welverex.majiabao.view.CircleImageView;

import java.util.HashMap;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view built by initView; every view field below is looked up inside it.
     */
    private View view;
    private TextView tv_age,tv_nickname,tv_mine_update,tv_sign;
    private CircleImageView img_head;
    private ImageView img_sex;
    private BaseDialog dialog;

    /**
     * Menu rows; each gets this fragment as click listener in initData and is told apart by its id
     * in onClick.
     */
    private LinearLayout ll_my_share, ll_my_setting, ll_my_photo, ll_my_help, ll_mine_feedbank;
    private BaseActivity activity;

    @Override
    protected View initView() {
        // Inflated with a null parent, so the root's layout_ attributes from XML are dropped and
        // the container supplies its own layout params.
        view = View.inflate(getActivity(), R.layout.fragment_mine_mj, null);

        img_head = view.findViewById(R.id.img_head);
        tv_nickname = view.findViewById(R.id.tv_nickname);
        img_sex = view.findViewById(R.id.img_sex);
        tv_age = view.findViewById(R.id.tv_age);
        ll_my_share = view.findViewById(R.id.ll_my_share);
        ll_my_setting = view.findViewById(R.id.ll_my_setting);
        tv_sign = view.findViewById(R.id.tv_sign);
        tv_mine_update = view.findViewById(R.id.tv_mine_update);
        ll_my_photo = view.findViewById(R.id.ll_my_photo);
        ll_my_help = view.findViewById(R.id.ll_my_help);
        ll_mine_feedbank = view.findViewById(R.id.ll_mine_feedbank);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initData() {
        ll_my_share.setOnClickListener(this);
        ll_my_setting.setOnClickListener(this);
        tv_mine_update.setOnClickListener(this);
        ll_my_photo.setOnClickListener(this);
        ll_my_help.setOnClickListener(this);
        ll_mine_feedbank.setOnClickListener(this);
          activity = (BaseActivity) getActivity();
        dialog = new BaseDialog(getContext());
        // First load right after the listeners are set; onResume loads again, so the profile may
        // be requested twice when the fragment first appears.
        getUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        getUserInfo();
    }

    /**
     * Posts to api/User.Info/getInfo. Only code "0" saves the user through UserInfoUtils and fills
     * the header views (while attached); any other code and onFail leave the views as they were.
     */
    private void getUserInfo() {
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();
                // The TypeToken keeps the generic argument, so Gson builds data as a UserInfoBean
                // instead of a generic map; response must be the raw JSON string.
                BaseBean<UserInfoBean> baseBean = gson.fromJson(((String) response), new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType());
                if ("0".equals(baseBean.getCode())) {
                    final UserInfoBean userInfoBean = baseBean.getData();
                    // Saved before the attachment check below, so the cache is updated even when
                    // nothing can be shown.
                    UserInfoUtils.getInstance().saveUserInfo(userInfoBean);
                    // Detached (its screen closed before the answer came), there is nothing to show.
                    if (getContext() == null) {
                        return;
                    }
                    Glide.with(getContext()).load(userInfoBean.getAvatar()).into(img_head);
                    tv_nickname.setText(userInfoBean.getNickname());
                    tv_age.setText(userInfoBean.getAge());
                    tv_sign.setText(userInfoBean.getText_signature());
                    // Only "1" gives the male icon; null or any other value shows the female one.
                    if (TextUtils.equals(userInfoBean.getSex(), "1")) {
                        img_sex.setImageResource(R.mipmap.icon_sex_man);
                    } else {
                        img_sex.setImageResource(R.mipmap.icon_sex_woman);
                    }


                }
            }

            @Override
            public void onFail(Object response) {

            }
        }, "post", initParams(), "api/User.Info/getInfo");
    }

    /**
     * Builds the request body: to_uid is the uid stored under "user_uid", or an empty string when
     * none is stored; no other field is sent.
     */
    private HashMap<String, String> initParams() {
        String uid = PreferenceUtil.getInstance().getString("user_uid", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid",uid);
        return params;
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by id; a click from any other view does nothing.
        if (v.getId() == R.id.ll_my_share) {
            startActivity(new Intent(getActivity(), MineMomentActivity.class));
        } else if (v.getId() == R.id.ll_my_setting) {
            startActivity(new Intent(getActivity(), VestSettingActivity.class));
        } else if (v.getId() == R.id.tv_mine_update) {
            startActivity(new Intent(getActivity(), VestUpdateActivity.class));
        } else if (v.getId() == R.id.ll_my_photo) {
            // Started by class name rather than by class literal. ComponentName built with a
            // Context takes this app's package, so the activity must be declared in this app's
            // manifest under that name, or startActivity throws ActivityNotFoundException.
            ComponentName componentName = new ComponentName(getActivity(), "com.welverex.sns.activity.MyPhotoActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_my_help) {
            startActivity(new Intent(getActivity(), HelpActivityMj.class));
        } else if (v.getId() == R.id.ll_mine_feedbank) {
            // Same name-based launch as the photo row, with the same manifest requirement.
            ComponentName componentName = new ComponentName(getActivity(), "com.welverex.sns.activity.FeedbackActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            startActivity(intent);
        }
    }

}
