/*
 * Shows and edits the signed-in user's avatar, nickname and signature. initData first paints the
 * cached user_avator preference, then getUserInfo fetches the profile and overwrites all three
 * views. A nickname or signature tap opens an input dialog whose text goes to updateInfo. An
 * avatar tap opens the picker for one image, uploads it through OssUtil and hands the resulting
 * URL to updateInfo. updateInfo posts the field and value, and it changes a view only after the
 * server answers with code "0".
 */
package com.welverex.majiabao.setting.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.bumptech.glide.Glide;
import com.common.sns.callback.HttpCallback;
import com.common.sns.http.HttpClient;
import com.common.sns.listener.OssUploadCallback;
import com.common.sns.utils.OssUtil;
import com.common.sns.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.chat.bean.UserInfoBean;
import com.welverex.majiabao.utils.PicAndVideoUtils;
import com.welverex.majiabao.view.BaseDialog;
import com.welverex.majiabao.view.CircleImageView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Edits my avatar, nickname and signature. Each change is saved with api/User.Info/update
 * (field, value) and shown once the server answers "0"; the server then pushes 147258369 over the
 * socket so the main screen reloads the avatar.
 */
public class VestUpdateActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private TextView tv_nickname, tv_sign;
    private CircleImageView img_head;
    /**
     * Created in initData and reused for both edit dialogs.
     */
    private BaseDialog dialog;
    /**
     * Created in initData, and read only when a picked image is uploaded.
     */
    private OssUtil ossUtil;

    @Override
    public int initContentView() {
        return R.layout.activity_vest_update;
    }

    @Override
    public void initView() {
        super.initView();
        img_back = findViewById(R.id.img_back);
        img_head = findViewById(R.id.img_head);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_sign = findViewById(R.id.tv_sign);
    }

    @Override
    public void initData() {
        super.initData();
        // dialog and ossUtil are built before any click listener is set, so no click can reach a
        // null field.
        dialog = new BaseDialog(this);
        ossUtil = new OssUtil();
        img_back.setOnClickListener(this);
        img_head.setOnClickListener(this);
        tv_nickname.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
        // The cached URL is shown at once so the header is not blank while getUserInfo runs. The
        // server's avatar replaces it on a "0" reply.
        String avator = PreferenceUtil.getInstance().getString("user_avator", "");
        Glide.with(this).load(avator).into(img_head);
        getUserInfo();
    }

    /**
     * An empty to_uid asks the server for the signed-in user.
     */
    private void getUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", "");
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                // BaseBean<UserInfoBean> rather than raw maps.
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                // The response arrives as Object and is cast to String. Any other type would throw
                // ClassCastException here.
                BaseBean<UserInfoBean> baseBean = new Gson().fromJson((String) o, type);
                // A "0" code with null data also falls to the else branch and shows the server's
                // msg.
                if ("0".equals(baseBean.getCode()) && baseBean.getData() != null) {
                    UserInfoBean bean = baseBean.getData();
                    Glide.with(VestUpdateActivity.this).load(bean.getAvatar()).into(img_head);
                    tv_nickname.setText(bean.getNickname());
                    tv_sign.setText(bean.getText_signature());
                } else {
                    Toast.makeText(VestUpdateActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object o) {

            }
        }, "post", params, "api/User.Info/getInfo");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.tv_nickname) {
            dialog.showUpdateDialog("请输入昵称", 10, new BaseDialog.UpdateListener() {
                @Override
                public void getMessage(String message) {
                    // Whitespace-only input is rejected inside updateInfo before any request is
                    // sent.
                    updateInfo("nickname", message);
                }
            });
        } else if (v.getId() == R.id.tv_sign) {
            dialog.showUpdateDialog("请输入个性签名", 30, new BaseDialog.UpdateListener() {
                @Override
                public void getMessage(String message) {
                    updateInfo("text_signature", message);
                }
            });
        } else if (v.getId() == R.id.img_head) {
            // The limit of 1 means only the first result is ever used. The selection comes back
            // through callBack, not onActivityResult.
            PicAndVideoUtils.getInstance().customMultiSelectPic(this, 1, callBack);
        }
    }

    /**
     * The field initialiser runs at construction, before initData. It reads ossUtil only when
     * invoked, which happens after a tap.
     */
    private PicAndVideoUtils.MultiCallBack callBack = new PicAndVideoUtils.MultiCallBack() {
        @Override
        public void callBack(ImageMultipleResultEvent event) {
            List<MediaBean> data = event.getResult();
            // When the picker returns no list, or an empty one, nothing is uploaded and no loading
            // dialog appears.
            if (data == null || data.isEmpty()) {
                return;
            }
            // The full-size file is used only when the user chose original; otherwise the small
            // thumbnail path is used.
            String path = event.isOriginal() ? data.get(0).getOriginalPath() : data.get(0).getThumbnailSmallPath();
            // The loading dialog is hidden in both upload outcomes, so it does not outlive the
            // request.
            showLoadingDialog();
            // The callbacks arrive off the main thread; the request and the views go back to it.
            ossUtil.upload(path, new OssUploadCallback() {
                @Override
                public void onSuccess(Object request, Object result, String objectKey) {
                    // final so the Runnable below can capture the URL built from the uploaded
                    // object's key.
                    final String url = ossUtil.getUrl(objectKey);
                    hideLoadingDialog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateInfo("avatar", url);
                        }
                    });
                }

                @Override
                public void onFailure(Object request, ClientException clientException, ServiceException serviceException) {
                    hideLoadingDialog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VestUpdateActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    };

    /**
     * Saves one field. On "0" the new value is shown (and a new avatar is kept as user_avator);
     * any other code shows the server's msg and leaves the screen as it was.
     */
    private void updateInfo(final String field, final String value) {
        // value.trim() throws on null, so callers must pass a non-null string. Blank text stops
        // here without a request.
        if (TextUtils.isEmpty(value.trim())) {
            Toast.makeText(this, "内容为空", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("field", field);
        // The untrimmed value is sent and later displayed, so leading and trailing spaces are
        // kept.
        params.put("value", value);
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                // Parsed as the library's plain BaseBean, not the generic one used for getInfo,
                // because only code and msg are read.
                com.common.sns.bean.BaseBean baseBean = new Gson().fromJson((String) o, com.common.sns.bean.BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    // field picks the view to change. It must match the strings passed from
                    // onClick and the upload callback, or nothing updates.
                    if ("nickname".equals(field)) {
                        tv_nickname.setText(value);
                    } else if ("text_signature".equals(field)) {
                        tv_sign.setText(value);
                    } else if ("avatar".equals(field)) {
                        // Storing the URL lets initData show the new avatar at once the next time
                        // this screen opens.
                        PreferenceUtil.getInstance().putString("user_avator", value);
                        Glide.with(VestUpdateActivity.this).load(value).into(img_head);
                    }
                    Toast.makeText(VestUpdateActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VestUpdateActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object o) {
                // A network failure leaves every view as it was.
                Toast.makeText(VestUpdateActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
            }
        }, "post", params, "api/User.Info/update");
    }
}
