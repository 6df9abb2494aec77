/*
 * Lists the accounts the user follows in a vertical RecyclerView filled by a single request.
 * initData binds MyFollowAdapter to ry_follow and calls getFollowList, whose response replaces the
 * adapter data. The back icon closes the screen, and tapping a row stores the tapped FansBean in
 * bean.
 */
package com.welverex.majiabao.mine.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.http.HttpClient;
import com.common.sns.callback.HttpCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.base.ListBean;
import com.welverex.majiabao.mine.adapter.MyFollowAdapter;
import com.welverex.majiabao.mine.bean.FansBean;
import com.welverex.majiabao.view.BaseDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class VestMyFollowActivity extends BaseActivity implements View.OnClickListener {
    BaseDialog dialog;
    private ImageView img_back;
    private RecyclerView ry_follow;
    private MyFollowAdapter adapter;
    /**
     * Row last tapped; set by the item click listener and null until then.
     */
    private FansBean bean;
    @Override
    public int initContentView() {
        return R.layout.activity_myfollow_mj;
    }

    @Override
    public void initView() {
        super.initView();
        img_back = findViewById(R.id.img_back);
        ry_follow = findViewById(R.id.ry_follow);
    }

    @Override
    public void initData() {
        super.initData();
        dialog=new BaseDialog(this);
        img_back.setOnClickListener(this);
        adapter = new MyFollowAdapter();
        adapter.setNewData(null);
        // Starts empty; the response in getFollowList is the only thing that fills it.
        adapter.bindToRecyclerView(ry_follow);
        // 设置布局管理器
        ry_follow.setLayoutManager(new LinearLayoutManager(this));
        ry_follow.setAdapter(adapter);
        // 取消刷新动画
        ((SimpleItemAnimator) ry_follow.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                bean=(FansBean) adapter.getData().get(position);
            }
        });
        getFollowList();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }

    }
    /**
     * Requests the first page of followed accounts. On code "0" with a data block the rows replace
     * the list, and a missing data block leaves the list as it was. Any other code shows the
     * server message, and a null body or network failure does nothing.
     */
    private void getFollowList() {
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(final Object o) {
                if (o != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseListBean<FansBean>>() {
                    }.getType();
                    // The body is parsed from toString rather than a cast, so any non-null body
                    // reaches Gson as text.
                    BaseListBean<FansBean> baseBean = gson.fromJson(o.toString(), type);
                    if ("0".equals(baseBean.getCode())) {
                        ListBean<FansBean> listBeans = baseBean.getData();
                        if (listBeans != null) {
                            List<FansBean> data = listBeans.getList();
                            adapter.setNewData(data);
                        }
                    }else Toast.makeText(VestMyFollowActivity.this,baseBean.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object o) {

            }
        }, "post", initParams(), "/api/User.Attention/lists");
    }
    /**
     * First request with 20 rows; only this page is requested, so the list shows whatever rows the
     * server returns for it.
     */
    private HashMap<String, String> initParams() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("_request_id", "0");
        hashMap.put("_rows", "20");
        return hashMap;
    }

}
