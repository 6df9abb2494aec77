package com.welverex.majiabao.chat.activity;

import com.welverex.sns.activity.VestFriendChatActivity;

/**
 * A chat room, opened from the home grid with the extras "nickName" (the room's name) and
 * "chat_room_id" ("1" to "8"). The same screen as the chat with a person; messages go to the room
 * and are kept under "chat_room_" + the room id.
 */
public class ChatRoomActivity extends VestFriendChatActivity {

    @Override
    protected void readExtras() {
        title = getIntent().getStringExtra("nickName");
        targetKey = "chat_room_id";
        targetValue = getIntent().getStringExtra("chat_room_id");
        cacheKey = "chat_room_" + targetValue;
    }
}
