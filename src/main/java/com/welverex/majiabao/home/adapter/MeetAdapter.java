package com.welverex.majiabao.home.adapter;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.bumptech.glide.i_2;
import com.chad.library.a.a.c_2;
import com.common.sns.e.h;
import com.welverex.majiabao.R;
import com.welverex.majiabao.home.bean.NearbyBean;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.view.CircleImageView;

import java.util.List;

public class MeetAdapter extends com.chad.library.a.a.a_2<NearbyBean, c_2> {

    public MeetAdapter(@Nullable List<NearbyBean> data) {
        super(data);
        addItemType(1, R.layout.item_meet_mj);
        addItemType(2, R.layout.item_meet_two_mj);

    }

    /**
     * Type 2 rows bind only the avatar. The nickname, age, sex and follow views are set only for
     * type 1 rows.
     */
    @Override
    protected void convert(c_2 helper, NearbyBean item) {
        if (item.getItemType() == 2) {
            LinearLayout llHead =  helper.b(R.id.ll_head);
            int screenWidth = h.b(mContext)[0];


            CircleImageView imgHeadTwo = helper.b(R.id.img_head);
            int space = DpPxConversion.getInstance().dp2px(mContext, 6.0F);
            com.bumptech.glide.a_2<String, Bitmap> request = i_2.b(mContext)
                    .a(item.getAvatar())
                    .h()
                    .a(com.bumptech.glide.load.a_2.PREFER_ARGB_8888);
            // Width is a third of the screen and height is 4/3 of that, minus 6 dp. For 1080 px:
            // 1080 / 3 / 3 * 4 = 480, minus the spacing.
            request.a(screenWidth / 3, screenWidth / 3 / 3 * 4 - space)
                    .a(imgHeadTwo);

        } else {

            int screenWidth = h.b(mContext)[0];

            CircleImageView imgHeadOne = helper.b(R.id.img_head);
            i_2.b(mContext)
                    .a(item.getAvatar())
                    .a(screenWidth / 2, screenWidth / 2 / 3 * 4)
                    .a(imgHeadOne);

            helper.a(R.id.tv_nickname, item.getNickname());
            helper.a(R.id.tv_age, item.getAge());

            // Only "1" counts as male. Any other value, null included, shows the female icon.
            if (TextUtils.equals(item.getSex(), "1")) {
                helper.b(R.id.img_sex, R.mipmap.icon_sex_man);
            } else {
                helper.b(R.id.img_sex, R.mipmap.icon_sex_woman);
            }

            if (TextUtils.equals(item.getIs_attention(), "1")) {
                helper.b(R.id.img_follow, R.mipmap.icon_follow);
            } else
                helper.b(R.id.img_follow, R.mipmap.icon_un_follow);


            helper.a(R.id.img_follow);
            helper.a(R.id.img_chat);
            helper.a(R.id.img_close);
        }

    }

    /**
     * The position must be valid in the given adapter's data. This adapter is notified in full, so
     * every visible row rebinds.
     */
    public void setFollow(MeetAdapter adapter, String status, int position) {

        adapter.getData().get(position).setIs_attention(status);

        notifyDataSetChanged();

    }
}
