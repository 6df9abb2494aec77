package com.welverex.majiabao.moments.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;

/**
 * Grid of a moment's images: one cell per URL. Callers set the item click listener to open the
 * viewer at the tapped position.
 */
public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImageAdapter() {
        super(R.layout.item_moment_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView iv_image = helper.getView(R.id.iv_image);
        Glide.with(mContext).load(item).into(iv_image);
    }
}
