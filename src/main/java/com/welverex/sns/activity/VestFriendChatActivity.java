package com.welverex.sns.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.sns.bean.BaseBean;
import com.common.sns.cache.ListCache;
import com.common.sns.callback.HttpCallback;
import com.common.sns.http.HttpClient;
import com.google.gson.Gson;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.chat.adapter.SayHiAdapter;
import com.welverex.majiabao.chat.bean.CustomeChatBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Chat with one person, opened with the extras "toUid" and "to_nickname". Shows the messages kept
 * for that uid in ListCache (the same key and rows as BaseDialog.showSayHelloDialog) and sends new
 * ones to api/Room.message/sendText. ChatRoomActivity reuses this screen for a chat room.
 */
public class VestFriendChatActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private TextView tv_title;
    private RecyclerView rcy_message;
    private EditText et_input_content;
    private View btn_send;
    private SayHiAdapter adapter;

    /** Shown as the title. */
    protected String title;
    /** Name and value of the send request's target parameter ("to_uid" or "chat_room_id"). */
    protected String targetKey, targetValue;
    /** ListCache key of the kept messages. */
    protected String cacheKey;

    @Override
    public int initContentView() {
        return R.layout.activity_chat_mj;
    }

    @Override
    public void initView() {
        super.initView();
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.tv_title);
        rcy_message = findViewById(R.id.rcy_message);
        et_input_content = findViewById(R.id.et_input_content);
        btn_send = findViewById(R.id.btn_send);
    }

    /**
     * A person: messages go to_uid and are kept under the uid itself, as BaseDialog keeps them.
     */
    protected void readExtras() {
        title = getIntent().getStringExtra("to_nickname");
        targetKey = "to_uid";
        targetValue = getIntent().getStringExtra("toUid");
        cacheKey = targetValue;
    }

    @Override
    public void initData() {
        super.initData();
        readExtras();
        tv_title.setText(title);
        img_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);

        List<CustomeChatBean.MessageInfo> list = ListCache.getInstance().getList(cacheKey, CustomeChatBean.MessageInfo.class);
        adapter = new SayHiAdapter();
        adapter.setNewData(list);
        adapter.bindToRecyclerView(rcy_message);
        rcy_message.setLayoutManager(new LinearLayoutManager(this));
        rcy_message.setAdapter(adapter);
        ((SimpleItemAnimator) rcy_message.getItemAnimator()).setSupportsChangeAnimations(false);
        scrollToLast();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.btn_send) {
            // As in BaseDialog: the input is cleared at once; an empty text is refused by the
            // server, whose msg is then shown.
            sendTextMessageToServer(et_input_content.getText().toString());
            et_input_content.getText().clear();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(et_input_content.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void sendTextMessageToServer(final String message) {
        HashMap<String, Object> param = new HashMap<>();
        param.put(targetKey, targetValue);
        param.put("message", message);
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                BaseBean bean = new Gson().fromJson(data.toString(), BaseBean.class);
                if ("0".equals(bean.getCode())) {
                    CustomeChatBean.MessageInfo task = new CustomeChatBean.MessageInfo();
                    // Local time in seconds, as BaseDialog stamps its messages.
                    task.setCreate_at(String.valueOf(System.currentTimeMillis() / 1000));
                    task.setMsg(message);
                    List<CustomeChatBean.MessageInfo> data1 = adapter.getData();
                    if (data1 == null) data1 = new ArrayList<>();
                    data1.add(task);
                    adapter.setNewData(data1);
                    ListCache.getInstance().putList(cacheKey, data1);
                    scrollToLast();
                } else {
                    Toast.makeText(VestFriendChatActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object errMsg) {
                Toast.makeText(VestFriendChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }
        }, "post", param, "api/Room.message/sendText");
    }

    private void scrollToLast() {
        if (adapter.getItemCount() > 0) {
            rcy_message.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
