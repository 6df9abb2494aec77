/*
 * Opens the mine tab from the avatar, waits for the nickname from the server, and checks the
 * screen each row starts. It then cycles the activity through pause, resume and destroy while
 * holding server's monitor.
 */
package com.welverex.majiabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.welverex.majiabao.home.activity.MainActivity;
import com.welverex.majiabao.mine.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MineTest extends AppTestBase {

    /** the avatar shows my profile from the server; its six rows open their screens; an answer after the screen closed. */
    @Test
    public void avatarShowsMyProfileAndRowsOpenScreens() {
        // The controller is kept so the lifecycle can be driven at the end.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        click(main.getWindow().getDecorView(), R.id.img_user_head);
        Fragment mine = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(mine instanceof MineFragment && mine.isVisible());
        View view = mine.getView();
        TextView name = view.findViewById(R.id.tv_nickname);
        waitFor(() -> "小鹿".contentEquals(name.getText()));
        // rows and screens are parallel arrays: rows[i] must start screens[i], given without the
        // "com.welverex." prefix.
        int[] rows = {R.id.ll_my_share, R.id.ll_my_setting, R.id.tv_mine_update, R.id.ll_my_photo, R.id.ll_my_help,
                R.id.ll_mine_feedbank};
        String[] screens = {"majiabao.moments.activity.MineMomentActivity", "majiabao.setting.activity.VestSettingActivity",
                "majiabao.setting.activity.VestUpdateActivity", "sns.activity.MyPhotoActivity",
                "majiabao.mine.activity.HelpActivityMj", "sns.activity.FeedbackActivity"};
        for (int i = 0; i < rows.length; i++) {
            click(view, rows[i]);
            assertEquals("com.welverex." + screens[i], nextStarted(main));
        }
        // While this block holds server's monitor, any server code that synchronizes on it waits,
        // so such replies can only arrive after the screen is destroyed.
        synchronized (server) {
            c.pause().resume();
            c.pause().stop().destroy();
        }
        // The condition holds at once; this lets waitFor run one more pass after the screen is
        // gone, and the test passes if nothing throws.
        waitFor(() -> true);
    }
}
