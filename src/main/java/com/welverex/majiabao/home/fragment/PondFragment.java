/*
 * Shows a paged feed of moments grouped into rows, with pull-to-refresh and load-more, and opens a
 * moment's detail screen when one of its images is tapped. initData sets up the list and listeners
 * and loads the first page, and onResume reloads from the start. refresh and loadMore set
 * isRefresh and refreshType before calling getListMoments. That method builds its parameters from
 * isRefresh, then on the answer either replaces or appends rows and stores the last item's
 * _request_id as the cursor for the next load-more. refreshType decides which spinner
 * finishRefresh closes.
 */
package com.welverex.majiabao.home.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.http.HttpClient;
import com.common.sns.callback.HttpCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.base.BaseFragment;
import com.welverex.majiabao.home.activity.MomentsInfoActivity;
import com.welverex.majiabao.home.adapter.InvitationAdapter;
import com.welverex.majiabao.home.bean.NearbyBean;
import com.welverex.majiabao.moments.activity.EditActivity;
import com.welverex.majiabao.moments.bean.MomentsListBean;
import com.welverex.majiabao.utils.ListUtils;
import com.welverex.majiabao.view.BaseDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PondFragment extends BaseFragment implements View.OnClickListener {

    SmartRefreshLayout refreshLayout;
    RecyclerView yaoyue_rv;
    private View view;
    private InvitationAdapter adapter;
    private ImageView img_addmonment;
    /**
     * True means the next request starts from the first page and replaces the rows; false means it
     * continues from _request_id and appends.
     */
    private boolean isRefresh;
    private BaseDialog dialog;
    /**
     * Paging cursor: the _request_id of the last item in the latest answered page. "0" asks for
     * the first page.
     */
    private String _request_id = "0";
    private String _rows = "20";
    /**
     * 0 before any gesture, 1 after pull-to-refresh and 2 after load-more. It keeps its last value
     * until the next gesture, and finishRefresh reads it.
     */
    int refreshType = 0;
    private List<NearbyBean> list = new ArrayList<>();
    private String sex = "2";

    @Override
    protected View initView() {
        view = View.inflate(getActivity(), R.layout.fragment_pond_mj,null);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        yaoyue_rv = view.findViewById(R.id.yaoyue_rv);
        img_addmonment = view.findViewById(R.id.img_addmonment);
        return view;
    }

    @Override
    protected void initData() {
        dialog = new BaseDialog(getActivity());
        img_addmonment.setOnClickListener(this);
        adapter = new InvitationAdapter(null);
        adapter.setNewData(null);
        adapter.bindToRecyclerView(yaoyue_rv);
        yaoyue_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        yaoyue_rv.setAdapter(adapter);
        isRefresh = true;
        getListMoments();
        ((SimpleItemAnimator) yaoyue_rv.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each group of three view ids maps to the moment at index 0, 1 or 2 of the tapped
                // row.
                MomentsListBean momentsListBean = (MomentsListBean) adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), MomentsInfoActivity.class);
                if (view.getId() == R.id.img_one || view.getId() == R.id.img_two_one || view.getId() == R.id.img_line_one) {
                    if (momentsListBean.getList().get(0) != null)
                        intent.putExtra("moments_id", momentsListBean.getList().get(0).getId());
                } else if (view.getId() == R.id.img_two || view.getId() == R.id.img_two_two || view.getId() == R.id.img_line_two) {
                    if (momentsListBean.getList().get(1) != null)
                        intent.putExtra("moments_id", momentsListBean.getList().get(1).getId());
                } else if (view.getId() == R.id.img_three || view.getId() == R.id.img_two_three || view.getId() == R.id.img_line_three) {
                    if (momentsListBean.getList().get(2) != null)
                        intent.putExtra("moments_id", momentsListBean.getList().get(2).getId());
                }
                // The detail screen starts even when no id matched; the intent then carries no
                // moments_id.
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page, as a refresh does, whatever mode the last gesture left.
        isRefresh = true;
        getListMoments();
    }

    private void getListMoments() {
        // The mode of this request, kept for its answer: a later refresh must not turn a pending
        // load-more into a replacement.
        final boolean refreshing = isRefresh;
        HttpClient.getInstance().request(new HttpCallback() {

            @Override
            public void onSuccess(Object response) {
                // Closes whichever spinner refreshType names before parsing; with refreshType 0
                // (the initial load) neither is closed.
                finishRefresh();
                Gson mGson = new Gson();
                Type type = new TypeToken<BaseBean<MomentsListBean>>() {
                }.getType();
                BaseBean<MomentsListBean> baseBean = mGson.fromJson((String) response, type);
                if (baseBean.getCode().equals("0")) {
                    List<MomentsListBean.ListBean> momentsBeanList = baseBean.getData().getList();
                    // ListUtils.splitList with 3 turns the flat page into the row objects the
                    // adapter shows, which the click handler reads at indexes 0 to 2.
                    List<MomentsListBean> momentsListBeanList = ListUtils.splitList(momentsBeanList, 3);
                    if (refreshing) {
                        adapter.setNewData(momentsListBeanList);
                        // After a replacement, styleOne restarts at true.
                        adapter.setStyleOne(true);
                    } else {
                        adapter.addData(momentsListBeanList);
                        // styleOne flips on each appended page: true after a refresh, false after
                        // the first load-more, true after the second.
                        if (adapter.isStyleOne()) {
                            adapter.setStyleOne(false);
                        } else {
                            adapter.setStyleOne(true);
                        }
                    }
                    // Only the last item's _request_id is kept as the cursor. For example, if the
                    // last item carries "X", the next load-more sends "X". An empty or null page
                    // leaves the cursor unchanged.
                    if (momentsBeanList != null && momentsBeanList.size() > 0) {
                        for (int i = 0; i < momentsBeanList.size(); i++) {
                            if (i == momentsBeanList.size() - 1) {
                                _request_id = momentsBeanList.get(i).get_request_id();

                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(Object response) {
                finishRefresh();
            }
        }, "post", getStringHashMap(), "api/Third.Moments/listMoments");
    }

    /**
     * isRefresh is read when the request is built: it sends "0" for a refresh and the stored
     * cursor otherwise. Each request sends type "1" and 18 rows.
     */
    private HashMap<String, String> getStringHashMap() {
        HashMap<String, String> map = new HashMap<>();
        if (isRefresh) {
            map.put("_request_id", "0");
        } else {
            map.put("_request_id", _request_id);
        }
        map.put("type", "1");
        map.put("_rows", 18 + "");
        return map;
    }

    private void loadMore() {
        // Switches to append mode and marks the load-more spinner as the one to close.
        isRefresh = false;
        refreshType = 2;
        getListMoments();
    }

    private void refresh() {
        // Resets the cursor and mode. refreshType 1 makes the answer close the refresh spinner.
        refreshType = 1;
        _request_id = "0";
        isRefresh = true;
        getListMoments();
    }
    private void finishRefresh() {
        if (1 == refreshType) {
            // The refresh spinner closes after a 1000 ms delay.
            refreshLayout.finishRefresh(1000);
        } else if (2 == refreshType) {
            refreshLayout.finishLoadMore();
        }
    }
    @Override
    public void onClick(View v) {
        // The add button opens the editor screen.
        if (v.getId() == R.id.img_addmonment) {
            startActivity(new Intent(getActivity(), EditActivity.class));
        }
    }
}
