/*
 * Three single-screen checks: the settings row that opens my follows, the help text, and the photo
 * viewer's start page and counter.
 */
package com.welverex.majiabao;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.welverex.majiabao.mine.activity.HelpActivityMj;
import com.welverex.majiabao.mine.activity.VestMyFollowActivity;
import com.welverex.majiabao.moments.activity.PhotoSquareActivity;
import com.welverex.majiabao.setting.activity.VestSettingActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsTest extends AppTestBase {

    /** the settings row opens my follows. */
    @Test
    public void settingRowOpensMyFollows() {
        Activity a = launch(VestSettingActivity.class, new Intent());
        click(a.getWindow().getDecorView(), R.id.tv_my_follow);
        // nextStarted from the base class is compared with a class name.
        assertEquals(VestMyFollowActivity.class.getName(), nextStarted(a));
    }

    /** the help screen shows its help text. */
    @Test
    public void helpShowsText() {
        Activity a = launch(HelpActivityMj.class, new Intent());
        assertEquals(a.getString(R.string.chat_help_text), ((TextView) a.findViewById(R.id.tv_help)).getText().toString());
    }

    /** the photo viewer opens at the given position. */
    @Test
    public void viewerOpensAtPosition() {
        Activity a = launch(PhotoSquareActivity.class, new Intent().putExtra("position", 1)
                .putStringArrayListExtra("photo_urls", new ArrayList<>(Arrays.asList("a.png", "b.png", "c.png"))));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_photo)).getCurrentItem());
        // The counter shows the position plus one over the list size, so position 1 of three
        // photos reads 2/3.
        assertEquals("2/3", ((TextView) a.findViewById(R.id.tv_position)).getText().toString());
    }
}
