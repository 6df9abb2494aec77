/*
 * Tests the moment detail screen, moment writing, rap recording, invitation posting and the moment
 * and rap list adapters. start saves uid "1001" before each launch, and that uid decides which
 * moments count as the user's own. The field a holds the last launched activity and is used by
 * dialog checks, release and rows; rv is the list built by rows. The field posted holds the
 * Integer last received through EventBus. release registers this object, publishes, waits for the
 * screen to finish and expects code 10086 to have been posted.
 */
package com.welverex.majiabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.welverex.majiabao.home.activity.MomentsInfoActivity;
import com.welverex.majiabao.home.activity.RapMJActivity;
import com.welverex.majiabao.home.activity.ReleaseInvitationActivity;
import com.welverex.majiabao.mine.adapter.RapAdapter;
import com.welverex.majiabao.mine.bean.RapBean;
import com.welverex.majiabao.moments.activity.EditActivity;
import com.welverex.majiabao.moments.adapter.MomentsAdapter;
import com.welverex.majiabao.moments.bean.MomentsListBean.ListBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class ContentTest extends AppTestBase {

    /**
     * Set by start; release and rows read it, so start must run before them.
     */
    private Activity a;
    private RecyclerView rv;
    /**
     * Written only by on, and only while release has this object registered on the default
     * EventBus.
     */
    private Object posted;

    /**
     * EventBus calls this for each Integer posted while this object is registered.
     */
    @Subscribe
    public void on(Integer code) {
        posted = code;
    }

    private View start(Class<? extends Activity> cls, Intent intent) {
        // With uid 1001 signed in, moment 3023 is handled as the user's own (it can be deleted)
        // and 3025 as someone else's (it can be reported against uid 1002).
        PreferenceUtil.getInstance().putString("user_uid", "1001");
        a = launch(cls, intent);
        return a.getWindow().getDecorView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * getChildCount counts attached child views, not adapter items, so the result depends on how
     * much has been laid out.
     */
    private static int count(View v, int id) {
        return ((RecyclerView) v.findViewById(id)).getChildCount();
    }

    /**
     * Returns the resource id the shown drawable was created from, through Robolectric's drawable
     * shadow; tests compare it with R.mipmap ids.
     */
    private static int icon(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks the first view whose text matches; if no view matches, found.get(0) throws
     * IndexOutOfBoundsException.
     */
    private static void press(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private View moment(String id) {
        View v = start(MomentsInfoActivity.class, new Intent().putExtra("moments_id", id));
        // At least one laid-out image tile is taken as the sign that the moment detail has loaded.
        waitFor(() -> count(v, R.id.image_rv) > 0);
        return v;
    }

    private void release(int id) {
        // Registers before the click so that an event posted during publishing is caught.
        EventBus.getDefault().register(this);
        click(a.getWindow().getDecorView(), id);
        waitFor(a::isFinishing);
        // Unregisters before the assertion, so a wrong code does not leave this object on the bus.
        EventBus.getDefault().unregister(this);
        assertEquals(10086, posted);
    }

    /** my moment: shown, like/unlike, comments (empty refused), delete. */
    @Test
    public void ownMoment() {
        View v = moment("3023");
        // Joins name, content, like count (1), image tiles (3) and comment rows (2) into one
        // string so a single compare checks all five.
        assertEquals("小鹿 新买的滑板 1 3 2", text(v, R.id.tv_name) + " " + text(v, R.id.tv_content) + " "
                + text(v, R.id.tv_zan_num) + " " + count(v, R.id.image_rv) + " " + count(v, R.id.rcy_comment));
        click(v, R.id.img_moment_zan);
        waitFor(() -> text(v, R.id.tv_zan_num).equals("2"));
        click(v, R.id.img_moment_zan);
        // Liking and then unliking moves the count 1 → 2 → 1.
        waitFor(() -> text(v, R.id.tv_zan_num).equals("1"));
        EditText e = v.findViewById(R.id.edt_send_text);
        // Sending with the field still empty must only show the toast and add no comment.
        e.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> "评论内容不能为空".equals(toast()));
        e.setText("带我一起");
        e.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A successful comment raises the rows from 2 to 3, and the new comment is last, at index
        // 2.
        waitFor(() -> count(v, R.id.rcy_comment) == 3);
        assertEquals("带我一起", text(((RecyclerView) v.findViewById(R.id.rcy_comment)).getChildAt(2), R.id.tv_content));
        click(v, R.id.img_jubao);
        // On the user's own moment, tv_dialog_report deletes the moment, closes the screen and
        // sends delMoments with the moment id.
        click(dialog(), R.id.tv_dialog_report);
        waitFor(a::isFinishing);
        assertEquals("3023", server.lastParams("api/Third.Moments/delMoments").get("moments_id"));
    }

    /** another's moment: an image opens the viewer, report opens ComplainActivity. */
    @Test
    public void othersMoment() {
        View v = moment("3025");
        ((RecyclerView) v.findViewById(R.id.image_rv)).getChildAt(0).performClick();
        assertEquals("com.welverex.majiabao.moments.activity.PhotoSquareActivity", nextStarted(a));
        click(v, R.id.img_jubao);
        click(dialog(), R.id.tv_dialog_report);
        Intent i = shadowOf(a).getNextStartedActivity();
        // On another user's moment, the same option opens ComplainActivity with the author's uid,
        // 1002.
        assertEquals(".mine.activity.ComplainActivity 1002", i.getComponent().getShortClassName() + " " + i.getStringExtra("toUid"));
    }

    /** counter, release rules, pick three photos (one fails to upload, the dialog stays for the rest), delete one, publish. */
    @Test
    public void writeMoment() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Writes three one-byte image files so the gallery picker can list them by name.
        Files.write(new File(dir, "a.png").toPath(), new byte[] {1});
        Files.write(new File(dir, "b.png").toPath(), new byte[] {2});
        Files.write(new File(dir, "c.png").toPath(), new byte[] {3});
        View v = start(EditActivity.class, new Intent());
        assertEquals("0/200", text(v, R.id.tv_maxlength));
        click(v, R.id.tv_release);
        assertEquals("内容为空", toast());
        ((EditText) v.findViewById(R.id.circle_edt)).setText("晴天");
        // The counter counts characters out of 200, so "晴天" shows 2/200.
        assertEquals("2/200", text(v, R.id.tv_maxlength));
        click(v, R.id.tv_release);
        assertEquals("请上传图片", toast());
        RecyclerView photos = v.findViewById(R.id.my_photo_rv);
        photos.getChildAt(0).performClick();
        // The intent the add tile started is built by hand, so the picker's screen can be driven
        // in this test.
        View m = Robolectric.buildActivity(MediaActivity.class, shadowOf(a).getNextStartedActivity()).setup().get()
                .getWindow().getDecorView();
        press(m, "a.png");
        press(m, "b.png");
        press(m, "c.png");
        // Deleting c.png after it was picked makes its upload fail, while a and b still exist.
        new File(dir, "c.png").delete();
        // While this block holds server's monitor, any server code that synchronizes on the same
        // object waits. The failure toast and the still-showing dialog are checked during that
        // wait.
        synchronized (server) {
            press(m, "OK");
            waitFor(() -> "上传失败".equals(toast()));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        // Three cells are expected after the two good uploads; tapping iv_select on the first cell
        // leaves two.
        waitFor(() -> photos.getChildCount() == 3);
        photos.getChildAt(0).findViewById(R.id.iv_select).performClick();
        waitFor(() -> photos.getChildCount() == 2);
        release(R.id.tv_release);
        Map<String, String> p = server.lastParams("api/Third.Moments/addMoments");
        assertEquals("晴天", p.get("content"));
        // The pattern allows no comma, so exactly one uploaded URL under the local server's
        // /majiabao/ path must be published.
        assertTrue(p.get("imgs").matches("http://127.0.0.1:\\d+/majiabao/[^,]+"));
    }

    /**
     * Returns the last file by path-name order; a missing directory makes listFiles return null
     * and an empty one makes the index -1, and either one throws.
     */
    private static File newest(File dir) {
        File[] f = dir.listFiles();
        Arrays.sort(f);
        return f[f.length - 1];
    }

    /** A take of 12.3 s; without its clip's file its upload fails. */
    private File record(View v, File dir, boolean clip) throws Exception {
        click(v, R.id.img_btn_one);
        File take = newest(dir);
        if (clip) Files.write(take.toPath(), new byte[] {1}); else take.delete();
        // Advances Robolectric's main-looper clock by 12300 ms, so the take lasts about 12 s. That
        // fits the 12–59 range checked on rap_time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12300));
        click(v, R.id.img_btn_one);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return take;
    }

    /** prompts; record, upload, play/stop, delete; a take whose upload failed is not published as the old one;
     *  record again, publish; leaving while recording drops the take. */
    @Test
    public void rap() throws Exception {
        View v = start(RapMJActivity.class, new Intent());
        waitFor(() -> text(v, R.id.tv_title).equals("城市节奏"));
        click(v, R.id.ll_push_next);
        waitFor(() -> text(v, R.id.tv_title).equals("我的周末"));
        File dir = new File(a.getExternalFilesDir(null), "audio");
        File clip = record(v, dir, true);
        // Gives ShadowMediaPlayer a 5000 ms media entry for the clip's path so that playback can
        // start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        click(v, R.id.img_btn_two);
        assertEquals(R.mipmap.icon_rap_ing, icon(v, R.id.img_btn_two));
        click(v, R.id.img_btn_two);
        // The play button toggles between icon_rap_ing while playing and icon_rap_start when
        // stopped.
        assertEquals(R.mipmap.icon_rap_start, icon(v, R.id.img_btn_two));
        click(v, R.id.img_rap_del);
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_rap_luzhi).getVisibility());
        // This take's file is deleted, so its upload fails.
        record(v, dir, false);
        click(v, R.id.img_rap_release);
        // Publishing must then be refused with "请先录制", and the finished-take panel must stay
        // visible.
        waitFor(() -> "请先录制".equals(toast()));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_state_finish).getVisibility());
        click(v, R.id.img_rap_del);
        record(v, dir, true);
        click(v, R.id.img_rap_release);
        // After a successful publish, the prompt moves on to "给朋友的话".
        waitFor(() -> "发布成功".equals(toast()) && text(v, R.id.tv_title).equals("给朋友的话"));
        Map<String, String> p = server.lastParams("api/Third.rap/add");
        // Accepts 12 to 59 seconds: "1[2-9]" covers 12–19 and "[2-5]\d" covers 20–59.
        assertTrue(p.get("rap_time").matches("1[2-9]|[2-5]\\d"));
        assertEquals("2", p.get("rap_id"));
        assertTrue(p.get("rap_url").contains("/majiabao/"));
        // A new screen is destroyed while it is still recording; its take file must be removed.
        ActivityController<RapMJActivity> c = Robolectric.buildActivity(RapMJActivity.class).setup();
        click(c.get().getWindow().getDecorView(), R.id.img_btn_one);
        File take = newest(dir);
        c.pause().stop().destroy();
        assertFalse(take.exists());
    }

    /** the three empty-field toasts, date-time pickers, type, publish. */
    @Test
    public void postInvitation() {
        View v = start(ReleaseInvitationActivity.class, new Intent());
        // Each submit reports only the first missing field, in this order: content, start time,
        // end time.
        click(v, R.id.btn_release_invitation);
        assertEquals("请输入活动内容", toast());
        ((EditText) v.findViewById(R.id.edt_yy_content)).setText("周六打球");
        click(v, R.id.btn_release_invitation);
        assertEquals("请选择活动创建时间", toast());
        click(v, R.id.tv_activity_time);
        // Confirms the picker with whatever date and time it shows by default.
        press(dialog(), "确定");
        click(v, R.id.btn_release_invitation);
        assertEquals("请选择报名截止时间", toast());
        click(v, R.id.tv_end_time);
        press(dialog(), "确定");
        click(v, R.id.tv_intype_1);
        release(R.id.btn_release_invitation);
        Map<String, String> p = server.lastParams("api/third.Invite/add");
        assertEquals("1 周六打球", p.get("invite_type") + " " + p.get("content"));
        // Joins both times so one pattern checks that each is in yyyy-MM-dd HH:mm form.
        assertTrue((p.get("start_time") + p.get("end_time")).matches("(\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d){2}"));
    }

    /**
     * Hosts the adapter in a bare Activity and fills it from JSON parsed by Gson into an array,
     * then returns the row at position 1. With no item animator, a changed item is rebound in the
     * same view, so the returned row reflects later updates.
     */
    private <T> View rows(BaseQuickAdapter<T, ?> ad, String json, Class<T[]> cls) {
        start(Activity.class, new Intent());
        rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setItemAnimator(null);
        rv.setAdapter(ad);
        a.setContentView(rv);
        ad.setNewData(Arrays.asList(new Gson().fromJson(json, cls)));
        waitFor(() -> rv.getChildCount() == 2);
        return rv.getChildAt(1);
    }

    /** MomentsAdapter rows and their like/comment/follow updates. */
    @Test
    public void momentRows() {
        MomentsAdapter ad = new MomentsAdapter();
        // Row 0 is another user's moment (uid 1002) with 5 likes, 2 comments and two images; row 1
        // is the user's own moment, with no likes or comments.
        View mine = rows(ad, "[{uid:1002,is_love:1,love_count:5,comment_num:2,is_attention:0,imgs:[a,b],comment:[{}]},"
                + "{uid:1001,is_love:0,comment_num:0,imgs:[a]}]", ListBean[].class);
        View r = rv.getChildAt(0);
        // With zero counts, the own row shows the labels "赞" and "评论"; 8 is View.GONE for its
        // follow button.
        assertEquals("5 2 2 1 赞 评论 8", text(r, R.id.tv_follow) + " " + text(r, R.id.tv_comments) + " " + count(r, R.id.image_rv)
                + " " + count(r, R.id.comments_rv) + " " + text(mine, R.id.tv_follow) + " " + text(mine, R.id.tv_comments)
                + " " + mine.findViewById(R.id.img_follow).getVisibility());
        ad.setIsLoveChange(ad, 0, "0", "4");
        ad.setUpdateItemCommentNum(ad, 1);
        ad.setUpdateItemFollow(ad, "1", 0);
        // The comment count of row 1 goes from 0 to 1.
        waitFor(() -> text(mine, R.id.tv_comments).equals("1"));
        ad.setUpdateItemComment(0, new ListBean.CommentBean());
        // Adding a CommentBean to item 0 raises its comment rows from 1 to 2.
        waitFor(() -> count(r, R.id.comments_rv) == 2);
        assertEquals("赞", text(r, R.id.tv_follow));
        assertEquals(R.mipmap.icon_moment_follow, icon(r, R.id.img_follow));
    }

    /** RapAdapter rows: "00:NN" / "00:0N" and the playing icon on the playing row only. */
    @Test
    public void rapRows() {
        RapAdapter ad = new RapAdapter();
        View r = rows(ad, "[{rap_time:12},{rap_time:7}]", RapBean[].class);
        ad.update(1, true);
        // update(1, true) marks row 1 as playing, and row 0 must keep the stop icon.
        waitFor(() -> icon(r, R.id.img_state) == R.mipmap.icon_rap_bofang);
        // Times are padded to two digits: 12 gives "00:12" and 7 gives "00:07".
        assertEquals("00:12 00:07", text(rv.getChildAt(0), R.id.tv_time) + " " + text(r, R.id.tv_time));
        assertEquals(R.mipmap.icon_rap_stop, icon(rv.getChildAt(0), R.id.img_state));
    }
}
