/*
 * Robolectric tests of the people screens against the shared fake server inherited from
 * AppTestBase: the Meet tab grid inside MainActivity, a person's page and the my-follows list.
 * Each test launches a screen and waits with waitFor until the expected requests are recorded and
 * rows are bound. It then clicks views and checks the intents started, the parameters the server
 * last received and the toasts shown. The helpers read bound rows by adapter position and pop
 * started intents one at a time, so the order in which they are used matters.
 */
package com.welverex.majiabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welverex.majiabao.home.activity.MainActivity;
import com.welverex.majiabao.home.adapter.MeetAdapter;
import com.welverex.majiabao.mine.activity.PersonDataActivity;
import com.welverex.majiabao.mine.activity.VestMyFollowActivity;
import com.welverex.majiabao.mine.adapter.MyPhotosAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.stream.Collectors;

public class PeopleTest extends AppTestBase {

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
     * throws unless the caller first waited for enough children, as each test does.
     */
    private static View row(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** A tile's avatar once loaded: Glide's fade-in on a late load would replace the hide animation. */
    private static Object head(RecyclerView rv, int i) {
        // getDrawable stays null until an image is set, which is what meet() polls before pressing
        // close.
        return ((ImageView) row(rv, i).findViewById(R.id.img_head)).getDrawable();
    }

    private static Intent next(Activity a) {
        // Each call takes the next intent off the shadow's queue, so two calls return successive
        // started activities, and null once none are left.
        return shadowOf(a).getNextStartedActivity();
    }

    private long count(String path) {
        // Entries are a method and a path, as the "GET /img/b.png" check in TabsTest shows, so a
        // suffix match counts calls to one endpoint whatever the method.
        return server.received().stream().filter(s -> s.endsWith(path)).count();
    }

    /** Meet tab grid of same-city users in both tile kinds; follow/unfollow, chat, open and hide two tiles;
     *  an answer after the screen closed. */
    @Test
    public void meet() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // home_rb is the tab that TabsTest shows brings up MeetFragment, which holds the rcy_city
        // grid read next.
        click(a.getWindow().getDecorView(), R.id.home_rb);
        RecyclerView rv = a.findViewById(R.id.rcy_city);
        MeetAdapter ad = (MeetAdapter) rv.getAdapter();
        // Waits for two list requests and three bound tiles; row() below needs positions 0 to 2
        // laid out.
        waitFor(() -> count("Citywide/lists") == 2 && rv.getChildCount() == 3);
        // The concatenated uids 1002, 1003 and 1005 pin the order of the server's answer in the
        // adapter.
        assertEquals("100210031005", ad.getData().get(0).getUid() + ad.getData().get(1).getUid() + ad.getData().get(2).getUid());
        // The third tile is the other tile kind, whose layout has no follow button at all.
        assertNull(row(rv, 2).findViewById(R.id.img_follow));
        // Tile 1 (uid 1003) starts followed: this click sends Attention/del and flips is_attention
        // to "0", and the next click sends Attention/add and sets it back to "1".
        click(row(rv, 1), R.id.img_follow);
        waitFor(() -> "0".equals(ad.getData().get(1).getIs_attention()));
        assertEquals("1003", server.lastParams("api/User.Attention/del").get("to_uid"));
        click(row(rv, 1), R.id.img_follow);
        waitFor(() -> "1".equals(ad.getData().get(1).getIs_attention()));
        assertEquals("1003", server.lastParams("api/User.Attention/add").get("to_uid"));
        // The chat screen lives in another package, so it is checked by class name; it gets the
        // uid and the nickname 晴天 of tile 1.
        click(row(rv, 1), R.id.img_chat);
        Intent chat = next(a);
        assertEquals("com.welverex.sns.activity.VestFriendChatActivity", chat.getComponent().getClassName());
        assertEquals("1003晴天", chat.getStringExtra("toUid") + chat.getStringExtra("to_nickname"));
        // Tapping the tile body, not its buttons, opens the person page for the same uid.
        row(rv, 1).performClick();
        assertEquals("1003", next(a).getStringExtra("user_uid"));
        waitFor(() -> head(rv, 0) != null && head(rv, 1) != null);
        click(row(rv, 0), R.id.img_close);
        click(row(rv, 1), R.id.img_close);
        // Advances the main looper by 1600 ms so both hide animations finish and the two tiles
        // leave the data, leaving only 1005.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals("[1005]", ad.getData().stream().map(n -> n.getUid()).collect(Collectors.toList()).toString());
        // A pause and resume reloads the list, bringing back all three tiles.
        c.pause().resume();
        waitFor(() -> ad.getData().size() == 3);
        // The follow click and the full teardown run inside one block synchronized on server,
        // which the method doc ties to the answer arriving after the screen closed; the unfollow
        // toast must still show.
        synchronized (server) {
            click(row(rv, 0), R.id.img_follow);
            c.pause().stop().destroy();
        }
        waitFor(() -> "取消关注成功".equals(toast()));
    }

    /** a person's page: info, cover, follow toggle, report, chat, album and moments tabs (the grid empties at
     *  the switch; a moment without images still gets its cell). */
    @Test
    public void personPage() {
        PersonDataActivity a = launch(PersonDataActivity.class, new Intent().putExtra("user_uid", "1002"));
        View d = a.getWindow().getDecorView();
        RecyclerView rv = a.findViewById(R.id.rcy_photo);
        TextView name = a.findViewById(R.id.tv_nickname);
        // Waits for two getInfo requests, two photo cells, a filled nickname and the cover loaded
        // as a bitmap background.
        waitFor(() -> count("getInfo") == 2 && rv.getChildCount() == 2 && name.length() > 0
                && a.findViewById(R.id.rl_mine_bg).getBackground() instanceof BitmapDrawable);
        assertEquals("爱说唱的程序员", ((TextView) a.findViewById(R.id.tv_sign)).getText().toString());
        // User 1002 starts followed: the first tap unfollows, and the second follows and sends
        // Attention/add with to_uid 1002.
        click(d, R.id.img_follow);
        waitFor(() -> "取消关注成功".equals(toast()));
        click(d, R.id.img_follow);
        waitFor(() -> "关注成功".equals(toast()));
        assertEquals("1002", server.lastParams("api/User.Attention/add").get("to_uid"));
        // The report icon opens a dialog; its report entry starts the report screen with the uid
        // as toUid.
        click(d, R.id.img_jubao);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_report);
        assertEquals("1002", next(a).getStringExtra("toUid"));
        click(d, R.id.img_chat);
        assertEquals("阿杰", next(a).getStringExtra("to_nickname"));
        // A photo cell opens the viewer at that cell's index.
        row(rv, 1).performClick();
        Intent photo = next(a);
        assertTrue(photo.getComponent().getClassName().endsWith("PhotoSquareActivity"));
        assertEquals(1, photo.getIntExtra("position", -1));
        // Moment 3025 is the one the later row 0 tap must open; per the method doc, a moment
        // without images still gets a cell.
        server.dropImages("3025");
        int[] changes = {0};
        // Counts onChanged calls so the tab switch is shown to empty the grid with exactly one
        // full change, synchronously, before new data arrives.
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        a.findViewById(R.id.tv_user_share).performClick();
        assertEquals(1, changes[0]);
        // Then waits until isPhoto() reports true and more than two cells are bound from the
        // moments answer.
        waitFor(() -> ((MyPhotosAdapter) rv.getAdapter()).isPhoto() && rv.getChildCount() > 2);
        row(rv, 0).performClick();
        assertEquals("3025", next(a).getStringExtra("moments_id"));
    }

    /** my follows list. */
    @Test
    public void myFollows() {
        VestMyFollowActivity a = launch(VestMyFollowActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.ry_follow);
        waitFor(() -> rv.getChildCount() == 2);
        // Row 1 is 晴天, the same nickname the Meet grid gave uid 1003.
        assertEquals("晴天", ((TextView) row(rv, 1).findViewById(R.id.tv_name)).getText().toString());
    }
}
