/*
 * Loads a list of nearby users from a server endpoint and shows them in a two-column grid. From
 * each card the user can open that person's profile, toggle following, open a chat screen, or fade
 * the card out and drop it. initView inflates the layout; initData builds an empty adapter, wires
 * the item and child click handlers and starts the first fetch, and onResume fetches again. The
 * field nearbyBeans holds the last fetched list: each successful fetch replaces it, and the close
 * handler removes from it before handing it back to the adapter. addAttention and cancelAttention
 * update a card's follow flag only after the server answers with code "0".
 */
package com.welverex.majiabao.home.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.http.HttpClient;
import com.common.sns.bean.BaseBean;
import com.common.sns.callback.HttpCallback;
import com.common.sns.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseFragment;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.home.adapter.MeetAdapter;
import com.welverex.majiabao.home.bean.NearbyBean;
import com.welverex.majiabao.mine.activity.PersonDataActivity;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.GridSpacingItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class MeetFragment extends BaseFragment implements View.OnClickListener {


    private MeetAdapter adapter;
    View view;
    private int index = 0;
    private RecyclerView rcy_city;
    /**
     * The list the adapter shows. It is null until the first fetch succeeds and is replaced by
     * each later one.
     */
    private List<NearbyBean> nearbyBeans;

    @Override
    protected View initView() {
        view = View.inflate(getActivity(), R.layout.fragment_meet_mj,null);
        rcy_city = view.findViewById(R.id.rcy_city);
        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initData() {
        // The adapter starts with no data; rows appear only after getSameCityAnchorList succeeds.
        adapter = new MeetAdapter(null);
        adapter.setNewData(null);
        adapter.bindToRecyclerView(rcy_city);
        rcy_city.setLayoutManager(new GridLayoutManager(getActivity(),2));
        rcy_city.setAdapter(adapter);
        ((SimpleItemAnimator) rcy_city.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NearbyBean nearbyBean = (NearbyBean) adapter.getData().get(position);
                // The signed-in user's uid from preferences, or an empty string when none is
                // stored.
                String uid = PreferenceUtil.getInstance().getString("user_uid","");
                // Tapping your own card does nothing; any other card opens the profile screen with
                // that user's uid.
                if(!TextUtils.equals(uid,nearbyBean.getUid())) {
                    Intent intent = new Intent(getActivity(), PersonDataActivity.class);
                    intent.putExtra("user_uid", nearbyBean.getUid());
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                // Declared final so the animation listener below can later remove this exact
                // object from the list.
                final NearbyBean nearbyBean = (NearbyBean) adapter.getData().get(position);
                int id = view.getId();
                if (id == R.id.img_follow) {
                        // The follow state is the string "1" when followed. Any other value, null
                        // included, sends a follow request instead of a cancel.
                        if(TextUtils.equals(nearbyBean.getIs_attention(),"1")){
                            cancelAttention( nearbyBean.getUid(),position);
                        }else{
                            addAttention(nearbyBean.getUid(),position);
                        }
                } else if (id == R.id.img_chat) {
                        // The target activity is given by a class name string, so it is resolved
                        // only when startActivity runs, not at compile time.
                        ComponentName comp = new ComponentName(getActivity(),"com.welverex.sns.activity.VestFriendChatActivity");
                        Intent intent= new Intent();
                        intent.setComponent(comp);
                        //要跳转至的activity 传值
                        intent.putExtra("toUid", nearbyBean.getUid());
                        intent.putExtra("to_nickname", nearbyBean.getNickname());
                        startActivity(intent);
                } else if (id == R.id.img_close) {
                            // Fades from fully opaque to transparent over 1000 ms, starting after
                            // a 500 ms offset, so the fade ends 1.5 s after the tap.
                            AlphaAnimation animation = new AlphaAnimation(1, 0);
                            animation.setDuration(1000);//设置动画持续时间
                            animation.setStartOffset(500);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The tapped user is removed, wherever other removals or a
                                    // reload have left them. The whole list is handed to the
                                    // adapter again.
                                    nearbyBeans.remove(nearbyBean);
                                    adapter.setNewData(nearbyBeans);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            // Only the card's avatar view is animated, and removal waits for
                            // onAnimationEnd. getViewByPosition can find the view because the
                            // adapter was bound to this RecyclerView in initData.
                            adapter.getViewByPosition(position,R.id.img_head).startAnimation(animation);
                }
            }
        });
        // Applies 5 dp of spacing, in pixels, across the two grid columns.
        rcy_city.addItemDecoration(new GridSpacingItemDecoration(2, DpPxConversion.getInstance().dp2px(getContext(),5), true));
        // First fetch of the list. onResume also calls this method, so the list is reloaded each
        // time the fragment resumes.
        getSameCityAnchorList();
    }

    /**
     * Asks the server to follow to_uid. On code "0" it sets the flag of the card at position to
     * "1"; otherwise it shows the server's message. The card updated is whichever one sits at that
     * index when the answer arrives.
     */
    private void addAttention(String to_uid, final int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("to_uid", to_uid);
        HttpClient.getInstance().request(new HttpCallback() {

            @Override
            public void onSuccess(Object response) {
                // The response is parsed as a JSON string, and success is the code string "0".
                BaseBean baseBean = new Gson().fromJson((String) response, BaseBean.class);
                if ("0".equals(baseBean.getCode())){
                    Toast.makeText(view.getContext(), "关注成功", Toast.LENGTH_SHORT).show();
                    adapter.setFollow(adapter,"1",position);
                } else {
                    Toast.makeText(view.getContext(),baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(Object response) {
                Toast.makeText(view.getContext(), "关注失败", Toast.LENGTH_SHORT).show();
            }
        }, "post", map, "api/User.Attention/add");
    }

    /**
     * Mirrors addAttention against the delete endpoint and sets the card's flag to "0" on success.
     */
    private void cancelAttention(String to_uid, final int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("to_uid", to_uid);
        HttpClient.getInstance().request(new HttpCallback() {

            @Override
            public void onSuccess(Object response) {
                BaseBean baseBean = new Gson().fromJson((String) response, BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    adapter.setFollow(adapter, "0", position);
                    Toast.makeText(view.getContext(), "取消关注成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(view.getContext(),baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object response) {
                Toast.makeText(view.getContext(), "取消关注失败", Toast.LENGTH_SHORT).show();
            }
        }, "post", map, "api/User.Attention/del");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on each resume, which replaces nearbyBeans along with any cards closed since
        // the last load.
        getSameCityAnchorList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //获取同城主播列表
    private void getSameCityAnchorList() {
        HashMap<String, String> map = new HashMap<>();
        // Requests the first page, with request id "0" and at most 100 rows. No later pages are
        // fetched here.
        map.put("_request_id", "0");
        map.put("_rows", 100+"");
        HttpClient.getInstance().request(new HttpCallback() {

            @Override
            public void onSuccess(Object response) {
                // A null response leaves the current list as it is.
                if (response != null) {
                    Gson mGson = new Gson();
                    Type type = new TypeToken<BaseListBean<NearbyBean>>() {
                    }.getType();
                    BaseListBean<NearbyBean> baseBean = mGson.fromJson((String) response, type);
                    if ("0".equals(baseBean.getCode())) {
                        // This replaces the shared list that the close handler removes from, so
                        // closes made before a reload are not kept.
                        nearbyBeans = baseBean.getData().getList();


                        adapter.setNewData(nearbyBeans);
                    } else {
                        Toast.makeText(view.getContext(),baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFail(Object response) {
                Toast.makeText(view.getContext(), "获取列表失败", Toast.LENGTH_SHORT).show();
            }
        }, "post", map, "api/Home.Citywide/lists");

    }

    /**
     * Builds a NearbyBean for the signed-in user from preferences, with only the uid and avatar
     * set; each is an empty string when not stored.
     */
    private NearbyBean getNearbyBean(){
        NearbyBean currentUser = new NearbyBean();
        String cover =  PreferenceUtil.getInstance().getString("user_avator", "");
        String uid = PreferenceUtil.getInstance().getString("user_uid","");
        currentUser.setUid(uid);
        currentUser.setAvatar(cover);
        return currentUser;
    }

}
