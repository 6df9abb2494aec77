/*
 * Binds one comment of a moment to item_comment_exmine. The nickname plus a full-width colon goes
 * in one text view and the comment text in another.
 */
package com.welverex.majiabao.moments.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.moments.bean.MomentsListBean;

/**
 * The comments under a moment row: the commenter's nickname followed by the text.
 */
public class CommentExmineAdapter extends BaseQuickAdapter<MomentsListBean.ListBean.CommentBean, BaseViewHolder> {

    public CommentExmineAdapter() {
        super(R.layout.item_comment_exmine);
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentsListBean.ListBean.CommentBean item) {
        // String concatenation turns a null nickname into the text "null" before the colon, so the
        // label is never empty.
        helper.setText(R.id.tv_comment_name, item.getNickname() + "：");
        helper.setText(R.id.tv_comment_content, item.getContent());
    }
}
