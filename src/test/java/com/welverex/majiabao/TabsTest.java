/*
 * Tests of MainActivity's tab bar. Each tab button and the avatar should leave exactly one
 * fragment in R.id.content not hidden, and pressing back twice should go to the launcher. A
 * recreated activity should not show restored fragments on top of new ones, and the pushed code
 * 147258369 should reload the avatar from preferences. visible counts the non-hidden fragments in
 * that container, and shown returns the first one's class.
 */
package com.welverex.majiabao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.common.sns.utils.PreferenceUtil;
import com.welverex.majiabao.chat.fragment.XlMessageListFragment;
import com.welverex.majiabao.home.activity.MainActivity;
import com.welverex.majiabao.home.fragment.*;
import com.welverex.majiabao.mine.fragment.MineFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TabsTest extends AppTestBase {

    /**
     * A count above 1 means fragments are shown over each other.
     */
    private static long visible(MainActivity a) {
        return a.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.content && !f.isHidden()).count();
    }

    /**
     * Returns the first non-hidden fragment in R.id.content in fragment manager order, or null if
     * every one is hidden.
     */
    private static Class<?> shown(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content && !f.isHidden()) return f.getClass();
        }
        return null;
    }

    /** each tab and the avatar show their fragment, the open tab's label stands out; back twice goes to the launcher. */
    @Test
    public void tabsSwitchAndBackTwiceGoesHome() {
        MainActivity a = launch(MainActivity.class, new Intent());
        View root = a.getWindow().getDecorView();
        // Ends on message_rb a second time, after the avatar, so a tab shown before must be shown
        // again.
        int[] ids = {R.id.home_rb, R.id.recommend_rb, R.id.hot_rb, R.id.message_rb, R.id.img_user_head, R.id.message_rb};
        Class<?>[] want = {MeetFragment.class, PondFragment.class, HomeFragment.class, XlMessageListFragment.class,
                MineFragment.class, XlMessageListFragment.class};
        for (int i = 0; i < ids.length; i++) {
            click(root, ids[i]);
            assertEquals(want[i], shown(a));
        }
        // Moving off home_rb must change its text colour against the selected recommend_rb.
        click(root, R.id.recommend_rb);
        assertNotEquals(((TextView) root.findViewById(R.id.home_rb)).getCurrentTextColor(),
                ((TextView) root.findViewById(R.id.recommend_rb)).getCurrentTextColor());
        // The first back press only shows the toast 再按一次将回到桌面; the second starts an intent in the
        // HOME category.
        a.onBackPressed();
        assertEquals("再按一次将回到桌面", toast());
        a.onBackPressed();
        assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // After recreate the activity must show one fragment, and still one after switching tabs,
        // so restored fragments are not stacked under new ones.
        a = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals(1, visible(a));
        click(a.getWindow().getDecorView(), R.id.hot_rb);
        click(a.getWindow().getDecorView(), R.id.home_rb);
        assertEquals(MeetFragment.class, shown(a));
        assertEquals(1, visible(a));
    }

    /** the pushed code 147258369 reloads the avatar from user_avator; another code does not. */
    @Test
    public void avatarPushReloadsAvatar() {
        launch(MainActivity.class, new Intent());
        // Waits for the socket and a stored user_uid before touching the avatar preference.
        waitFor(() -> server.openSockets() > 0 && !PreferenceUtil.getInstance().getString("user_uid", "").isEmpty());
        String img = System.getProperty("base_url") + "img/";
        PreferenceUtil.getInstance().putString("user_avator", img + "a.png");
        // Posts Integer 1 on EventBus while a.png is stored; since a.png must never be fetched,
        // this event must not reload the avatar.
        EventBus.getDefault().post(1);
        PreferenceUtil.getInstance().putString("user_avator", img + "b.png");
        // The avatar code is pushed only after b.png is stored, so GET /img/b.png proves the
        // reload reads the preference at push time.
        server.push("147258369");
        waitFor(() -> server.received().contains("GET /img/b.png"));
        assertFalse(server.received().contains("GET /img/a.png"));
    }
}
