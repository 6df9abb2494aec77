/*
 * Shows the signed-in user's own moments as a two-column grid of thumbnail tiles, loaded page by
 * page with a cursor. initData builds the adapter and grid and sends the first request; onStart
 * and pull-to-refresh call refresh, which resets the cursor, while pull-up calls loadMore, which
 * keeps it. getListMoments posts the parameters from initParams to the list endpoint and, on
 * success, turns each moment into a tile, then either replaces or appends the list and stores the
 * last item's request id as the next cursor. finishRefresh uses refreshType to stop the indicator
 * that started the request, and tapping a tile opens the detail screen with that moment's id.
 */
package com.welverex.majiabao.moments.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.bean.MyPhotoItemBean;
import com.common.sns.callback.HttpCallback;
import com.common.sns.http.HttpClient;
import com.common.sns.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.home.activity.MomentsInfoActivity;
import com.welverex.majiabao.mine.adapter.MyPhotosAdapter;
import com.welverex.majiabao.moments.bean.MomentsListBean;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.GridSpacingItemDecoration;
import com.welverex.majiabao.view.BaseDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//我的动态
public class MineMomentActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView momentsRv;
    SmartRefreshLayout refreshLayout;
    ImageView img_back;
    private MyPhotosAdapter adapter;
    private int mCommentPosition;

    /**
     * Cursor for the next page: it starts at "0", refresh resets it to "0", and each successful
     * answer with items sets it to the last item's request id; it is sent only when isRefresh is
     * false.
     */
    private String _request_id = "0";
    /**
     * Page size, sent as _rows with every request.
     */
    private String _rows = "20";

    /**
     * Decides two things when a request starts: it sends "0" instead of the cursor, and its result
     * replaces the list instead of being appended.
     */
    private boolean isRefresh;
    /**
     * Before the first refresh or loadMore it is still 0, and then finishRefresh stops neither
     * indicator.
     */
    int refreshType = 0;//刷新类型 1下拉刷新 2上拉加载
    BaseDialog dialog;

    @Override
    public int initContentView() {
        return R.layout.activity_mine_moment;
    }

    @Override
    public void initView() {
        super.initView();
        momentsRv = findViewById(R.id.moments_rv);
        refreshLayout = findViewById(R.id.refreshLayout);
        img_back = findViewById(R.id.img_back);
    }

    @Override
    public void initData() {
        super.initData();
        dialog = new BaseDialog(this);
        img_back.setOnClickListener(this);
        adapter = new MyPhotosAdapter();
        adapter.setIsUser(false);
        // The adapter starts with an empty list before it is bound to the RecyclerView.
        adapter.setNewData(null);
        adapter.bindToRecyclerView(momentsRv);
        // Two columns, the same count passed to the spacing decoration added at the end of this
        // method.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        momentsRv.setLayoutManager(layoutManager);
        momentsRv.setAdapter(adapter);
        // The first request asks for the page from "0". onStart also runs refresh after this, so
        // each start of the screen reloads the first page.
        isRefresh = true;

        getListMoments();

        ((SimpleItemAnimator) momentsRv.getItemAnimator()).setSupportsChangeAnimations(false);
        //点击
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's items are the tiles built in getListMoments, and each tile carries
                // the moment id that the detail screen needs.
                MyPhotoItemBean moment = (MyPhotoItemBean) adapter.getData().get(position);
                //跳转到动态详情页
                Intent intent = new Intent(MineMomentActivity.this, MomentsInfoActivity.class);
                //动态ID
                intent.putExtra("moments_id", moment.getId());
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refresh();

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                loadMore();

            }
        });
        // Spacing of 5 dp is converted to pixels for the current screen density.
        momentsRv.addItemDecoration(new GridSpacingItemDecoration(2, DpPxConversion.getInstance().dp2px(this, 5.0F), false));

    }

    /**
     * With isRefresh false, initParams sends the stored cursor and the answer is appended;
     * refreshType 2 makes finishRefresh end the load-more footer.
     */
    private void loadMore() {
        isRefresh = false;
        refreshType = 2;
        getListMoments();
    }

    /**
     * Both flags and the cursor must be set before getListMoments, because initParams and the
     * captured mode read them at the moment the request is built.
     */
    private void refresh() {
        refreshType = 1;
        _request_id = "0";
        isRefresh = true;
        getListMoments();
    }

    /**
     * Called first on both success and failure, so whichever indicator started the request is
     * dismissed. finishRefresh(1000) delays closing the header by 1000 ms.
     */
    private void finishRefresh() {
        if (1 == refreshType) {
            refreshLayout.finishRefresh(1000);
        } else if (2 == refreshType) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, for example when coming back from the detail
        // screen, so the first page is fetched again.
        refresh();
    }

    private void getListMoments() {
        // The mode of this request, kept for its answer: a later refresh must not turn a pending
        // load-more into a replacement.
        final boolean refreshing = isRefresh;
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onFail(Object obj) {
                finishRefresh();
            }

            @Override
            public void onSuccess(Object obj) {

                finishRefresh();
                Gson gson = new Gson();
                Type jsonType = new TypeToken<BaseBean<MomentsListBean>>() {
                }.getType();

                // A TypeToken is needed because the generic BaseBean<MomentsListBean> type is
                // erased at runtime; the response body arrives as a String.
                BaseBean<MomentsListBean> result = gson.fromJson((String) obj, jsonType);
//                通过 code 提示信息返回成功或错误提示信息，成功时 data 返回对应数据结果，如果返回错误不处理 data
                if (result.getCode().equals("0")) {
                    List<MomentsListBean.ListBean> list = result.getData().getList();
                    List<MyPhotoItemBean> mList = new ArrayList<>();
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            MyPhotoItemBean bean = new MyPhotoItemBean();
                            // Only the first image of each moment becomes its grid tile; a moment
                            // without images gets an empty tile.
                            List<String> imgs = list.get(i).getImgs();
                            bean.setImage_url(imgs == null || imgs.isEmpty() ? null : imgs.get(0));
                            bean.setId(list.get(i).getId());
                            mList.add(bean);
                        }

                    }
                    adapter.setPhoto(true);
                    if (refreshing) {
                        adapter.setNewData(mList);
                    } else {
                        adapter.addData(mList);
                    }
                    // Only the last element sets the cursor: with 20 items, the item at index 19
                    // supplies the next _request_id. A null or empty page keeps the previous
                    // cursor.
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (i == list.size() - 1) {
                                _request_id = list.get(i).get_request_id();
                            }
                        }
                    }
                }
            }
        }, "post", initParams(), "api/Third.Moments/listMoments");
    }


    /**
     * Reads isRefresh as it is when the request is built. to_uid is the uid stored under
     * "user_uid", so the list is the current user's own moments.
     */
    private HashMap<String, String> initParams() {
        String muid = PreferenceUtil.getInstance().getString("user_uid", "");
        HashMap<String, String> params = new HashMap<>();
        if (isRefresh) {
            params.put("_request_id", "0");
        } else {
            params.put("_request_id", _request_id);
        }
        params.put("_rows", _rows);
        params.put("to_uid", muid);
        return params;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered, and it closes the screen.
        switch (v.getId()) {

            case R.id.img_back:
                finish();

                break;

        }
    }
}
