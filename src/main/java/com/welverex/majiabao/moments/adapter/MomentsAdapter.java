/*
 * Binds moment feed rows: author avatar, name, sex icon, age, text, like and comment state, a
 * nested three-column image grid and a nested comment list. convert picks one of two layouts from
 * isUser: user mode hides the author header and shows the time and a report icon, while feed mode
 * hides the time and shows the follow and say icons only on other people's moments. Each bind
 * creates fresh nested adapters and records the comment adapter in a map keyed by layout position,
 * which setUpdateItemComment uses to append a comment without rebinding the row. The like,
 * comment-count and follow setters change the item data in place, then notifyItemChanged rebinds
 * the row so convert redraws it from the new values.
 */
package com.welverex.majiabao.moments.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.sns.utils.PreferenceUtil;
import com.welverex.majiabao.R;
import com.welverex.majiabao.moments.activity.PhotoSquareActivity;
import com.welverex.majiabao.moments.bean.MomentsListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MomentsAdapter extends BaseQuickAdapter<MomentsListBean.ListBean, BaseViewHolder> {

    /**
     * Maps a row's layout position to the comment adapter created at its last bind; binding
     * another item at the same position replaces the entry.
     */
    private HashMap<Integer, CommentExmineAdapter> hashMap = new LinkedHashMap<>();
    /**
     * Read on every bind, so it should be set before rows are shown; changing it later only
     * affects rows bound afterwards.
     */
    private boolean isUser = false;

    public MomentsAdapter() {
        super(R.layout.caise_moments_list_item);
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    protected void convert(BaseViewHolder helper, MomentsListBean.ListBean item) {
        if (isUser) {
            helper.setGone(R.id.rl_head_info, false);
            helper.setGone(R.id.tv_time, true);
            helper.setText(R.id.tv_time, item.getCreate_at());
            helper.setImageResource(R.id.img_say, R.mipmap.icon_moment_report);
            helper.setGone(R.id.img_say, true);
        } else {
            helper.setGone(R.id.tv_time, false);
            // The stored signed-in uid is compared with the author's uid, and the follow and say
            // icons are hidden on the user's own moments.
            String UID = PreferenceUtil.getInstance().getString("user_uid", "");
            if (TextUtils.equals(UID, item.getUid())) {

                helper.setGone(R.id.img_follow, false);
                helper.setGone(R.id.img_say, false);
            } else {
                helper.setGone(R.id.img_follow, true);
                helper.setGone(R.id.img_say, true);
            }
        }
        Glide.with(mContext).load(item.getAvatar()).into((ImageView) helper.getView(R.id.iv_head));

        helper.setText(R.id.tv_name, item.getNickname());
        //内容
        helper.setText(R.id.tv_content, item.getContent());

        // Registering these ids routes taps on them to the host's child-click listener; the
        // adapter itself does not handle them.
        helper.addOnClickListener(R.id.tv_follow);
        helper.addOnClickListener(R.id.tv_comments);
        TextView textView_like = helper.getView(R.id.tv_follow);
        helper.addOnClickListener(R.id.img_say);
        helper.addOnClickListener(R.id.iv_head);
        helper.addOnClickListener(R.id.img_report);
        helper.addOnClickListener(R.id.img_follow);

        // TextUtils.equals also accepts null, so only "1" shows the male icon and every other
        // value, null included, shows the female one.
        if (TextUtils.equals(item.getSex(), "1")) {
            helper.setImageResource(R.id.img_sex, R.mipmap.icon_sex_man);
        } else {
            helper.setImageResource(R.id.img_sex, R.mipmap.icon_sex_woman);
        }


        helper.setText(R.id.tv_age, item.getAge());

        if (TextUtils.equals(item.getIs_attention(), "1")) {
            helper.setImageResource(R.id.img_follow, R.mipmap.icon_moment_follow);
        } else {
            helper.setImageResource(R.id.img_follow, R.mipmap.icon_moment_un_follow);
        }
        // The number is shown only when it parses above zero: "3" shows "3", while an empty value
        // or "0" shows the label "评论".
        if (!TextUtils.isEmpty(item.getComment_num()) && Integer.parseInt(item.getComment_num()) > 0) {
            helper.setText(R.id.tv_comments, item.getComment_num());
        } else {
            helper.setText(R.id.tv_comments, "评论");
        }
        // "0" means not liked and shows the outline icon with the label "赞"; any other value shows
        // the filled icon and the love count as text.
        if (item.getIs_love().equals("0")) {
            textView_like.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.caise_follow_n), null, null, null);
            textView_like.setCompoundDrawablePadding(2);
            textView_like.setText("赞");
        } else {
            textView_like.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.caise_follow_p), null, null, null);
            textView_like.setCompoundDrawablePadding(2);
            textView_like.setText(item.getLove_count());
        }
        setImageRecyclerList(helper, item);
        setCommentRecyclerList(helper, item);

    }

    public void setIsUser(Boolean isUser) {
        this.isUser = isUser;
    }

    @SuppressLint("LongLogTag")
    private void setCommentRecyclerList(BaseViewHolder helper, MomentsListBean.ListBean item) {
        // The position is captured at bind time and becomes this row's key in the map.
        int position = helper.getLayoutPosition();
        RecyclerView comments_rv = helper.getView(R.id.comments_rv);
        // A new layout manager and adapter are created on every bind, so a recycled row never
        // keeps the previous item's comment list.
        comments_rv.setLayoutManager(new LinearLayoutManager(mContext));
        CommentExmineAdapter adapter = new CommentExmineAdapter();
        hashMap.put(position, adapter);
        comments_rv.setAdapter(adapter);
        adapter.setNewData(item.getComment());
        //点击
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MomentsListBean.ListBean.CommentBean commentBean = (MomentsListBean.ListBean.CommentBean) adapter.getData().get(position);
                String request_id = commentBean.getId();
            }
        });

    }

    /**
     * Keys are unique, so at most one adapter receives the comment, and a position with no entry
     * changes nothing. The comment count is updated separately by setUpdateItemCommentNum.
     */
    @SuppressLint("LongLogTag")
    public void setUpdateItemComment(int position, MomentsListBean.ListBean.CommentBean comment) {
        for (Map.Entry<Integer, CommentExmineAdapter> map : hashMap.entrySet()) {
            int key = map.getKey();
            if (key == position) {
                CommentExmineAdapter commentAdapter = map.getValue();
                commentAdapter.addData(comment);
            }

        }
    }

    /**
     * A new ImageAdapter is made per bind; its click passes the tapped index together with the
     * moment's full image list to browserPhoto.
     */
    private void setImageRecyclerList(BaseViewHolder helper, MomentsListBean.ListBean item) {
        RecyclerView image_rv = helper.getView(R.id.image_rv);
        ImageAdapter imageAdapter = new ImageAdapter();
        //设置3列
        image_rv.setLayoutManager(new GridLayoutManager(mContext, 3));
        imageAdapter.bindToRecyclerView(image_rv);
        image_rv.setAdapter(imageAdapter);
        imageAdapter.setNewData(item.getImgs());
        //点击
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                browserPhoto(position, item.getImgs());
            }
        });
    }

    /***
     * 点击查看大图
     * @param position
     * @param urlList
     */
    private void browserPhoto(int position, List<String> urlList) {
        // The URLs are copied into an ArrayList because putStringArrayListExtra takes that type;
        // position tells the viewer which image to open first.
        Intent intent = new Intent(mContext, PhotoSquareActivity.class);
        ArrayList<String> photoUrls = new ArrayList<>();
        for (int i = 0; i < urlList.size(); i++) {
            photoUrls.add(urlList.get(i));
        }
        intent.putStringArrayListExtra("photo_urls", photoUrls);
        intent.putExtra("position", position);
        mContext.startActivity(intent);
    }

    /**
     * After this call the map is null, so no row may be bound and setUpdateItemComment may not be
     * called afterwards.
     */
    public void setClearMap() {
        hashMap.clear();
        hashMap = null;
    }


    /**
     * 设置点赞或者取消点赞
     *
     * @param momentsAdapter
     * @param position
     * @param is_love
     * @param loveCount
     */
    public void setIsLoveChange(MomentsAdapter momentsAdapter, int position, String is_love, String loveCount) {
        // Both fields are written to the item in place; notifyItemChanged then rebinds the row,
        // and convert reads is_love and love_count to choose the icon and text.
        momentsAdapter.getData().get(position).setIs_love(is_love);
        momentsAdapter.getData().get(position).setLove_count(loveCount);
        notifyItemChanged(position);
    }


    /**
     * The stored count is parsed and increased by one, so "4" becomes "5", and the rebind shows it
     * in the comment button.
     */
    public void setUpdateItemCommentNum(MomentsAdapter momentsAdapter, int position) {
        String commentNum = momentsAdapter.getData().get(position).getComment_num();
        int num = Integer.parseInt(commentNum);
        num++;
        momentsAdapter.getData().get(position).setComment_num(num + "");
        notifyItemChanged(position);
    }


    /**
     * is_watch is stored as is_attention; on rebind "1" shows the followed icon and any other
     * value the unfollowed one.
     */
    public void setUpdateItemFollow(MomentsAdapter momentsAdapter, String is_watch, int position) {
        momentsAdapter.getData().get(position).setIs_attention(is_watch);
        notifyItemChanged(position);
    }
}
