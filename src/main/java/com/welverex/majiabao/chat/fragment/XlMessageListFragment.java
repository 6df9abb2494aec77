/*
 * Shows, in a list, the users the signed-in user follows. It asks api/User.Attention/lists with a
 * POST and fills a MyFollowAdapter with the FansBean rows. initData builds the adapter and does
 * the first load. onHiddenChanged reloads when the tab comes back, and only once that adapter
 * exists. A tap on a row opens VestFriendChatActivity with that user's uid and nickname.
 */
package com.welverex.majiabao.chat.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.callback.HttpCallback;
import com.common.sns.http.HttpClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseFragment;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.base.ListBean;
import com.welverex.majiabao.mine.adapter.MyFollowAdapter;
import com.welverex.majiabao.mine.bean.FansBean;
import com.welverex.sns.activity.VestFriendChatActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Message tab: the people the current user follows; a row opens the chat with that person. The
 * list is loaded when the tab is first built and again each time it is shown.
 */
public class XlMessageListFragment extends BaseFragment {

    private View view;
    private RecyclerView rcy_follow;
    private MyFollowAdapter adapter;
    /** Set by MainActivity before the fragment is shown; the list looks the same either way. */
    private boolean asFragment;

    public void showAsFragment(boolean asFragment) {
        this.asFragment = asFragment;
    }

    @Override
    protected View initView() {
        view = View.inflate(getActivity(), R.layout.fragment_message_list, null);
        rcy_follow = view.findViewById(R.id.rcy_follow);
        return view;
    }

    @Override
    protected void initData() {
        adapter = new MyFollowAdapter();
        // Starts with an empty list until the first answer arrives.
        adapter.setNewData(null);
        adapter.bindToRecyclerView(rcy_follow);
        rcy_follow.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcy_follow.setAdapter(adapter);
        ((SimpleItemAnimator) rcy_follow.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row comes from the adapter passed to the listener, so position indexes the
                // data shown at the moment of the tap.
                FansBean bean = (FansBean) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), VestFriendChatActivity.class);
                intent.putExtra("toUid", bean.getUid());
                intent.putExtra("to_nickname", bean.getNickname());
                startActivity(intent);
            }
        });
        getFollowList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // MainActivity hides and shows the tabs: reload so follows made elsewhere appear.
        if (!hidden && adapter != null) {
            getFollowList();
        }
    }

    private void getFollowList() {
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(final Object o) {
                // getActivity() is null once the fragment is detached. In that case the late
                // answer is dropped, and no view or Toast is touched.
                if (o != null && getActivity() != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseListBean<FansBean>>() {
                    }.getType();
                    BaseListBean<FansBean> baseBean = gson.fromJson(o.toString(), type);
                    // "0" means success. Any other code shows the server's msg.
                    if ("0".equals(baseBean.getCode())) {
                        ListBean<FansBean> listBeans = baseBean.getData();
                        // A null data block leaves the current rows as they are. A null list
                        // inside it clears the rows through setNewData.
                        if (listBeans != null) {
                            List<FansBean> data = listBeans.getList();
                            adapter.setNewData(data);
                        }
                    } else Toast.makeText(getActivity(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object o) {

            }
        }, "post", initParams(), "/api/User.Attention/lists");
    }

    /**
     * The first 20 follows, as VestMyFollowActivity asks for them.
     */
    private HashMap<String, String> initParams() {
        // Both values are sent as strings: "_request_id" "0" and "_rows" "20".
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("_request_id", "0");
        hashMap.put("_rows", "20");
        return hashMap;
    }
}
