/*
 * Binds nearby-user cards in two layouts, with sizes derived from the screen width. Type-2 rows
 * show only the avatar; other rows show a larger avatar with nickname, age, sex icon and follow
 * icon, and register the follow, chat and close buttons as click targets. setFollow changes a
 * user's follow status in the data and redraws the list so the icon updates.
 */
package com.welverex.majiabao.home.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.utils.SystemUtils;
import com.welverex.majiabao.R;
import com.welverex.majiabao.home.bean.NearbyBean;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.view.CircleImageView;

import java.util.List;

public class MeetAdapter extends BaseMultiItemQuickAdapter<NearbyBean, BaseViewHolder> {

    public MeetAdapter(@Nullable List<NearbyBean> data) {
        super(data);
        addItemType(1, R.layout.item_meet_mj);
        addItemType(2, R.layout.item_meet_two_mj);

    }

    @Override
    protected void convert(BaseViewHolder helper, NearbyBean item) {
        if (item.getItemType() == 2) {
            int screenWidth = SystemUtils.getDeviceWh(mContext)[0];


            CircleImageView imgHeadTwo = helper.getView(R.id.img_head);
            // 6 dp converted to pixels for the current density, then subtracted from the image
            // height.
            int space = DpPxConversion.getInstance().dp2px(mContext, 6.0F);
            // asBitmap with ARGB_8888 decodes at full colour depth. The size keeps a 3:4
            // width-to-height ratio less the spacing: a 1080 px screen gives 360 wide by 360/3*4 =
            // 480 minus space.
            Glide.with(mContext)
                    .load(item.getAvatar())
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .override(screenWidth / 3, screenWidth / 3 / 3 * 4 - space)
                    .into(imgHeadTwo);

        } else {

            int screenWidth = SystemUtils.getDeviceWh(mContext)[0];

            CircleImageView imgHeadOne = helper.getView(R.id.img_head);
            // The image is half the screen wide at a 3:4 ratio; a 1080 px screen gives 540 by 720.
            Glide.with(mContext)
                    .load(item.getAvatar())
                    .override(screenWidth / 2, screenWidth / 2 / 3 * 4)
                    .into(imgHeadOne);

            helper.setText(R.id.tv_nickname, item.getNickname());
            helper.setText(R.id.tv_age, item.getAge());

            // Sex "1" shows the man icon; any other value, including null, shows the woman icon.
            if (TextUtils.equals(item.getSex(), "1")) {
                helper.setImageResource(R.id.img_sex, R.mipmap.icon_sex_man);
            } else {
                helper.setImageResource(R.id.img_sex, R.mipmap.icon_sex_woman);
            }

            // Only "1" counts as followed.
            if (TextUtils.equals(item.getIs_attention(), "1")) {
                helper.setImageResource(R.id.img_follow, R.mipmap.icon_follow);
            } else
                helper.setImageResource(R.id.img_follow, R.mipmap.icon_un_follow);


            helper.addOnClickListener(R.id.img_follow);
            helper.addOnClickListener(R.id.img_chat);
            helper.addOnClickListener(R.id.img_close);
        }

    }

    /**
     * Writes the new status into the item at position in the given adapter's data, then redraws
     * every row of this adapter. Position must lie within that data.
     */
    public void setFollow(MeetAdapter adapter, String status, int position) {

        adapter.getData().get(position).setIs_attention(status);

        notifyDataSetChanged();

    }
}
