/*
 * Builds the app's popup dialogs: bottom sheets with one or two caller-defined buttons plus
 * cancel, a centered text-input dialog that reports its text to an UpdateListener, and a greeting
 * chat sheet. The chat sheet lists cached messages for a user id, sends new text through
 * HttpClient, appends the sent message locally and writes the list back to ListCache. Each show
 * method replaces the single dialog field, so dismissDialog and the internal cancel or close
 * clicks act on the dialog created last. scrollToBottom supports the chat sheet when the keyboard
 * opens.
 */
package com.welverex.majiabao.view;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.sns.bean.BaseBean;
import com.common.sns.cache.ListCache;
import com.common.sns.callback.HttpCallback;
import com.common.sns.http.HttpClient;
import com.google.gson.Gson;
import com.welverex.majiabao.R;
import com.welverex.majiabao.chat.adapter.SayHiAdapter;
import com.welverex.majiabao.chat.bean.CustomeChatBean;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseDialog {

    private Dialog dialog;
    private Context context;

    public BaseDialog(Context context) {
        this.context = context;
    }

    /**
     * 自定义按钮的底部提示框,输入显示内容和自定义点击按钮和对应点击监听
     */
    public void showBottomDialog(String buttonTxt, View.OnClickListener clickListener) {
        // Each call creates a new dialog and overwrites the field; a dialog shown earlier stays
        // open unless dismissed first.
        dialog = new Dialog(context, R.style.BottomDialog_vest);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_content_circle_mj, null);
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Nearly full width: the screen width minus 2dp.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(2);
        layoutParams.bottomMargin = DensityUtil.dp2px(1);
        contentView.setLayoutParams(layoutParams);
        //自定义按钮
        TextView tv_report = contentView.findViewById(R.id.tv_dialog_report);
        tv_report.setText(buttonTxt);
        // Clicking runs only the caller's listener; the dialog stays open unless that listener
        // dismisses it.
        tv_report.setOnClickListener(clickListener);
        //取消按钮
        contentView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so it closes whichever dialog this object created
                // last.
                dialog.dismiss();
            }
        });

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    /**
     * 自定义按钮的底部提示框,输入显示内容和自定义点击按钮和对应点击监听,多一个自定义按钮
     */
    public void showBottomTwoDialog(String buttonTxt, View.OnClickListener clickListener, String txt, View.OnClickListener btn_addblank_listener) {
        // Same window setup as showBottomDialog, with a different layout that has a second
        // caller-defined button.
        dialog = new Dialog(context, R.style.BottomDialog_vest);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_blank_jubao_item, null);
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(2);
        layoutParams.bottomMargin = DensityUtil.dp2px(1);
        contentView.setLayoutParams(layoutParams);
        //自定义的举报按钮
        TextView tv_report = contentView.findViewById(R.id.tv_dialog_report);
        tv_report.setText(buttonTxt);
        tv_report.setOnClickListener(clickListener);
        //第二个自定义按钮
        TextView tv_addblank = contentView.findViewById(R.id.tv_dialog_addblank);
        tv_addblank.setText(txt);
        // Like the first button, this one leaves closing the dialog to its listener.
        tv_addblank.setOnClickListener(btn_addblank_listener);
        //取消按钮
        contentView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    public void dismissDialog(){
        // No-op when nothing has been shown or the last dialog is already closed.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public void showUpdateDialog(String hint, int maxLength, UpdateListener updateListener) {
        dialog = new Dialog(context, R.style.BottomDialog_vest);
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_update_info_dialog, null);
        dialog.setContentView(contentView);
        // Outside touches are ignored, so the dialog closes through its buttons or the back key.
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Pans the window instead of resizing it, so the focused field stays visible above the
        // keyboard.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(50);
        layoutParams.bottomMargin = DensityUtil.dp2px(1);
        contentView.setLayoutParams(layoutParams);

        EditText tv_message = contentView.findViewById(R.id.tv_message);
        tv_message.setHint(hint);
        // Caps the text at maxLength characters; longer pasted text is cut to fit.
        tv_message.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(maxLength)});

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        contentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed as typed, possibly empty or untrimmed; the listener must
                // check it.
                String message = tv_message.getText().toString();
                updateListener.getMessage(message);
                dialog.dismiss();
            }
        });

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    public interface UpdateListener {
        void getMessage(String message);
    }



    /**
     * Opens a bottom sheet for greeting a user: it shows cached messages for uid under a header
     * row, lets the user jump to the full chat screen, and sends typed text to the server.
     */
    public void showSayHelloDialog(String nickName, String uid, SayHelloListener listener) {
        dialog = new Dialog(context, R.style.BottomDialog_vest);
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_userinffo, null);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        //布局高度明显缩小（键盘弹起）时滚动到底部
        ScrollView scr = contentView.findViewById(R.id.srcollview);
        scr.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A drop of more than 100 px in the ScrollView's bottom edge is taken as the
                // keyboard opening, e.g. 1800 to 1100 is a 700 px drop; zero values from a first
                // layout are skipped.
                if (oldBottom != 0 &&  bottom != 0 && (oldBottom - bottom > 100)) {
                    View decorView = dialogWindow.getDecorView(); //获取根布局
                    scrollToBottom(decorView,v);
                }
            }
        });
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Full screen width, with a 20dp top margin.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams.bottomMargin = DensityUtil.dp2px(1);
        layoutParams.topMargin = DensityUtil.dp2px(20);
        contentView.setLayoutParams(layoutParams);

        // Messages cached for this uid; sendTextMessageToServer writes the extended list back
        // under the same key, so reopening the sheet shows earlier sends.
        List<CustomeChatBean.MessageInfo> list = ListCache.getInstance().getList(uid, CustomeChatBean.MessageInfo.class);
        RecyclerView rcy_message = contentView.findViewById(R.id.rcy_message);
        SayHiAdapter sayHiAdapter = new SayHiAdapter();
        sayHiAdapter.setNewData(list);
        sayHiAdapter.bindToRecyclerView(rcy_message);
        View view = LayoutInflater.from(context).inflate(R.layout.item_caht_head_vest, null);
        // The header is added before the adapter is attached, so it sits as the first row above
        // the messages.
        sayHiAdapter.addHeaderView(view);
        rcy_message.setLayoutManager(new LinearLayoutManager(context));
        rcy_message.setAdapter(sayHiAdapter);
        // 防闪烁
        ((SimpleItemAnimator) rcy_message.getItemAnimator()).setSupportsChangeAnimations(false);

        View img_close = contentView.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        View img_chat = contentView.findViewById(R.id.img_chat);
        img_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Targets the chat activity by its class name string, so startActivity fails if
                // that component is absent; uid and nickname travel as the "toUid" and
                // "to_nickname" extras.
                ComponentName comp = new ComponentName(context, "com.welverex.sns.activity.VestFriendChatActivity");
                Intent intent = new Intent();
                intent.setComponent(comp);
                intent.putExtra("toUid", uid);
                intent.putExtra("to_nickname", nickName);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        TextView tv_nickname = contentView.findViewById(R.id.tv_nickname);
        tv_nickname.setText(nickName);
        EditText et_input_content = contentView.findViewById(R.id.et_input_content);
        View iv_send = contentView.findViewById(R.id.iv_send);
        iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the field is cleared, so the send keeps its content;
                // empty text is sent as well.
                sendTextMessageToServer(uid, et_input_content.getText().toString(), sayHiAdapter);
                // The field is cleared right away, not after the server replies, so a failed send
                // leaves nothing to retry from.
                et_input_content.getText().clear();
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // HIDE_NOT_ALWAYS hides the keyboard unless it was opened explicitly.
                    inputMethodManager.hideSoftInputFromWindow(contentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }
    public interface  SayHelloListener{
        void getMessage(String message, String uid);
    }

    /**
     * 键盘弹起时滚动到底部
     */
    public void scrollToBottom(final View decorView,final View scroll) {
        // Posting defers the scroll until after the current layout pass, when the heights reflect
        // the resized window; new Handler() binds to the calling thread's looper, so this must be
        // called on the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (scroll == null || decorView == null) {
                    return;
                }
                // The offset is how much taller the decor view is than the ScrollView, e.g. 1200 -
                // 900 = 300 px; a negative difference is clamped to 0.
                int off = decorView.getMeasuredHeight() - scroll.getHeight();
                if (off < 0) {
                    off = 0;
                }
                scroll.scrollTo(0, off);
            }
        });
    }
    /**
     * Posts to_uid and message to the send-text endpoint; the reply is parsed as BaseBean and only
     * then reflected in the list.
     */
    private void sendTextMessageToServer(String uid, final String message, final SayHiAdapter sayHiAdapter) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("to_uid", uid);
        param.put("message", message);
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // data is expected to be the response's JSON text, which Gson maps onto BaseBean.
                BaseBean bean = new Gson().fromJson(data.toString(), BaseBean.class);
                // Only the string "0" counts as success; any other code shows the server's msg as
                // a toast.
                if ("0".equals(bean.getCode())) {
                    CustomeChatBean.MessageInfo messageInfo = new CustomeChatBean.MessageInfo();
                    //以本地当前时间（秒）作为消息时间戳
                    messageInfo.setCreate_at(String.valueOf(System.currentTimeMillis() / 1000));
                    // The new entry carries only the time and text; its other fields keep their
                    // defaults.
                    messageInfo.setMsg(message);
                    List<CustomeChatBean.MessageInfo> messages = sayHiAdapter.getData();
                    // Starts a fresh list when the adapter holds no data yet.
                    if (messages == null) messages = new ArrayList<>();
                    messages.add(messageInfo);
                    // Re-sets the extended list so the new message appears as the last row.
                    sayHiAdapter.setNewData(messages);
                    // Persists the list under uid so the next showSayHelloDialog for this user
                    // reads it back.
                    ListCache.getInstance().putList(uid, messages);
                } else {
                    Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object errMsg) {
                // A failed request shows a fixed "send failed" toast, and the message is not added
                // to the list.
                Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
            }
        }, "post", param, "api/Room.message/sendText");
    }
}
