package com.welverex.majiabao.home.adapter;

import com.bumptech.glide.i_2;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.welverex.majiabao.R;
import com.welverex.majiabao.moments.bean.MomentsListBean;
import com.welverex.majiabao.view.CircleImageView;

/**
 * Each row binds one comment's avatar, nickname, time and content; create_at is shown as received,
 * with no formatting.
 */
public class CommentAdapter extends b_2<MomentsListBean.ListBean.CommentBean, c_2> {


    public CommentAdapter() {
        super(R.layout.item_comment);
    }

    @Override
    protected void convert(c_2 helper, MomentsListBean.ListBean.CommentBean item) {
        CircleImageView headView = helper.b(R.id.img_head);
        i_2.b(mContext).a(item.getAvatar()).a(headView);
        helper.a(R.id.tv_name, item.getNickname());
        helper.a(R.id.tv_time, item.getCreate_at());
        helper.a(R.id.tv_content, item.getContent());


    }
}
