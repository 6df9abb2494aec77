package com.welverex.majiabao.home.adapter;

import android.widget.ImageView;

import com.bumptech.glide.i_2;
import com.chad.library.a.a.c_2;
import com.welverex.majiabao.R;
import com.welverex.majiabao.moments.bean.MomentsListBean;
import com.welverex.majiabao.utils.SystemUtils;

import java.util.List;

public class InvitationAdapter extends com.chad.library.a.a.a_2<MomentsListBean, c_2> {


    //设置标志
    private boolean flag = true;

    /**
     * Type 1 rows inflate item_find_one and type 2 rows inflate item_find_two; convert chooses its
     * branch by getItemType().
     */
    public InvitationAdapter(List<MomentsListBean> list) {
        super(list);
        addItemType(1, R.layout.item_find_one);
        addItemType(2, R.layout.item_find_two);
    }


    @Override
    protected void convert(c_2 helper, MomentsListBean item) {
        // Sizes use integer division before multiplying. For a 1080 px width, the large cell is
        // 1080 / 3 * 2 = 720 and the small one 360. For 1081 px the results are the same.
        int screenWidth = SystemUtils.getDeviceWh(mContext)[0];
        if (item.getItemType() == 2) {
            // The style changes on each type-2 bind, not by position. The first type-2 row bound
            // uses style one and the next uses style two. Binding the same row again after
            // scrolling can show it in the other style.
            if (flag) {
                flag = false;
                //样式一
                helper.a(R.id.ll_find_one, true);
                helper.a(R.id.ll_find_two, false);

                // Only 1 to 3 entries are handled. With zero or more than three entries no image
                // is set. Each entry used must have at least one image, since only the first of
                // its imgs is read.
                if (item.getList().size() == 1) {
                    ImageView imgOne = helper.b(R.id.img_one);
                    i_2.b(mContext)
                            .a(item.getList().get(0).getImgs().get(0))
                            .a(screenWidth / 3 * 2, screenWidth / 3 * 2)
                            .a(imgOne);
                } else if (item.getList().size() == 2) {

                    ImageView imgOne = helper.b(R.id.img_one);

                    i_2.b(mContext)
                            .a(item.getList().get(0).getImgs().get(0))
                            .a(screenWidth / 3 * 2, screenWidth / 3 * 2)
                            .a(imgOne);

                    ImageView imgTwo = helper.b(R.id.img_two);
                    i_2.b(mContext)
                            .a(item.getList().get(1).getImgs().get(0))
                            .a(screenWidth / 3, screenWidth / 3)
                            .a(imgTwo);

                } else if (item.getList().size() == 3) {

                    ImageView imgOne = helper.b(R.id.img_one);
                    i_2.b(mContext)
                            .a(item.getList().get(0).getImgs().get(0))
                            .a(screenWidth / 3 * 2, screenWidth / 3 * 2)
                            .a(imgOne);

                    ImageView imgTwo = helper.b(R.id.img_two);
                    i_2.b(mContext)
                            .a(item.getList().get(1).getImgs().get(0))
                            .a(screenWidth / 3, screenWidth / 3)
                            .a(imgTwo);

                    ImageView imgThree = helper.b(R.id.img_three);
                    i_2.b(mContext)
                            .a(item.getList().get(2).getImgs().get(0))
                            .a(screenWidth / 3, screenWidth / 3)
                            .a(imgThree);

                }



            } else {
                // Style two mirrors style one: two small cells first, then the 2x cell for the
                // third entry.
                flag = true;
                //样式二
                helper.a(R.id.ll_find_one, false);
                helper.a(R.id.ll_find_two, true);
                if (item.getList().size() == 1) {
                    ImageView imgTwoOne = helper.b(R.id.img_two_one);
                    i_2.b(mContext)
                            .a(item.getList().get(0).getImgs().get(0))
                            .a(screenWidth / 3, screenWidth / 3)
                            .a(imgTwoOne);
                } else if (item.getList().size() == 2) {

                    ImageView imgTwoOne = helper.b(R.id.img_two_one);
                    i_2.b(mContext)
                            .a(item.getList().get(0).getImgs().get(0))
                            .a(screenWidth / 3, screenWidth / 3)
                            .a(imgTwoOne);

                    ImageView imgTwoTwo = helper.b(R.id.img_two_two);
                    i_2.b(mContext)
                            .a(item.getList().get(1).getImgs().get(0))
                            .a(screenWidth / 3, screenWidth / 3)
                            .a(imgTwoTwo);

                } else if (item.getList().size() == 3) {

                    ImageView imgTwoOne = helper.b(R.id.img_two_one);
                    i_2.b(mContext)
                            .a(item.getList().get(0).getImgs().get(0))
                            .a(screenWidth / 3, screenWidth / 3)
                            .a(imgTwoOne);

                    ImageView imgTwoTwo = helper.b(R.id.img_two_two);
                    i_2.b(mContext)
                            .a(item.getList().get(1).getImgs().get(0))
                            .a(screenWidth / 3, screenWidth / 3)
                            .a(imgTwoTwo);

                    ImageView imgTwoThree = helper.b(R.id.img_two_three);

                    i_2.b(mContext)
                            .a(item.getList().get(2).getImgs().get(0))
                            .a(screenWidth / 3 * 2, screenWidth / 3 * 2)
                            .a(imgTwoThree);

                }
            }


            helper.a(R.id.img_one);
            helper.a(R.id.img_two);
            helper.a(R.id.img_three);

            helper.a(R.id.img_two_one);
            helper.a(R.id.img_two_two);
            helper.a(R.id.img_two_three);

        } else {
            // Type 1 rows use three equal cells of a third of the screen width each. Entries
            // beyond the third are ignored.
            if (item.getList().size() == 1) {
                ImageView imgLineOne = helper.b(R.id.img_line_one);
                i_2.b(mContext)
                        .a(item.getList().get(0).getImgs().get(0))
                        .a(screenWidth / 3, screenWidth / 3)
                        .a(imgLineOne);
            } else if (item.getList().size() == 2) {

                ImageView imgLineOne = helper.b(R.id.img_line_one);
                i_2.b(mContext)
                        .a(item.getList().get(0).getImgs().get(0))
                        .a(screenWidth / 3, screenWidth / 3)
                        .a(imgLineOne);

                ImageView imgLineTwo = helper.b(R.id.img_line_two);
                i_2.b(mContext)
                        .a(item.getList().get(1).getImgs().get(0))
                        .a(screenWidth / 3, screenWidth / 3)
                        .a(imgLineTwo);

            } else if (item.getList().size() == 3) {

                ImageView imgLineOne = helper.b(R.id.img_line_one);
                i_2.b(mContext)
                        .a(item.getList().get(0).getImgs().get(0))
                        .a(screenWidth / 3, screenWidth / 3)
                        .a(imgLineOne);

                ImageView imgLineTwo = helper.b(R.id.img_line_two);
                i_2.b(mContext)
                        .a(item.getList().get(1).getImgs().get(0))
                        .a(screenWidth / 3, screenWidth / 3)
                        .a(imgLineTwo);

                ImageView imgLineThree = helper.b(R.id.img_line_three);
                i_2.b(mContext)
                        .a(item.getList().get(2).getImgs().get(0))
                        .a(screenWidth / 3, screenWidth / 3)
                        .a(imgLineThree);

            }

            helper.a(R.id.img_line_one);
            helper.a(R.id.img_line_two);
            helper.a(R.id.img_line_three);
        }


    }

    public boolean isFlag() {
        return flag;
    }

    /**
     * Setting this to true makes the next type-2 row bound use style one, for example before
     * reloading the list.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
