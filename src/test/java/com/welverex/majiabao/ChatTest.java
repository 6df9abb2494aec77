/*
 * Drives the chat screens in Robolectric: the home room tiles, a chat room, a one-to-one chat with
 * its say-hello dialog, and the message tab's follow list. Each send types into the shared
 * et_input_content field and clicks a button. The test then checks three things: the parameters
 * the test server recorded, the row drawn in the message list, and what ListCache keeps under the
 * room or uid key. The static helpers share no state; row forces a fixed layout so that view
 * holders exist before they are read.
 */
package com.welverex.majiabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.sns.cache.ListCache;
import com.welverex.majiabao.chat.activity.ChatRoomActivity;
import com.welverex.majiabao.chat.bean.CustomeChatBean.MessageInfo;
import com.welverex.majiabao.chat.fragment.XlMessageListFragment;
import com.welverex.majiabao.home.activity.MainActivity;
import com.welverex.majiabao.view.BaseDialog;
import com.welverex.sns.activity.VestFriendChatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class ChatTest extends AppTestBase {

    /** tile k opens room k+1 under its name; a text sent there reaches the server, shows and is kept. */
    @Test
    public void roomTileOpensRoomThatKeepsText() {
        MainActivity main = launch(MainActivity.class, new Intent());
        View home = main.getWindow().getDecorView();
        // Keeps the intent from the last loop pass, so the room launched after the loop is the one
        // opened from tile 7.
        Intent room = null;
        for (int k = 0; k < 8; k++) {
            View tile = row(home, R.id.rcy_chat_room, k);
            tile.performClick();
            room = shadowOf(main).getNextStartedActivity();
            assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
            assertEquals(text(tile, R.id.tv_room_name), room.getStringExtra("nickName"));
            // Tile positions start at zero and room ids at one, so tile 0 opens room "1" and tile
            // 7 opens room "8".
            assertEquals(String.valueOf(k + 1), room.getStringExtra("chat_room_id"));
        }
        View chat = launch(ChatRoomActivity.class, room).getWindow().getDecorView();
        send(chat, R.id.btn_send, "大家好");
        // Room messages are kept under "chat_room_" plus the room id. Waiting on the cache size
        // keeps the server and view checks below from running before the send has finished.
        waitFor(() -> kept("chat_room_8").size() == 1);
        Map<String, String> p = server.lastParams("api/Room.message/sendText");
        assertEquals("8", p.get("chat_room_id"));
        assertEquals("大家好", p.get("message"));
        assertEquals("大家好", text(row(chat, R.id.rcy_message, 0), R.id.tv_msg));
        // A second launch with the same intent builds a new activity, so its row 0 must be filled
        // from the kept list rather than from the first screen's views.
        View again = launch(ChatRoomActivity.class, room).getWindow().getDecorView();
        assertEquals("大家好", text(row(again, R.id.rcy_message, 0), R.id.tv_msg));
    }

    /** a text to a person is sent, shown and kept by uid; an empty one is refused; the say-hello dialog shares both. */
    @Test
    public void personChatAndSayHelloShareTheKeptMessages() {
        VestFriendChatActivity activity = launch(VestFriendChatActivity.class,
                new Intent().putExtra("toUid", "1002").putExtra("to_nickname", "阿杰"));
        View chat = activity.getWindow().getDecorView();
        send(chat, R.id.btn_send, "你好");
        // Person messages are kept under the bare toUid, here "1002", with no prefix.
        waitFor(() -> kept("1002").size() == 1);
        assertEquals("1002", server.lastParams("api/Room.message/sendText").get("to_uid"));
        assertEquals("你好", text(row(chat, R.id.rcy_message, 0), R.id.tv_msg));
        send(chat, R.id.btn_send, "");
        waitFor(() -> "消息不能为空".equals(toast()));
        // The refused empty text must leave the kept list at one entry.
        assertEquals(1, kept("1002").size());
        new BaseDialog(activity).showSayHelloDialog("阿杰", "1002", null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's list is expected to show the kept "你好" at row 1, not row 0.
        assertEquals("你好", text(row(dialog, R.id.rcy_message, 1), R.id.tv_msg));
        // The dialog has its own send button, iv_send, but send still types into et_input_content,
        // so the dialog's view tree must contain that field.
        send(dialog, R.id.iv_send, "在吗");
        waitFor(() -> kept("1002").size() == 2);
        assertEquals("在吗", server.lastParams("api/Room.message/sendText").get("message"));
        // The new text is appended after the earlier one, so it sits at index 1 of the kept list.
        assertEquals("在吗", kept("1002").get(1).getMsg());
    }

    /** the message tab lists the people 1001 follows; a row opens the chat with that person. */
    @Test
    public void messageTabListsFollowsAndOpensChat() {
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main.getWindow().getDecorView(), R.id.message_rb);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(shown instanceof XlMessageListFragment && shown.isVisible());
        RecyclerView rv = shown.getView().findViewById(R.id.rcy_follow);
        // The follow list fills after a server reply, so the test waits for both entries before
        // reading row 1.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("晴天", text(row(rv, R.id.rcy_follow, 1), R.id.tv_name));
        // Row 0 is the person with uid "1002", shown as "阿杰"; row 1 is "晴天".
        row(rv, R.id.rcy_follow, 0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VestFriendChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("toUid"));
        assertEquals("阿杰", next.getStringExtra("to_nickname"));
    }

    /**
     * Returns the cached list for key as MessageInfo objects; keys are "chat_room_<id>" for rooms
     * and the uid for people.
     */
    private static List<MessageInfo> kept(String key) {
        return ListCache.getInstance().getList(key, MessageInfo.class);
    }

    /**
     * Sets the input text under root and then clicks button. An empty message exercises the
     * refusal path.
     */
    private static void send(View root, int button, String message) {
        ((EditText) root.findViewById(R.id.et_input_content)).setText(message);
        click(root, button);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays out the list at exactly 720x9000 so that its visible positions get bound
     * view holders. A position outside the laid-out area has no holder, so itemView would throw
     * NullPointerException.
     */
    private static View row(View root, int id, int i) {
        RecyclerView rv = root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 9000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }
}
