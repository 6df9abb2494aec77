/*
 * Tests of the user's own profile screens: nickname and avatar editing in VestUpdateActivity and
 * the album in MyPhotoActivity. Both image flows go through pickPicture, which copies the app logo
 * into the public Pictures folder, opens the picker activity the screen just started and checks
 * that file. Results are read from the fake server's recorded requests and, for the avatar, from a
 * WebSocket client that collects pushed messages.
 */
package com.welverex.majiabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity;

import com.common.sns.utils.PreferenceUtil;
import com.welverex.majiabao.mine.adapter.MyPhotosAdapter;
import com.welverex.majiabao.moments.activity.PhotoSquareActivity;
import com.welverex.majiabao.setting.activity.VestUpdateActivity;
import com.welverex.sns.activity.MyPhotoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class ProfileTest extends AppTestBase {

    /** Puts a PNG in Pictures, checks it in the picker the activity started and presses OK. */
    private static void pickPicture(Activity a) throws Exception {
        // The name p.png is what the picker row is later found by; REPLACE_EXISTING keeps a file
        // left by an earlier call from making the copy throw.
        File pic = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "p.png");
        pic.getParentFile().mkdirs();
        Files.copy(Paths.get("src/main/res/mipmap-xhdpi/logo.png"), pic.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Launches the picker from the intent the screen queued, so the screen must have started
        // an activity just before this call.
        View root = launch(MediaActivity.class, shadowOf(a).getNextStartedActivity()).getWindow().getDecorView();
        ArrayList<View> views = new ArrayList<>();
        // The file name is searched first and OK second, so index 0 is the file's check box and
        // index 1 the button; findViewsWithText matches contained text ignoring case, so another
        // file whose name contains p.png would shift them.
        root.findViewsWithText(views, "p.png", View.FIND_VIEWS_WITH_TEXT);
        root.findViewsWithText(views, "OK", View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        views.get(1).performClick();
    }

    /** my info shows; a new nickname and a picked avatar are saved, the avatar kept and pushed. */
    @Test
    public void updateNicknameAndAvatar() throws Exception {
        // onMessage runs on OkHttp's reader thread while the test thread calls contains, hence a
        // thread-safe list.
        List<String> pushed = new CopyOnWriteArrayList<>();
        // The socket is opened before the screen is launched, so pushes sent from then on are
        // collected.
        new OkHttpClient().newWebSocket(new Request.Builder().url(System.getProperty("socket_url")).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        pushed.add(text);
                    }
                });
        VestUpdateActivity a = launch(VestUpdateActivity.class, new Intent());
        TextView name = a.findViewById(R.id.tv_nickname);
        // Waits for the saved nickname 小鹿 and for at least one socket connected to the server.
        waitFor(() -> name.getText().toString().equals("小鹿") && server.openSockets() > 0);
        assertEquals("今天也要开心", ((TextView) a.findViewById(R.id.tv_sign)).getText().toString());
        // Tapping the nickname opens an edit dialog; its tv_message field and tv_ok button submit
        // the new name.
        name.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.tv_message)).setText("大鹿");
        d.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> name.getText().toString().equals("大鹿"));
        // Map.of equality means the update request carries exactly these two fields.
        assertEquals(Map.of("field", "nickname", "value", "大鹿"), server.lastParams("api/User.Info/update"));
        click(a.getWindow().getDecorView(), R.id.img_head);
        pickPicture(a);
        // 147258369 is the code that TabsTest shows makes MainActivity reload the avatar; its
        // arrival marks the avatar flow as finished.
        waitFor(() -> pushed.contains("147258369"));
        Map<String, String> p = server.lastParams("api/User.Info/update");
        String url = p.get("value");
        assertEquals("avatar", p.get("field"));
        // The uploaded file's path must have been PUT to the same server, so the URL sent as value
        // points at the uploaded object.
        assertTrue(server.received().contains("PUT " + URI.create(url).getPath()));
        // The same URL must also be stored in preferences under user_avator.
        waitFor(() -> url.equals(PreferenceUtil.getInstance().getString("user_avator", "")));
    }

    /** my album with an add tile; delete reloads without the photo; add uploads; a photo opens the viewer. */
    @Test
    public void albumDeletesAddsAndOpens() throws Exception {
        MyPhotoActivity a = launch(MyPhotoActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.rcy_photo);
        MyPhotosAdapter ad = (MyPhotosAdapter) rv.getAdapter();
        // Four items are three photos plus the add tile at position 3, whose delete icon is
        // hidden.
        waitFor(() -> ad.getItemCount() == 4 && rv.findViewHolderForAdapterPosition(3) != null);
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_delete).getVisibility());
        // Deleting photo 0 sends Album/del with id 4001; the reload leaves three items headed by
        // 4002.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        waitFor(() -> ad.getItemCount() == 3 && rv.findViewHolderForAdapterPosition(2) != null);
        assertEquals("4001", server.lastParams("api/User.Album/del").get("id"));
        assertEquals("4002", ad.getData().get(0).getId());
        // Position 2 is now the add tile; tapping it starts the picker.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        pickPicture(a);
        // After the upload the list reloads to four items, with the new photo first carrying the
        // image_url sent to Album/add.
        waitFor(() -> ad.getItemCount() == 4);
        assertEquals(server.lastParams("api/User.Album/add").get("image_url"), ad.getData().get(0).getImage_url());
        waitFor(() -> rv.findViewHolderForAdapterPosition(1) != null);
        // The viewer gets position 1 and only the three photo URLs, not the add tile.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoSquareActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(Arrays.asList(ad.getData().get(0).getImage_url(), ad.getData().get(1).getImage_url(),
                ad.getData().get(2).getImage_url()), viewer.getStringArrayListExtra("photo_urls"));
    }
}
