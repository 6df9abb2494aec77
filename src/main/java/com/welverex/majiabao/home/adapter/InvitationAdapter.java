/*
 * Binds moments feed rows of two view types; each row holds up to three posts, and only the first
 * image of each post is shown. Type-1 rows load up to three equal one-third-width squares. Type-2
 * rows alternate between two styles, chosen by the shared styleOne flag that every type-2 bind
 * flips: style one gives the first post a two-thirds square and the rest one-third squares, and
 * style two gives the third post the large square. Every image view is registered as a child click
 * target, so taps reach the hosting screen's item-child-click listener.
 */
package com.welverex.majiabao.home.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.moments.bean.MomentsListBean;
import com.welverex.majiabao.utils.SystemUtils;

import java.util.List;

public class InvitationAdapter extends BaseMultiItemQuickAdapter<MomentsListBean, BaseViewHolder> {


    /** Whether the next type-2 row bound uses style one. */
    private boolean styleOne = true;

    /**
     * Type ids 1 and 2 must match what MomentsListBean.getItemType returns; each maps to its own
     * row layout.
     */
    public InvitationAdapter(List<MomentsListBean> list) {
        super(list);
        addItemType(1, R.layout.item_find_one);
        addItemType(2, R.layout.item_find_two);
    }


    @Override
    protected void convert(BaseViewHolder helper, MomentsListBean item) {
        // Screen width in pixels, the first entry of getDeviceWh. For example, 1080 gives large
        // images of 1080/3*2 = 720 px and small ones of 1080/3 = 360 px square. The division runs
        // first, so widths not divisible by 3 are rounded down before doubling.
        int screenWidth = SystemUtils.getDeviceWh(mContext)[0];
        // Any type other than 2 falls to the else branch, which binds the three-in-a-line layout.
        if (item.getItemType() == 2) {
            // The flag is flipped before binding, so consecutive type-2 binds alternate styles,
            // and binding the same row again, as after scrolling or a data change, can give it the
            // other style. Callers can reset the flag through setStyleOne before refreshing.
            if (styleOne) {
                styleOne = false;
                //样式一
                helper.setGone(R.id.ll_find_one, true);
                helper.setGone(R.id.ll_find_two, false);

                // Sizes 1 to 3 load that many image views, with the first post in the large slot;
                // other sizes load nothing. Because get(0) is used, each post must carry at least
                // one image.
                if (item.getList().size() == 1) {
                    ImageView imgOne = helper.getView(R.id.img_one);
                    Glide.with(mContext)
                            .load(item.getList().get(0).getImgs().get(0))
                            .override(screenWidth / 3 * 2, screenWidth / 3 * 2)
                            .into(imgOne);
                } else if (item.getList().size() == 2) {

                    ImageView imgOne = helper.getView(R.id.img_one);

                    Glide.with(mContext)
                            .load(item.getList().get(0).getImgs().get(0))
                            .override(screenWidth / 3 * 2, screenWidth / 3 * 2)
                            .into(imgOne);

                    ImageView imgTwo = helper.getView(R.id.img_two);
                    Glide.with(mContext)
                            .load(item.getList().get(1).getImgs().get(0))
                            .override(screenWidth / 3, screenWidth / 3)
                            .into(imgTwo);

                } else if (item.getList().size() == 3) {

                    ImageView imgOne = helper.getView(R.id.img_one);
                    Glide.with(mContext)
                            .load(item.getList().get(0).getImgs().get(0))
                            .override(screenWidth / 3 * 2, screenWidth / 3 * 2)
                            .into(imgOne);

                    ImageView imgTwo = helper.getView(R.id.img_two);
                    Glide.with(mContext)
                            .load(item.getList().get(1).getImgs().get(0))
                            .override(screenWidth / 3, screenWidth / 3)
                            .into(imgTwo);

                    ImageView imgThree = helper.getView(R.id.img_three);
                    Glide.with(mContext)
                            .load(item.getList().get(2).getImgs().get(0))
                            .override(screenWidth / 3, screenWidth / 3)
                            .into(imgThree);

                }



            } else {
                // Style two; the next type-2 bind goes back to style one.
                styleOne = true;
                //样式二
                helper.setGone(R.id.ll_find_one, false);
                helper.setGone(R.id.ll_find_two, true);
                // Here the first two posts take one-third squares, and the third post, if there is
                // one, takes the two-thirds square.
                if (item.getList().size() == 1) {
                    ImageView imgTwoOne = helper.getView(R.id.img_two_one);
                    Glide.with(mContext)
                            .load(item.getList().get(0).getImgs().get(0))
                            .override(screenWidth / 3, screenWidth / 3)
                            .into(imgTwoOne);
                } else if (item.getList().size() == 2) {

                    ImageView imgTwoOne = helper.getView(R.id.img_two_one);
                    Glide.with(mContext)
                            .load(item.getList().get(0).getImgs().get(0))
                            .override(screenWidth / 3, screenWidth / 3)
                            .into(imgTwoOne);

                    ImageView imgTwoTwo = helper.getView(R.id.img_two_two);
                    Glide.with(mContext)
                            .load(item.getList().get(1).getImgs().get(0))
                            .override(screenWidth / 3, screenWidth / 3)
                            .into(imgTwoTwo);

                } else if (item.getList().size() == 3) {

                    ImageView imgTwoOne = helper.getView(R.id.img_two_one);
                    Glide.with(mContext)
                            .load(item.getList().get(0).getImgs().get(0))
                            .override(screenWidth / 3, screenWidth / 3)
                            .into(imgTwoOne);

                    ImageView imgTwoTwo = helper.getView(R.id.img_two_two);
                    Glide.with(mContext)
                            .load(item.getList().get(1).getImgs().get(0))
                            .override(screenWidth / 3, screenWidth / 3)
                            .into(imgTwoTwo);

                    ImageView imgTwoThree = helper.getView(R.id.img_two_three);

                    Glide.with(mContext)
                            .load(item.getList().get(2).getImgs().get(0))
                            .override(screenWidth / 3 * 2, screenWidth / 3 * 2)
                            .into(imgTwoThree);

                }
            }


            // All six ids are registered whichever style is shown, so taps on either group reach
            // the adapter's item-child-click listener, which tells them apart by view id.
            helper.addOnClickListener(R.id.img_one);
            helper.addOnClickListener(R.id.img_two);
            helper.addOnClickListener(R.id.img_three);

            helper.addOnClickListener(R.id.img_two_one);
            helper.addOnClickListener(R.id.img_two_two);
            helper.addOnClickListener(R.id.img_two_three);

        } else {
            // Line style: up to three posts, each shown as a square one-third of the screen wide.
            if (item.getList().size() == 1) {
                ImageView imgLineOne = helper.getView(R.id.img_line_one);
                Glide.with(mContext)
                        .load(item.getList().get(0).getImgs().get(0))
                        .override(screenWidth / 3, screenWidth / 3)
                        .into(imgLineOne);
            } else if (item.getList().size() == 2) {

                ImageView imgLineOne = helper.getView(R.id.img_line_one);
                Glide.with(mContext)
                        .load(item.getList().get(0).getImgs().get(0))
                        .override(screenWidth / 3, screenWidth / 3)
                        .into(imgLineOne);

                ImageView imgLineTwo = helper.getView(R.id.img_line_two);
                Glide.with(mContext)
                        .load(item.getList().get(1).getImgs().get(0))
                        .override(screenWidth / 3, screenWidth / 3)
                        .into(imgLineTwo);

            } else if (item.getList().size() == 3) {

                ImageView imgLineOne = helper.getView(R.id.img_line_one);
                Glide.with(mContext)
                        .load(item.getList().get(0).getImgs().get(0))
                        .override(screenWidth / 3, screenWidth / 3)
                        .into(imgLineOne);

                ImageView imgLineTwo = helper.getView(R.id.img_line_two);
                Glide.with(mContext)
                        .load(item.getList().get(1).getImgs().get(0))
                        .override(screenWidth / 3, screenWidth / 3)
                        .into(imgLineTwo);

                ImageView imgLineThree = helper.getView(R.id.img_line_three);
                Glide.with(mContext)
                        .load(item.getList().get(2).getImgs().get(0))
                        .override(screenWidth / 3, screenWidth / 3)
                        .into(imgLineThree);

            }

            // All three slots are registered even when fewer posts were bound.
            helper.addOnClickListener(R.id.img_line_one);
            helper.addOnClickListener(R.id.img_line_two);
            helper.addOnClickListener(R.id.img_line_three);
        }


    }

    /**
     * Exposes the flag that decides the style of the next type-2 bind.
     */
    public boolean isStyleOne() {
        return styleOne;
    }

    /**
     * Setting the flag, for example to true before reloading the list, fixes which style the first
     * type-2 row bound afterwards gets.
     */
    public void setStyleOne(boolean styleOne) {
        this.styleOne = styleOne;
    }
}
