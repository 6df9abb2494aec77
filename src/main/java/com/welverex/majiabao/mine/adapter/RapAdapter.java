/*
 * Lists RapBean clips with their length and a play-state icon. The owner calls update with the
 * playing position and flag, which redraws every row so that at most one row shows the playing
 * icon. Taps on that icon go to the owner's child-click listener.
 */
package com.welverex.majiabao.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welverex.majiabao.R;
import com.welverex.majiabao.mine.bean.RapBean;

public class RapAdapter extends BaseQuickAdapter<RapBean, BaseViewHolder> {
    private int index = 0;
         private boolean isBofang = false;
    public RapAdapter() {
        super(R.layout.item_rap);
    }


    @Override
    protected void convert(BaseViewHolder helper, RapBean item) {
        helper.addOnClickListener(R.id.img_state);

        // Pads the seconds value to two digits: "45" shows as "00:45" and "7" as "00:07".
        if (item.getRap_time().length() == 2) {
            helper.setText(R.id.tv_time, "00:" + item.getRap_time());
        }else{
            helper.setText(R.id.tv_time, "00:0" + item.getRap_time());
        }
        // Both conditions must hold; with isBofang false every row, including the one at index,
        // shows the stop icon.
        if (index == helper.getLayoutPosition() && isBofang) {
            helper.setImageResource(R.id.img_state,R.mipmap.icon_rap_bofang);
        }else{
            helper.setImageResource(R.id.img_state,R.mipmap.icon_rap_stop);
        }
    }

    /**
     * 当前播放的第几个,是否在播放中
     * @param index
     * @param isBofang
     */
    public  void update(int index,boolean isBofang) {
        this.index = index;
        this.isBofang = isBofang;
        notifyDataSetChanged();
    }
}
