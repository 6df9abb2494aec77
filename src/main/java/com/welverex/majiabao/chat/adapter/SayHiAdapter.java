package com.welverex.majiabao.chat.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.chat.bean.CustomeChatBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One sent message per row in item_say_hi: its text and its time. Used by the chat screen and by
 * BaseDialog.showSayHelloDialog, so both show the same kept messages the same way.
 */
public class SayHiAdapter extends BaseQuickAdapter<CustomeChatBean.MessageInfo, BaseViewHolder> {
    public SayHiAdapter() {
        super(R.layout.item_say_hi);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomeChatBean.MessageInfo item) {
        helper.setText(R.id.tv_msg, item.getMsg());
        helper.setText(R.id.tv_time, formatTime(item.getCreate_at()));
    }

    /**
     * create_at is a time in seconds ("1700000000" → "2023-11-14 22:13"); anything else is shown as
     * it is.
     */
    private String formatTime(String createAt) {
        if (TextUtils.isEmpty(createAt) || !TextUtils.isDigitsOnly(createAt)) {
            return createAt;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(createAt) * 1000));
    }
}
