/*
 * Runs a bottom-tab screen: a radio group and a separate avatar view pick which fragment fills the
 * content frame. Tab fragments are created on first use and kept in fields, and currentFragment
 * records the one on screen. A switch hides that fragment and shows the target, adding it to the
 * frame only the first time. switchFragment depends on the manager and the first current fragment
 * that initFragment sets, so it does nothing before that. The activity also registers with the
 * websocket helper, fetches the user's profile into UserInfoUtils, reloads the avatar when a
 * matching integer event arrives, and handles back presses with a two-press timer.
 */
package com.welverex.majiabao.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.common.sns.http.HttpClient;
import com.common.sns.callback.HttpCallback;
import com.common.sns.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.base.BaseFragment;
import com.welverex.majiabao.chat.bean.UserInfoBean;
import com.welverex.majiabao.chat.fragment.XlMessageListFragment;
import com.welverex.majiabao.home.fragment.HomeFragment;
import com.welverex.majiabao.home.fragment.MeetFragment;
import com.welverex.majiabao.home.fragment.PondFragment;
import com.welverex.majiabao.mine.fragment.MineFragment;
import com.welverex.majiabao.socket.RxWebSocketUtils;
import com.welverex.majiabao.utils.PermissionUtils;
import com.welverex.majiabao.utils.UserInfoUtils;
import com.welverex.majiabao.view.CircleImageView;
import com.welverex.majiabao.view.XRadioGroup;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {


    FrameLayout content;
    RadioButton mMy_rb;
    RadioButton mMessage_rb;
    XRadioGroup radioGroup;
    /**
     * Time in milliseconds of the last back press that showed the toast. Its starting value of 0
     * means the first press always falls outside the 2000 ms window.
     */
    private long exitTime = 0;
    /**
     * view_mine_bg is visible only while the avatar-selected page shows, and every radio branch
     * that switches tabs hides it again.
     */
    View view_mine_bg, bottom_bg_view;
    private CircleImageView img_user_head;
    private PermissionUtils permissionUtils;

    @Override
    public int initContentView() {
        return R.layout.activity_main_mj;
    }

    @Override
    public void initView() {
        super.initView();
        bindViews();
        initFragment();
        // Both callbacks are empty, so the screen carries on the same way whether storage
        // permission is granted or refused.
        permissionUtils = new PermissionUtils(MainActivity.this);
        permissionUtils.applyStoragePermission(new PermissionUtils.PermissionCallBack() {
            @Override
            public void success() {

            }

            @Override
            public void fail() {

            }
        });
    }

    private PondFragment pondFragment;
    private HomeFragment homeFragment;
    private XlMessageListFragment xlMessageListFragment;
    private MineFragment mineFragment;
    private MeetFragment meetFragment;


    /**
     * Posts to_uid to the profile endpoint and parses the reply as a BaseBean of UserInfoBean.
     * Only code "0" stores the data in UserInfoUtils. Other codes and transport failures leave the
     * stored profile as it was. The cast means the callback must deliver a String.
     */
    private void getUserInfo() {

        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                BaseBean<UserInfoBean> commonResult = gson.fromJson((String) o, type);
                if ("0".equals(commonResult.getCode())) {
                    UserInfoBean userInfoBean = commonResult.getData();
                    UserInfoUtils.getInstance().saveUserInfo(userInfoBean);
                }

            }

            @Override
            public void onFail(Object o) {

            }
        }, "post", initParams(), "api/User.Info/getInfo");

    }

    private HashMap<String, String> initParams() {
        // With no stored user_uid, the request is still sent, with an empty to_uid.
        String uid = PreferenceUtil.getInstance().getString("user_uid", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", uid);
        return params;
    }


    @Override
    public void initData() {
        super.initData();
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        String avator = PreferenceUtil.getInstance().getString("user_avator", "");
        // The avatar URL comes from preferences, and the logo placeholder shows until Glide
        // finishes loading.
        Glide.with(MainActivity.this).load(avator).placeholder(R.mipmap.logo).into(img_user_head);
        img_user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the group leaves no tab button selected while the avatar's page is
                // shown, so the avatar acts as an extra tab.
                radioGroup.clearCheck();
                view_mine_bg.setVisibility(View.VISIBLE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                switchFragment(mineFragment);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the websocket link lasts as long as this
        // activity.
        RxWebSocketUtils.getInstance().register(this);
        getUserInfo();
    }

    @Override
    public void onBackPressed() {
        // super is never called, so Back never finishes this activity; it only runs the exit
        // timer.
        backHome();
    }

    /**
     * Each branch creates its fragment on first use, switches to it, sets the system UI flags and
     * hides the mine background. The pond tab uses a light status bar instead of fullscreen, so
     * its status bar stays visible with dark icons. The my_rb branch does nothing.
     */
    private XRadioGroup.OnCheckedChangeListener onCheckedChangeListener = new XRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(XRadioGroup xRadioGroup, int checkId) {
            if (checkId == R.id.home_rb) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                if (meetFragment == null) {
                    meetFragment = new MeetFragment();
                }
                switchFragment(meetFragment);
                view_mine_bg.setVisibility(View.GONE);
            } else if (checkId == R.id.recommend_rb) {
                if (pondFragment == null) {
                    pondFragment = new PondFragment();
                }
                switchFragment(pondFragment);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                );
                view_mine_bg.setVisibility(View.GONE);
            } else if (checkId == R.id.hot_rb) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                switchFragment(homeFragment);
                view_mine_bg.setVisibility(View.GONE);
            } else if (checkId == R.id.message_rb) {
                if (xlMessageListFragment == null) {
                    xlMessageListFragment = new XlMessageListFragment();
                    // showAsFragment(true) is set once, before the fragment is first attached.
                    xlMessageListFragment.showAsFragment(true);
                }
                switchFragment(xlMessageListFragment);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                view_mine_bg.setVisibility(View.GONE);
            } else if (checkId == R.id.my_rb) {
            }
        }
    };


    public void backHome() {
        // Example: with exitTime 0, a press at t=10000 gives 10000 > 2000, so the toast shows and
        // exitTime becomes 10000. A press at 11500 gives 1500 and opens the home screen. A press
        // at 12500 instead gives 2500, which shows the toast again and resets the timer.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次将回到桌面", Toast.LENGTH_LONG).show();
            exitTime = System.currentTimeMillis();
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // FLAG_ACTIVITY_NEW_TASK is needed to launch the launcher; this activity stays in its
            // task and is not finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    private void bindViews() {
        content = findViewById(R.id.content);
        bottom_bg_view = findViewById(R.id.bottom_bg_view);
        radioGroup = findViewById(R.id.bottom_rg);
        mMessage_rb = findViewById(R.id.message_rb);
        mMy_rb = findViewById(R.id.my_rb);
        view_mine_bg = findViewById(R.id.view_mine_bg);
        img_user_head = findViewById(R.id.img_user_head);
        // Hidden at start because the first fragment shown is the home fragment, not the avatar's
        // page.
        view_mine_bg.setVisibility(View.GONE);
    }


    /**
     * Set by initFragment and updated only inside a started transaction, so it always names the
     * fragment last shown.
     */
    private BaseFragment currentFragment;

    private void switchFragment(BaseFragment targetFragment) {
        // Does nothing when either fragment is null or the target is already current, so tapping
        // the active tab again starts no transaction.
        if (currentFragment != null && targetFragment != null && currentFragment != targetFragment) {
            transaction = manager.beginTransaction();
            if (transaction != null) {
                // The first visit adds the fragment to the content frame, and later visits only
                // show it, so fragment views and state survive switches.
                if (!targetFragment.isAdded()) {
                    // commitAllowingStateLoss avoids an exception when a switch happens after the
                    // state was saved, but such a change may be lost if the activity is restored.
                    transaction.hide(currentFragment).add(R.id.content, targetFragment).show(targetFragment).commitAllowingStateLoss();
                } else {
                    transaction.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
                }
                currentFragment = targetFragment;
            }
        }
    }

    private FragmentManager manager;
    private FragmentTransaction transaction;

    private void initFragment() {
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        // After a recreation the manager has restored the earlier tabs; they are removed, as no
        // field tracks them.
        for (Fragment restored : manager.getFragments()) {
            if (restored instanceof BaseFragment) transaction.remove(restored);
        }
        // The hot_rb branch reuses this same instance, because homeFragment is already non-null
        // when it runs.
        homeFragment = new HomeFragment();
        transaction.add(R.id.content, homeFragment).show(homeFragment);
        transaction.commitAllowingStateLoss();
        currentFragment = homeFragment;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxWebSocketUtils.getInstance().unregister();
    }


    /**
     * Receives Integer events on the main thread. Only an exact match with this code reloads the
     * avatar from preferences, and no placeholder is used here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushHead(Integer code) {
        if (code == 147258369) {
            String avator = PreferenceUtil.getInstance().getString("user_avator", "");
            Glide.with(MainActivity.this).load(avator).into(img_user_head);
        }
    }

}
