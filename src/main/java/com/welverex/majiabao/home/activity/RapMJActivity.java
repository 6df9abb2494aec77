/*
 * Drives a record-and-publish screen: a rand request fills a title, content and prompt id, and the
 * first button toggles between starting and stopping an audio recorder. The recorder's onStop
 * callback keeps the file path and uploads the file to OSS, keeping the returned URL. After a
 * stop, the finished panel lets the user play back the local file, delete it and return to the
 * record panel, or publish the id, URL and seconds to the add endpoint. The state, file path, URL
 * and seconds fields are shared by the click handler and the recorder and network callbacks.
 * initData relies on the views that initView has already looked up.
 */
package com.welverex.majiabao.home.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.common.sns.http.HttpClient;
import com.common.sns.bean.BaseBean;
import com.common.sns.callback.HttpCallback;
import com.common.sns.listener.OssUploadCallback;
import com.common.sns.utils.OssUtil;
import com.common.sns.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.mine.bean.RapRandBean;
import com.welverex.majiabao.utils.GameDialog;
import com.welverex.majiabao.utils.PermissionUtils;
import com.welverex.majiabao.voice.AudioPlayerUtil;
import com.welverex.majiabao.voice.AudioRecorderUtil;
import com.skyfishjy.library.RippleBackground;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;

public class RapMJActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 1 means ready to record and 2 means recording. Delete and a successful publish set it back to 1.
     */
    private int state = 1;
    private PermissionUtils permissionUtils;
    private RippleBackground pipplebg;
    private LinearLayout ll_rap_luzhi, ll_state_finish, ll_push_next;
    private TextView tv_title, tv_content;
    ImageView back_img;
    GameDialog dialog;
    /**
     * rapId is overwritten by each successful rand call; voiceUrl is cleared when each take starts
     * and set again only by a successful upload.
     */
    private String uid, rapId, voiceUrl;
    private String audioFilePath;
    /**
     * Base directory chosen by init; recordings go into its audio subfolder.
     */
    private String ROOT_PATH;
    private ImageView img_btn_one, img_btn_two, img_rap_del, img_rap_release;
    private AudioPlayerUtil player;
    private OssUtil ossUtil;
    AudioRecorderUtil audioRecorderUtil;
    public final static int VoiceSumTime = 59000;//最长录音时间（毫秒）
    /**
     * Whole seconds of the current take, set by onProgress from milliseconds and sent as rap_time.
     */
    long recordingTime;

    @Override
    public int initContentView() {
        return R.layout.activity_game_mj;
    }

    @Override
    public void initView() {
        super.initView();
        dialog = new GameDialog(this);
        back_img = findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        ll_push_next = findViewById(R.id.ll_push_next);
        ll_rap_luzhi = findViewById(R.id.ll_rap_luzhi);

        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);

        pipplebg = findViewById(R.id.pipplebg);
        img_btn_one = findViewById(R.id.img_btn_one);
        ll_state_finish = findViewById(R.id.ll_state_finish);
        img_rap_del = findViewById(R.id.img_rap_del);
        img_btn_two = findViewById(R.id.img_btn_two);
        img_rap_release = findViewById(R.id.img_rap_release);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("TAG", "RAPonDestroy");
        // Cancels the recorder, then stops playback; the player is created first if it is missing,
        // so that stop has an object to act on.
        audioRecorderUtil.cancel();
        if (player == null) {
            player = new AudioPlayerUtil();
        }
        player.stop();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_img) {
            finish();
        } else if (v.getId() == R.id.img_btn_one) {
            if (state == 1) {
                pipplebg.startRippleAnimation();
                // A new take has no uploaded clip until its own upload succeeds.
                voiceUrl = null;
//                录音
                audioRecorderUtil.start();
                img_btn_one.setImageResource(R.mipmap.icon_rap_ing);
                state = 2;
            } else if (state == 2) {
                // State stays 2 after the stop, and the record panel is hidden, so this branch is
                // not reached again until delete or a successful publish resets the state to 1.
                pipplebg.stopRippleAnimation();
                // 停止录音
                audioRecorderUtil.stop();
                ll_rap_luzhi.setVisibility(View.GONE);
                ll_state_finish.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.img_btn_two) {
            // Toggles playback; besides the tap here, playVoice's completion listener also
            // switches the icon back to start.
            if (player.isPlaying()) {
                player.stop();
                img_btn_two.setImageResource(R.mipmap.icon_rap_start);
            } else {
                playVoice();
                img_btn_two.setImageResource(R.mipmap.icon_rap_ing);
            }

        } else if (v.getId() == R.id.img_rap_del) {
            // Discards the take from the screen only: audioFilePath and voiceUrl keep their values
            // until the next take replaces them.
            player.stop();
            ll_rap_luzhi.setVisibility(View.VISIBLE);
            ll_state_finish.setVisibility(View.GONE);
            img_btn_one.setImageResource(R.mipmap.icon_rap_ly);
            state = 1;
        } else if (v.getId() == R.id.img_rap_release) {
            initReleaseRap();
        } else if (v.getId() == R.id.ll_push_next) {
            getRapRand();
        }
    }

    public void init(Context context) {
        try {
            // getExternalFilesDir can return null, and the resulting NullPointerException is
            // caught below.
            ROOT_PATH = context.getExternalFilesDir(null).getAbsolutePath();
        } catch (Exception e) {
            Log.e("dev", e.getMessage() + "");
            // Falls back to a package-named folder on mounted shared storage, else to internal
            // files.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getPackageName();
            } else {
                ROOT_PATH = context.getFilesDir().getAbsolutePath();
            }
        } catch (Throwable throwable) {
            ROOT_PATH = context.getFilesDir().getAbsolutePath();
        }
    }

    @Override
    public void initData() {
        super.initData();
        init(this);
        ossUtil = new OssUtil();
        player = new AudioPlayerUtil();
        permissionUtils = new PermissionUtils(this);
        // Both callbacks are empty, so the rest of initData runs whatever the permission outcome.
        permissionUtils.applyAudioPermission(new PermissionUtils.PermissionCallBack() {
            @Override
            public void success() {

            }

            @Override
            public void fail() {

            }
        });
        // Loads the first prompt and its id; publishing before this succeeds sends a null rap_id.
        getRapRand();
        uid = PreferenceUtil.getInstance().getString("user_uid", "");
        img_btn_one.setOnClickListener(this);
        img_btn_two.setOnClickListener(this);
        img_rap_del.setOnClickListener(this);
        img_rap_release.setOnClickListener(this);
        ll_push_next.setOnClickListener(this);
        // ROOT_PATH must already be set by init, or the path starts with "null".
        audioRecorderUtil = new AudioRecorderUtil(ROOT_PATH + File.separator + "audio");
        audioRecorderUtil.setOnAudioStatusUpdateListener(new AudioRecorderUtil.OnAudioStatusUpdateListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(double db, long time) {
                // Integer division truncates, so 59999 ms becomes 59.
                recordingTime = time / 1000;
                Log.e("TAG", "onProgress=" + recordingTime);
                // Past 59000 ms the take is stopped automatically, with the same panel switch as a
                // manual stop.
                if (time > VoiceSumTime) {
                    audioRecorderUtil.stop();
                    ll_rap_luzhi.setVisibility(View.GONE);
                    ll_state_finish.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e("TAG", "onError=" + e.toString());
            }

            @Override
            public void onCancel() {
                Log.e("TAG", "onCancel");
            }

            @Override
            public void onStop(String filePath) {
                Log.e("TAG", "onStop");
                audioFilePath = filePath;
                uploadAudioToOss();
            }

            private void uploadAudioToOss() {
                // The loading dialog covers the upload and is hidden by either callback.
                showLoadingDialog();
                ossUtil.upload(audioFilePath, new OssUploadCallback() {

                    @Override
                    public void onSuccess(Object request, Object result, String fileName) {
                        // The URL is set on the UI thread, and only on success. Until then,
                        // voiceUrl stays null, as the take's start left it.
                        hideLoadingDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                voiceUrl = ossUtil.getUrl(fileName);
                                Log.e("TAG", "voiceUrl " + voiceUrl);

                            }
                        });
                    }

                    @Override
                    public void onFailure(Object request, ClientException clientException, ServiceException serviceException) {
                        hideLoadingDialog();
                    }
                });
            }
        });
    }

    private void playVoice() {
        // Plays the local recording, not the uploaded URL, so no finished take means nothing to
        // play.
        if (TextUtils.isEmpty(audioFilePath)) {
            return;
        }
        if (player == null) {
            player = new AudioPlayerUtil();
        } else {
            // Stopping the current playback first keeps two plays from overlapping.
            player.stop();
        }
        player.start(audioFilePath, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets the play icon when the clip ends by itself.
                img_btn_two.setImageResource(R.mipmap.icon_rap_start);
            }

        });
    }

    private void initReleaseRap() {
        // rap_id comes from the last successful rand call, rap_url from this take's upload (null
        // if it failed), and rap_time in seconds from the last progress callback.
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("rap_id", rapId);
        params.put("rap_url", voiceUrl);
        params.put("rap_time", recordingTime);
        // Sent as a GET; only a code of "0" counts as published, and any other code shows the
        // server's message and keeps the finished panel.
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                hideLoadingDialog();
                Gson gson = new Gson();
                // Parsed with the raw BaseBean class, so only code and msg are read here.
                BaseBean<String> baseBean = gson.fromJson((String) result, BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(RapMJActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    // After success a new prompt is fetched and the screen returns to the record
                    // panel, the same reset as delete.
                    getRapRand();
                    player.stop();
                    ll_rap_luzhi.setVisibility(View.VISIBLE);
                    ll_state_finish.setVisibility(View.GONE);
                    img_btn_one.setImageResource(R.mipmap.icon_rap_ly);
                    state = 1;
                } else {
                    Toast.makeText(RapMJActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object result) {
                // A transport failure only hides the dialog; the take stays on the finished panel
                // so it can be sent again.
                hideLoadingDialog();
            }
        }, "get", params, "api/Third.rap/add");
    }

    private void getRapRand() {
        HashMap<String, String> params = new HashMap<>(3);
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                hideLoadingDialog();
                Gson gson = new Gson();
                // The TypeToken keeps the RapRandBean type argument, so Gson builds that class for
                // data instead of a map.
                Type type = new TypeToken<BaseBean<RapRandBean>>() {
                }.getType();
                BaseBean<RapRandBean> baseBean = gson.fromJson((String) result, type);
                // On any other code the previous prompt text and rapId stay in place.
                if ("0".equals(baseBean.getCode())) {
                    RapRandBean bean = baseBean.getData();
                    rapId = bean.getId();
                    tv_title.setText(bean.getTitle());
                    tv_content.setText(bean.getContent());

                }
            }

            @Override
            public void onFail(Object result) {
                hideLoadingDialog();
            }
        }, "post", params, "api/Third.rap/rand");
    }
}
