/*
 * Draws a photo grid from MyPhotoItemBean items, sizing each image from the device measure
 * returned by SystemUtils. Two flags set by the owner steer every bind. setIsUser turns on an
 * editable mode with a trailing add tile and delete buttons, and setPhoto chooses square cells
 * over 3:4 cells. A changed flag only shows on rows bound afterwards, since neither setter
 * redraws.
 */
package com.welverex.majiabao.mine.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.sns.bean.MyPhotoItemBean;
import com.welverex.majiabao.R;
import com.welverex.majiabao.utils.SystemUtils;

public class MyPhotosAdapter extends BaseQuickAdapter<MyPhotoItemBean, BaseViewHolder> {
    private boolean isUser = true;
    private boolean isPhoto;

    public MyPhotosAdapter() {
        super(R.layout.item_mine_photos);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPhotoItemBean item) {
        int[] wh = SystemUtils.getDeviceWh(mContext);
        ImageView img_photo = helper.getView(R.id.img_photo);
        if (isUser) {
            // In editable mode the last position is always drawn as the add tile, whatever that
            // item holds, so the list needs a trailing entry reserved for it.
            if (helper.getLayoutPosition() == mData.size()-1){
                img_photo.setImageResource(R.mipmap.icon_mine_photo_add);
                helper.setGone(R.id.iv_delete, false);
            }else{
                if (isPhoto) {
                    Glide.with(mContext).load(item.getImage_url()).override(wh[0] / 2, wh[0] / 2).into(img_photo);
                }else {
                    // Integer math runs left to right: with wh[0] = 1080 the cell is 540 wide and
                    // 540 / 3 * 4 = 720 high.
                    Glide.with(mContext).load(item.getImage_url()).override(wh[0] / 2, wh[0] / 2 / 3 * 4).into(img_photo);
                }
                helper.setGone(R.id.iv_delete, true);
            }
            helper.addOnClickListener(R.id.iv_delete);
        }else{
            if (isPhoto) {
                Glide.with(mContext).load(item.getImage_url()).override(wh[0] / 2, wh[0] / 2).into(img_photo);
            }else {
                Glide.with(mContext).load(item.getImage_url()).override(wh[0] / 2, wh[0] / 2 / 3 * 4).into(img_photo);
            }
            helper.setGone(R.id.iv_delete, false);
        }

    }

    public void setIsUser(boolean user) {
        isUser = user;
    }

    public boolean isPhoto() {
        return isPhoto;
    }

    public void setPhoto(boolean photo) {
        isPhoto = photo;
    }
}
