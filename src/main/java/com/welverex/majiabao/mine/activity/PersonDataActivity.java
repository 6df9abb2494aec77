/*
 * Shows another user's profile, chosen by the "user_uid" intent extra, and lets the viewer follow,
 * report or chat with them. initData wires the views found in initView and sends two requests
 * through HttpClient: getUserInfo fills the header and follow state, and getPhotoList fills the
 * two-column grid with the album. The two tabs switch the single shared MyPhotosAdapter between
 * album pictures and share covers. The adapter's isPhoto flag, set by whichever response arrived
 * last, tells the item click which list the tapped position belongs to. isFollow mirrors the
 * server's follow relation and decides whether a tap on the follow icon adds or removes it.
 */
package com.welverex.majiabao.mine.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.http.HttpClient;
import com.common.sns.bean.MyPhotoItemBean;
import com.common.sns.callback.HttpCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.chat.bean.UserInfoBean;
import com.welverex.majiabao.home.activity.MomentsInfoActivity;
import com.welverex.majiabao.mine.adapter.MyPhotosAdapter;
import com.welverex.majiabao.moments.activity.PhotoSquareActivity;
import com.welverex.majiabao.moments.bean.MomentsListBean;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.GridSpacingItemDecoration;
import com.welverex.majiabao.utils.SystemUtils;
import com.welverex.majiabao.view.BaseDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonDataActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back,img_jubao,img_sex,img_chat,img_follow;
    private TextView tv_nickname,tv_sign,tv_age,tv_user_share,tv_user_photo;
    private RecyclerView rcy_photo;
    private RelativeLayout rl_mine_bg;
    private UserInfoBean userInfoBean;
    /**
     * True when the viewer follows this user; set from relation_attention in getUserInfo and
     * flipped only after a successful add or del response.
     */
    private boolean isFollow;
    /**
     * Id of the profile being shown; every request here sends it as to_uid, so it must be read in
     * initData before any request goes out.
     */
    String uid;
    private View v_user_share,v_user_photo;
    private BaseDialog dialog;
    /**
     * Last album page received by getPhotoList.
     */
    private List<MyPhotoItemBean> photoList;
    private MyPhotosAdapter myPhotosAdapter;
    private List<String> mDataList = new ArrayList<>();
    @Override
    public int initContentView() {
        return R.layout.activity_person_data_mj;
    }

    @Override
    public void initView() {
        super.initView();
        img_jubao=findViewById(R.id.img_jubao);
        img_back=findViewById(R.id.img_back);
        tv_nickname=findViewById(R.id.tv_nickname);
        img_sex=findViewById(R.id.img_sex);
        tv_sign=findViewById(R.id.tv_sign);
        rl_mine_bg=findViewById(R.id.rl_mine_bg);
        tv_age=findViewById(R.id.tv_age);
        img_chat=findViewById(R.id.img_chat);
        img_follow=findViewById(R.id.img_follow);
        rcy_photo=findViewById(R.id.rcy_photo);
        tv_user_share=findViewById(R.id.tv_user_share);
        tv_user_photo=findViewById(R.id.tv_user_photo);
        v_user_share=findViewById(R.id.v_user_share);
        v_user_photo=findViewById(R.id.v_user_photo);
    }

    /**
     * Reloads the profile each time the activity comes to the foreground; on first launch this
     * runs in addition to the request made in initData.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getUserInfo();
    }

    @Override
    public void initData() {
        super.initData();
        mDataList.add("相册");
        mDataList.add("Ta的分享");
        // Read before the requests below, which all send uid as to_uid; a missing extra leaves it
        // null.
        uid = getIntent().getStringExtra("user_uid");
        dialog = new BaseDialog(this);
        img_jubao.setOnClickListener(this);
        img_back.setOnClickListener(this);
        img_chat.setOnClickListener(this);
        img_follow.setOnClickListener(this);
        tv_user_photo.setOnClickListener(this);
        tv_user_share.setOnClickListener(this);
        // The grid starts empty and is filled only by the setNewData calls in the request
        // callbacks.
        myPhotosAdapter = new MyPhotosAdapter();
        myPhotosAdapter.setNewData(null);
        myPhotosAdapter.setIsUser(false);
        myPhotosAdapter.bindToRecyclerView(rcy_photo);
        // 设置布局管理器
        rcy_photo.setLayoutManager(new GridLayoutManager(this, 2));
        rcy_photo.setAdapter(myPhotosAdapter);
        // 取消刷新动画
        ((SimpleItemAnimator) rcy_photo.getItemAnimator()).setSupportsChangeAnimations(false);
        myPhotosAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // isPhoto is true only after getListMoments has filled the grid, where position n
                // is momentlist index n, so the tap opens that moment's details; otherwise the
                // grid holds album items and the tap opens the whole album at the tapped position.
                if (myPhotosAdapter.isPhoto()) {
                    MomentsListBean.ListBean bean=momentlist.get(position);
                    Intent intent =new Intent(PersonDataActivity.this, MomentsInfoActivity.class);
                    intent.putExtra("moments_id",bean.getId());
                    startActivity(intent);
                }else {
                    browserPhoto(adapter.getData(),position);
                }
            }
        });
        // Loads the profile and the album, so the grid opens on album content.
        getUserInfo();
        getPhotoList();
        // The span count of 2 must match the GridLayoutManager above; the spacing is 5dp converted
        // to pixels.
        rcy_photo.addItemDecoration(new GridSpacingItemDecoration(2, DpPxConversion.getInstance().dp2px(this, 5), false));
    }

    /**
     * Requests the first 20 album entries of uid and shows them on code "0"; any other code or a
     * network failure leaves the grid as it is, which after a tab switch means empty.
     */
    private void getPhotoList() {

        HashMap<String ,String > map=new HashMap<>();
        map.put("_request_id","0");
        map.put("_rows","20");
        map.put("to_uid",uid);
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(final Object o) {
                Gson gson=new Gson();
                Type type=new TypeToken<BaseListBean<MyPhotoItemBean>>(){}.getType();
                BaseListBean<MyPhotoItemBean> baseBean=gson.fromJson((String) o,type);
                if ("0".equals(baseBean.getCode())){
                    photoList=baseBean.getData().getList();
                    // The moments flag is cleared before the data lands, so a tap is routed to
                    // browserPhoto instead of momentlist.
                    myPhotosAdapter.setPhoto(false);
                    myPhotosAdapter.setNewData(photoList);
                }
            }

            @Override
            public void onFail(Object o) {

            }
        },"post",map,"api/User.Album/lists");
    }
    /**
     * Moments from the last getListMoments response; the item click reads it by grid position, so
     * it must stay in step with the list given to the adapter.
     */
    private List<MomentsListBean.ListBean> momentlist;
    /**
     * Fetches up to 100 shares of uid with type "1" and turns each one into a grid cell holding
     * its cover image; a null list still sets an empty grid in moments mode.
     */
    private void getListMoments() {

        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(final Object o) {
                Gson gson=new Gson();
                Type type=new TypeToken<BaseBean<MomentsListBean>>(){}.getType();
                BaseBean<MomentsListBean> baseBean=gson.fromJson((String) o,type);
                if (baseBean.getCode().equals("0")){
                    MomentsListBean listBean= baseBean.getData();
                    momentlist=listBean.getList();
                    List<MyPhotoItemBean> lists=new ArrayList<>();
                    if (momentlist!=null){
                        // One cell per moment, using its first image (none for a moment without
                        // images), so grid position n is momentlist index n.
                        for (int i=0;i<momentlist.size();i++){
                            MyPhotoItemBean myPhotoItemBean=new MyPhotoItemBean();
                            List<String> imgs=momentlist.get(i).getImgs();
                            myPhotoItemBean.setImage_url(imgs==null||imgs.isEmpty()?null:imgs.get(0));
                            lists.add(myPhotoItemBean);
                        }
                    }
                    myPhotosAdapter.setPhoto(true);
                    myPhotosAdapter.setNewData(lists);

                }

            }

            @Override
            public void onFail(Object o) {

            }

        },"post",getStringHashMap(),"api/Third.Moments/listMoments");
    }
    private HashMap<String, String> getStringHashMap() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("_request_id", "0");
        hashMap.put("type", "1");
        hashMap.put("to_uid",uid);
        hashMap.put("_rows", "100");
        return hashMap;

    }
    /**
     * Passes every cell's image url, in grid order, to the photo viewer together with the tapped
     * index, so tapping position 3 opens the viewer on the fourth url.
     */
    private void browserPhoto(List<MyPhotoItemBean> data, int position) {
        Intent intent = new Intent(this, PhotoSquareActivity.class);
        ArrayList<String> lists = new ArrayList<>();
        for (int i=0;i<data.size();i++) {
            lists.add(data.get(i).getImage_url());
        }
        intent.putStringArrayListExtra("photo_urls",lists);
        intent.putExtra("position",position);
        startActivity(intent);
    }
    /**
     * Loads the target's profile and fills the header: cover, follow icon, nickname, sex,
     * signature and age. A non-zero code shows the server message, and a network failure changes
     * nothing.
     */
    private void getUserInfo() {
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson=new Gson();
                Type type=new TypeToken<com.common.sns.bean.BaseBean<UserInfoBean>>(){}.getType();
                com.common.sns.bean.BaseBean<UserInfoBean> baseBean=gson.fromJson((String)o,type);
                if ("0".equals(baseBean.getCode())) {
                    // The cover is requested at the full screen width and 300dp high; on a 1080 px
                    // wide screen it is decoded at 1080 px by the pixel value of 300dp.
                    int width = SystemUtils.getDeviceWh(PersonDataActivity.this)[0];
                    UserInfoBean bean=baseBean.getData();
                    userInfoBean=baseBean.getData();
                    Glide.with(PersonDataActivity.this).load(bean.getPage_cover()).asBitmap().override(width, DpPxConversion.getInstance().dp2px(PersonDataActivity.this, 300)).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            BitmapDrawable bd = new BitmapDrawable(resource);
                            // setBackground 需要 API 16 及以上
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                rl_mine_bg.setBackground(bd);
                            }
                        }
                    });
                    // Only "1" counts as followed; any other value, including null, shows the
                    // unfollow icon and makes the next tap send add.
                    if (TextUtils.equals(bean.getRelation_attention(),"1")){
                        img_follow.setImageResource(R.mipmap.icon_person_follow);
                        isFollow=true;
                        }else {
                        img_follow.setImageResource(R.mipmap.icon_person_unfollow);
                        isFollow=false;
                        }

                    tv_nickname.setText(bean.getNickname());
                    // Only "1" picks the male icon; every other value, null included, shows the
                    // female one.
                    if (TextUtils.equals(bean.getSex(),"1")){
                        img_sex.setImageResource(R.mipmap.icon_man_mj);
                    }else img_sex.setImageResource(R.mipmap.icon_woman_mj);
                    tv_sign.setText(bean.getText_signature());
                    tv_age.setText(bean.getAge());

                }else Toast.makeText(PersonDataActivity.this,baseBean.getMsg(),Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFail(Object o) {

            }
        },"post",initParams(),"api/User.Info/getInfo");
    }

    /**
     * The profile lookup sends only to_uid.
     */
    private HashMap<String, String> initParams() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("to_uid",uid);
        return hashMap;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }else if (v.getId() == R.id.img_jubao) {
    //举报
            dialog.showBottomDialog("举报", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming the report opens ComplainActivity for this user, then dismisses
                    // the bottom dialog.
                    Intent intent=new Intent(PersonDataActivity.this,ComplainActivity.class);
                    intent.putExtra("toUid",uid);
                    startActivity(intent);
                    dialog.dismissDialog();
                }
            });

        }else if (v.getId() == R.id.img_chat) {
            // The chat screen is addressed by class name within this package context. The nickname
            // is read from the header, so before getUserInfo answers it is whatever text the
            // layout holds.
            ComponentName componentName =  new ComponentName(this,"com.welverex.sns.activity.VestFriendChatActivity");
            Intent intent =new Intent();
            intent.setComponent(componentName);
            intent.putExtra("toUid",uid);
            intent.putExtra("to_nickname",tv_nickname.getText().toString());
            startActivity(intent);
        }else if (v.getId() == R.id.img_follow) {
//关注
            if (isFollow){
                // The choice depends on isFollow, which changes only when the response arrives, so
                // taps made before the reply send the same request again.
                cancelAttention(uid);
            }else addAttention(uid);

        }else if (v.getId() == R.id.tv_user_share) {
            // The grid is emptied at once; setNewData in the response fills it again.
            myPhotosAdapter.setNewData(null);
            // Moments mode: request the shares, then highlight this tab (dark, 20sp, underline
            // visible) and dim the album tab (grey, 16sp, underline gone).
            getListMoments();
            tv_user_share.setTextColor(getResources().getColor(R.color.color_c333333));
            tv_user_share.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
            v_user_share.setVisibility(View.VISIBLE);
            tv_user_photo.setTextColor(getResources().getColor(R.color.mj_color_c999999));
            tv_user_photo.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            v_user_photo.setVisibility(View.GONE);

        }else if (v.getId() == R.id.tv_user_photo) {
            // Mirror of the shares branch: clear the grid, reload the album and swap the tab
            // styles back.
            myPhotosAdapter.setNewData(null);
            getPhotoList();
            tv_user_share.setTextColor(getResources().getColor(R.color.mj_color_c999999));
            tv_user_share.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            v_user_share.setVisibility(View.GONE);
            tv_user_photo.setTextColor(getResources().getColor(R.color.color_c333333));
            tv_user_photo.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
            v_user_photo.setVisibility(View.VISIBLE);

        }

    }
    /**
     * Follows uid. Only code "0" sets isFollow and the follow icon; any other code toasts the
     * server message, and a network failure toasts a fixed failure text.
     */
    private void addAttention(String uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", uid);
        HttpClient.getInstance().request(new HttpCallback() {
            @Override

            public void onSuccess(Object o) {
                com.common.sns.bean.BaseBean baseBean = new Gson().fromJson((String) o, com.common.sns.bean.BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(PersonDataActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                    isFollow=true;
                    img_follow.setImageResource(R.mipmap.icon_person_follow);
                }else {
                    Toast.makeText(PersonDataActivity.this,baseBean.getMsg(),Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(Object o) {
                Toast.makeText(PersonDataActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
            }
        }, "post", params, "api/User.Attention/add");

    }
    /**
     * Counterpart of addAttention for the del endpoint; on code "0" it clears isFollow and
     * restores the unfollow icon.
     */
    private void cancelAttention(String uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", uid);
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                com.common.sns.bean.BaseBean baseBean = new Gson().fromJson((String) o, com.common.sns.bean.BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(PersonDataActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                    isFollow=false;
                    img_follow.setImageResource(R.mipmap.icon_person_unfollow);
                }else {
                    Toast.makeText(PersonDataActivity.this,baseBean.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFail(Object o) {
                Toast.makeText(PersonDataActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
            }
        }, "post", params, "api/User.Attention/del");
    }
}
