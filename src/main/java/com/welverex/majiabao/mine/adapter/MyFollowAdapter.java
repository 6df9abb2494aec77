/*
 * Binds each FansBean in a list of followed users to one item_my_follow row: nickname, city and
 * signature as text, the avatar loaded by Glide into the round image view, and an icon for sex.
 */
package com.welverex.majiabao.mine.adapter;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.mine.bean.FansBean;
import com.welverex.majiabao.view.CircleImageView;

public class MyFollowAdapter extends BaseQuickAdapter<FansBean, BaseViewHolder> {
    public MyFollowAdapter() {
        super(R.layout.item_my_follow);
    }

    @Override
    protected void convert(BaseViewHolder helper, FansBean item) {
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_city, item.getCity());
        helper.setText(R.id.tv_sign, item.getText_signature());
        CircleImageView civHead = helper.getView(R.id.iv_img);
        Glide.with(mContext).load(item.getAvatar()).into(civHead);
        // Only the exact string "1" picks the male icon; null, empty or any other value falls
        // through to the female icon.
        if (TextUtils.equals(item.getSex(), "1")) {
            helper.setImageResource(R.id.img_sex, R.mipmap.icon_man_mj);
        } else {
            helper.setImageResource(R.id.img_sex, R.mipmap.icon_woman_mj);
        }
    }
}
