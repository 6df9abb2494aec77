package com.welverex.majiabao.moments.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.moments.bean.PhotoItemBean;

import java.util.List;

/**
 * Photos picked for a new moment. Type 0 is an uploaded photo with its delete button iv_select
 * (reported through the item child click listener); type 1 is the add tile.
 */
public class PhotoRvAdapter extends BaseMultiItemQuickAdapter<PhotoItemBean, BaseViewHolder> {

    public PhotoRvAdapter(List<PhotoItemBean> data) {
        super(data);
        addItemType(0, R.layout.item_photo_rv);
        addItemType(1, R.layout.item_photo_add);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoItemBean item) {
        if (item.getItemType() == 0) {
            ImageView iv_photo = helper.getView(R.id.iv_photo);
            Glide.with(mContext).load(item.getImage_url()).into(iv_photo);
            helper.addOnClickListener(R.id.iv_select);
        } else {
            helper.setImageResource(R.id.iv_add, R.mipmap.icon_mine_photo_add);
        }
    }
}
