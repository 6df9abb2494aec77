/*
 * Shows a centered dialog with a transparent background, holding a player's nickname, avatar and a
 * play button whose click handling the caller supplies; the latest dialog is kept in a field so
 * dismissDialog can close it.
 */
package com.welverex.majiabao.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welverex.majiabao.R;
import com.welverex.majiabao.view.CircleImageView;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class GameDialog {

    private Dialog dialog;
    private Context context;
    public GameDialog(Context context){
        this.context = context;
    }

    /**
     * 玩家本次获得的游戏胜利提示框,输入显示内容、用户头像和自定义点击按钮和点击监听
     */
    public void showGameWinDialog(String avatar, String nickName, View.OnClickListener clickListener) {
        dialog = new Dialog(context, R.style.BottomDialog_vest);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_game_mj, null);
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Width is the screen width minus 80dp, e.g. 1080 px at density 3 becomes 840 px, leaving
        // 120 px each side.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(80f);
        layoutParams.bottomMargin = DensityUtil.dp2px(1);
        contentView.setLayoutParams(layoutParams);
        //游戏昵称
        TextView name_tv = contentView.findViewById(R.id.nick_name_tv);
        //头像
        CircleImageView head_iv = contentView.findViewById(R.id.img_photo);
        //开始游戏按钮
        View btn_play = contentView.findViewById(R.id.btn_play);
        // The button does not close the dialog by itself; the caller's listener must call
        // dismissDialog if it should.
        btn_play.setOnClickListener(clickListener);

        name_tv.setText(nickName);
        // Glide loads the avatar asynchronously into the round image view.
        Glide.with(context).load(avatar).into(head_iv);

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

   public void dismissDialog() {
        // Does nothing if no dialog was shown or the last one is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
