/*
 * Fills each item_home_room row with the chat room's background image resource and name. It also
 * shows a hotness number and a joined count, which are random and not taken from the item.
 */
package com.welverex.majiabao.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.home.bean.ChatRoomBean;

import java.util.Random;

public class HomeAdapter extends BaseQuickAdapter<ChatRoomBean, BaseViewHolder> {

    public HomeAdapter() {
        super(R.layout.item_home_room);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatRoomBean item) {

        // A new Random is made on every bind, so the two numbers change whenever a row is bound
        // again, for example after scrolling back.
        Random random = new Random();
        int hot = random.nextInt(50) + 50; //生成50到99的随机数
        int joined = random.nextInt(1000) + 100; //生成100到1099的随机数

        helper.setText(R.id.tv_hot, String.valueOf(hot));
        helper.setText(R.id.tv_tip, joined + "人参与过");
        helper.setImageResource(R.id.img_bg, item.getImg());
        helper.setText(R.id.tv_room_name, item.getName());
    }
}
