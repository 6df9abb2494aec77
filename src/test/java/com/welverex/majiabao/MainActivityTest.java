/*
 * Resolves the app's launcher intent from the package manager and starts MainActivity with it. It
 * then waits for the signed-in user to be saved in PreferenceUtil and checks that the home
 * fragment is shown.
 */
package com.welverex.majiabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.common.sns.utils.PreferenceUtil;
import com.welverex.majiabao.home.activity.MainActivity;
import com.welverex.majiabao.home.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestBase {

    /** the launcher intent opens MainActivity; the signed-in user is fetched and saved. */
    @Test
    public void startFetchesAndSavesTheUser() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertNotNull(activity.findViewById(R.id.img_user_head));
        // user_uid stays empty until the user fetch has saved it, so the test waits for a
        // non-empty value.
        waitFor(() -> !PreferenceUtil.getInstance().getString("user_uid", "").isEmpty());
        assertEquals("1001", PreferenceUtil.getInstance().getString("user_uid", ""));
        // The saved avatar must be a URL on the local test server.
        assertTrue(PreferenceUtil.getInstance().getString("user_avator", "").startsWith("http://127.0.0.1"));
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(shown instanceof HomeFragment);
    }
}
