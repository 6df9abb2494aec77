/*
 * Binds each comment of a moments post into one item_comment row: Glide loads the avatar URL into
 * the round head image, and the nickname, creation time and comment text are copied straight into
 * their text views.
 */
package com.welverex.majiabao.home.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.moments.bean.MomentsListBean;
import com.welverex.majiabao.view.CircleImageView;

public class CommentAdapter extends BaseQuickAdapter<MomentsListBean.ListBean.CommentBean, BaseViewHolder> {


    public CommentAdapter() {
        super(R.layout.item_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentsListBean.ListBean.CommentBean item) {
        CircleImageView headView = helper.getView(R.id.img_head);
        // Glide loads in the background, so the avatar may appear after the text.
        Glide.with(mContext).load(item.getAvatar()).into(headView);
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_time, item.getCreate_at());
        helper.setText(R.id.tv_content, item.getContent());


    }
}
