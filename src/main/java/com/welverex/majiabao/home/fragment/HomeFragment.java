/*
 * Shows a fixed two-column grid of eight chat rooms and opens a chat room screen for the tapped
 * tile. The base fragment calls initView to inflate the layout and find the list, and then
 * initData, which fills the adapter from the locally built list, sets the grid layout and spacing,
 * and wires the click handler. No network request or stored state is involved, and the room id
 * sent onward comes from the tile's position.
 */
package com.welverex.majiabao.home.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseFragment;
import com.welverex.majiabao.chat.activity.ChatRoomActivity;
import com.welverex.majiabao.home.adapter.HomeAdapter;
import com.welverex.majiabao.home.bean.ChatRoomBean;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    private RecyclerView rcy_chat_room;
    private HomeAdapter adapter;
    private View view;

    @Override
    protected View initView() {
        view = View.inflate(getActivity(), R.layout.fragment_home,null);
        rcy_chat_room = view.findViewById(R.id.rcy_chat_room);
        return view;
    }

    @Override
    protected void initData() {
        // The data is set before the adapter is bound, so all eight rooms are present when the
        // list first lays out.
        adapter = new HomeAdapter();
        adapter.setNewData(getData());
        adapter.bindToRecyclerView(rcy_chat_room);
        rcy_chat_room.setLayoutManager(new GridLayoutManager(getActivity(),2));
        rcy_chat_room.setAdapter(adapter);

        ((SimpleItemAnimator) rcy_chat_room.getItemAnimator()).setSupportsChangeAnimations(false);

        // Spacing of 5 dp, converted to pixels for the current screen, is applied across a grid of
        // 2 columns to match the layout manager above.
        rcy_chat_room.addItemDecoration(new GridSpacingItemDecoration(2, DpPxConversion.getInstance().dp2px(getContext(),5), false));

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data, which holds the list from getData in
                // the same order.
                ChatRoomBean chatRoomBean = (ChatRoomBean) adapter.getData().get(position);
                Intent i = new Intent(getActivity(), ChatRoomActivity.class);
                i.putExtra("nickName", chatRoomBean.getName());
                // The room id is the position plus one, so the first tile sends "1" and the eighth
                // sends "8". Reordering getData changes which id each room sends.
                i.putExtra("chat_room_id",String.valueOf(position+1));
                startActivity(i);
            }
        });
    }

    /**
     * Builds the room list in display order; each entry pairs a title with its icon resource.
     */
    private List<ChatRoomBean> getData() {
        List<ChatRoomBean> chatRoomBeanList = new ArrayList<>();

        chatRoomBeanList.add(new ChatRoomBean("隐秘的角落",R.mipmap.icon_chat_room1));
        chatRoomBeanList.add(new ChatRoomBean("星座",R.mipmap.icon_chat_room2));
        chatRoomBeanList.add(new ChatRoomBean("八卦",R.mipmap.icon_chat_room3));
        chatRoomBeanList.add(new ChatRoomBean("宠物",R.mipmap.icon_chat_room4));
        chatRoomBeanList.add(new ChatRoomBean("户外",R.mipmap.icon_chat_room5));
        chatRoomBeanList.add(new ChatRoomBean("美食",R.mipmap.icon_chat_room6));
        chatRoomBeanList.add(new ChatRoomBean("我的家乡",R.mipmap.icon_chat_room7));
        chatRoomBeanList.add(new ChatRoomBean("假如可以穿越时空",R.mipmap.icon_chat_room8));
        return chatRoomBeanList;
    }
}
