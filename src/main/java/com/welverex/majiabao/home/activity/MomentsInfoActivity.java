/*
 * Shows one moment, chosen by the moments_id intent extra. It loads the moment's author, text,
 * image grid, comments and like state, and lets the user like or unlike it, comment, delete their
 * own post or report someone else's. Each server call posts moments_id, parses the JSON with Gson
 * into a BaseBean, and acts only on code "0", otherwise showing the server's message. The detail
 * load sets uid, which the menu uses, and isLoved, which decides whether a tap on the like icon
 * sends love or cancellove. A successful comment reloads the whole detail.
 */
package com.welverex.majiabao.home.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.http.HttpClient;
import com.common.sns.callback.HttpCallback;
import com.common.sns.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.home.adapter.CommentAdapter;
import com.welverex.majiabao.mine.activity.ComplainActivity;
import com.welverex.majiabao.moments.activity.PhotoSquareActivity;
import com.welverex.majiabao.moments.adapter.ImageAdapter;
import com.welverex.majiabao.moments.bean.CountBean;
import com.welverex.majiabao.moments.bean.MomentsListBean;
import com.welverex.majiabao.utils.SoftKeyBoardListener;
import com.welverex.majiabao.view.BaseDialog;
import com.welverex.majiabao.view.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MomentsInfoActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView iv_head;
    private ImageView img_jubao, img_back, img_sex, img_moment_zan;
    private TextView tv_time, tv_content, tv_name, tv_age, tv_comments_num, tv_zan_num;
    private RecyclerView image_rv;
    /**
     * uid stays null until the detail loads. Until then the owner check never matches, so the menu
     * offers reporting with a null toUid.
     */
    private String moments_id, uid;
    /**
     * Mirrors the server's is_love and changes only when the server confirms a like request.
     */
    private boolean isLoved;
    private BaseDialog dialog;
    private ImageAdapter mImageAdapter;
    RecyclerView rcy_comment;
    private CommentAdapter adapter;
    private EditText edt_send_text;
    private View v_input_btn;

    @Override
    public int initContentView() {
        return R.layout.activity_meet_search_mj;
    }

    @Override
    public void initView() {
        super.initView();
        iv_head = findViewById(R.id.iv_head);
        img_jubao = findViewById(R.id.img_jubao);
        img_back = findViewById(R.id.img_back);
        img_sex = findViewById(R.id.img_sex);
        img_moment_zan = findViewById(R.id.img_moment_zan);
        tv_time = findViewById(R.id.tv_time);
        tv_content = findViewById(R.id.tv_content);
        tv_name = findViewById(R.id.tv_name);
        tv_age = findViewById(R.id.tv_age);
        image_rv = findViewById(R.id.image_rv);
        tv_comments_num = findViewById(R.id.tv_comments_num);
        tv_zan_num = findViewById(R.id.tv_zan_num);
        rcy_comment = findViewById(R.id.rcy_comment);
        edt_send_text = findViewById(R.id.edt_send_text);
        v_input_btn = findViewById(R.id.v_input_btn);
    }

    @Override
    public void initData() {
        super.initData();
        dialog = new BaseDialog(this);
        img_jubao.setOnClickListener(this);
        img_back.setOnClickListener(this);
        img_moment_zan.setOnClickListener(this);
        moments_id = getIntent().getStringExtra("moments_id");
        adapter = new CommentAdapter();
        adapter.bindToRecyclerView(rcy_comment);
        rcy_comment.setLayoutManager(new LinearLayoutManager(this));
        rcy_comment.setAdapter(adapter);
        ((SimpleItemAnimator) rcy_comment.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        getListMoments(moments_id);
        edt_send_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any text in the field, even empty, is posted. Returning false lets the input
                // method run its default action as well.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    setAddComment();
                }
                return false;
            }
        });
        mImageAdapter = new ImageAdapter();
        // Images are laid out three per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        image_rv.setLayoutManager(manager);
        mImageAdapter.bindToRecyclerView(image_rv);
        image_rv.setAdapter(mImageAdapter);
        mImageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the adapter's current URL list together with the tapped index.
                browserPhoto(position, adapter.getData());
            }
        });

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Makes the spacer as tall as the keyboard, so the input row sits just above it.
                // For example, a keyboard height of 800 px gives an 800 px spacer. The cast
                // requires the spacer's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_input_btn.getLayoutParams();
                layoutParams.height = height;
                v_input_btn.setLayoutParams(layoutParams);
                v_input_btn.setVisibility(View.VISIBLE);
            }

            @Override
            public void keyBoardHide(int height) {
                v_input_btn.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_jubao) {

            // The current user's stored uid is compared with the author's uid. A match offers
            // deletion; any other user gets a report option that passes the author as toUid.
            if (TextUtils.equals(PreferenceUtil.getInstance().getString("user_uid", ""), uid)) {
                dialog.showBottomDialog("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delMoments(moments_id);
                        dialog.dismissDialog();
                    }
                });
            } else {
                dialog.showBottomDialog("举报", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MomentsInfoActivity.this, ComplainActivity.class);
                        intent.putExtra("toUid", uid);
                        startActivity(intent);
                        dialog.dismissDialog();
                    }
                });
            }


        } else if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.img_moment_zan) {
            // isLoved starts from the server's is_love value. Each request changes the flag and
            // icon only when the response code is "0", so a rejected toggle leaves both as they
            // were.
            if (isLoved) {
                setUnLoveChange(moments_id);
            } else {
                setLoveChange(moments_id);
            }
        }
    }

    private void getListMoments(String moments_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("moments_id", moments_id);
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<MomentsListBean>>() {
                }.getType();
                BaseBean<MomentsListBean> baseBean = gson.fromJson((String) o, type);
                if (baseBean.getCode().equals("0")) {
                    MomentsListBean data = baseBean.getData();
                    List<MomentsListBean.ListBean> list = data.getList();
                    // Only the first entry is used. A null or empty list leaves every view as it
                    // was.
                    if (list != null && list.size() > 0) {
                        MomentsListBean.ListBean listBean = list.get(0);
                        uid = listBean.getUid();
                        Glide.with(MomentsInfoActivity.this).load(listBean.getAvatar()).into(iv_head);
                        tv_name.setText(listBean.getNickname());
                        // Sex "1" shows the man icon; any other value, null included, shows the
                        // woman icon.
                        if (TextUtils.equals(listBean.getSex(), "1")) {
                            img_sex.setImageResource(R.mipmap.icon_man_mj);
                        } else {
                            img_sex.setImageResource(R.mipmap.icon_woman_mj);
                        }
                        tv_content.setText(listBean.getContent());
                        tv_age.setText(listBean.getAge());
                        tv_zan_num.setText(listBean.getLove_count());
                        if (TextUtils.equals(listBean.getIs_love(), "1")) {
                            img_moment_zan.setImageResource(R.mipmap.icon_moment_praise);
                            isLoved = true;
                        } else {
                            img_moment_zan.setImageResource(R.mipmap.icon_moment_un_praise);
                            isLoved = false;
                        }
                        tv_time.setText(listBean.getCreate_at());
                        tv_comments_num.setText(listBean.getComment_num());
                        // Both adapters replace their data wholesale, so a reload after commenting
                        // shows the full new comment list.
                        adapter.setNewData(listBean.getComment());
                        mImageAdapter.setNewData(listBean.getImgs());

                    }
                }
            }

            @Override
            public void onFail(Object o) {

            }
        }, "post", map, "api/Third.Moments/listMoments");
    }

    /**
     * Asks the server to remove the like. On success the icon, the flag and the count taken from
     * the reply all change together, so the count follows the server rather than a local
     * decrement.
     */
    private void setUnLoveChange(String moments_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("moments_id", moments_id);
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<CountBean>>() {
                }.getType();
                BaseBean<CountBean> baseBean = gson.fromJson((String) o, type);
                if (baseBean.getCode().equals("0")) {
                    img_moment_zan.setImageResource(R.mipmap.icon_moment_un_praise);
                    isLoved = false;
                    CountBean data = baseBean.getData();
                    tv_zan_num.setText(data.getLove_count());
                } else {
                    Toast.makeText(MomentsInfoActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object o) {

            }
        }, "post", map, "api/Third.Moments/cancellove");
    }

    /**
     * Same flow as setUnLoveChange against the love endpoint. It sets the praised icon and isLoved
     * to true, and shows the server's new count.
     */
    private void setLoveChange(String moments_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("moments_id", moments_id);
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseBean<CountBean>>() {
                }.getType();
                BaseBean<CountBean> baseBean = gson.fromJson((String) o, type);
                if (baseBean.getCode().equals("0")) {
                    img_moment_zan.setImageResource(R.mipmap.icon_moment_praise);
                    isLoved = true;
                    CountBean data = baseBean.getData();
                    tv_zan_num.setText(data.getLove_count());
                } else {
                    Toast.makeText(MomentsInfoActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object o) {

            }
        }, "post", map, "api/Third.Moments/love");
    }

    /**
     * putStringArrayListExtra needs an ArrayList, so the adapter's list is copied into one. The
     * position lets the viewer open on the tapped image.
     */
    private void browserPhoto(int position, List<String> downloadUrls) {
        Intent intent = new Intent(this, PhotoSquareActivity.class);
        ArrayList<String> imageUrlList = new ArrayList<>();
        for (int i = 0; i < downloadUrls.size(); i++) {
            String url = downloadUrls.get(i);
            imageUrlList.add(url);
        }
        intent.putStringArrayListExtra("photo_urls", imageUrlList);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Parameters are read from the field when the request is built. The field is cleared on any
     * successful HTTP reply, including a rejected code, so rejected text does not stay in the
     * input. Code "0" reloads the detail to show the new comment and counts.
     */
    private void setAddComment() {

        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                edt_send_text.getText().clear();
                Gson gson = new Gson();
                // The library's untyped BaseBean is enough here, since only code and msg are read.
                com.common.sns.bean.BaseBean result = gson.fromJson(o.toString(), com.common.sns.bean.BaseBean.class);
                if ("0".equals(result.getCode())) {
                    getListMoments(moments_id);
                    Toast.makeText(MomentsInfoActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MomentsInfoActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(Object o) {

            }
        }, "post", initParams(), "api/Third.Moments/addComment");

    }

    /**
     * Reads the EditText at call time, so the posted content is whatever is typed when Send fires.
     */
    private HashMap<String, String> initParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("moments_id", moments_id);
        map.put("content", edt_send_text.getText().toString());
        return map;
    }

    /**
     * On code "0" it shows a toast and finishes, returning to the previous screen. Other codes
     * show the server message. Transport failures do nothing.
     */
    private void delMoments(String moments_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("moments_id", moments_id);
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                Gson gson = new Gson();
                com.common.sns.bean.BaseBean baseBean = gson.fromJson(o.toString(), com.common.sns.bean.BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(MomentsInfoActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(MomentsInfoActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object o) {

            }
        }, "post", map, "api/Third.Moments/delMoments");

    }
}
