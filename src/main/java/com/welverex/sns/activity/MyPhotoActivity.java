/*
 * Keeps the adapter's list as the album followed by one blank MyPhotoItemBean, and both click
 * listeners and browserPhoto rely on that when they compare positions with size - 1. getPhotoList
 * fetches the album for the stored user_uid. Every add or delete goes through changeAlbum, and on
 * success the whole list is fetched again rather than edited locally. Adding a photo runs in this
 * order: the picker callback, then the OSS upload, then addPhoto back on the main thread.
 */
package com.welverex.sns.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.bean.BaseBean;
import com.common.sns.bean.MyPhotoItemBean;
import com.common.sns.callback.HttpCallback;
import com.common.sns.http.HttpClient;
import com.common.sns.listener.OssUploadCallback;
import com.common.sns.utils.OssUtil;
import com.common.sns.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseListBean;
import com.welverex.majiabao.mine.adapter.MyPhotosAdapter;
import com.welverex.majiabao.moments.activity.PhotoSquareActivity;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.GridSpacingItemDecoration;
import com.welverex.majiabao.utils.PicAndVideoUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * My album: a two-column grid whose last cell is the add tile (MyPhotosAdapter in user mode).
 * The add tile uploads one picked image and adds it; a photo's iv_delete removes it; a photo
 * opens the viewer on the album.
 */
public class MyPhotoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private RecyclerView rcy_photo;
    private MyPhotosAdapter adapter;
    /**
     * Created in initData; the picker callback uses it both to upload the file and to turn the
     * returned object key into the URL sent to the server.
     */
    private OssUtil ossUtil;

    @Override
    public int initContentView() {
        return R.layout.activity_my_photo;
    }

    @Override
    public void initView() {
        super.initView();
        img_back = findViewById(R.id.img_back);
        rcy_photo = findViewById(R.id.rcy_photo);
    }

    @Override
    public void initData() {
        super.initData();
        ossUtil = new OssUtil();
        img_back.setOnClickListener(this);
        adapter = new MyPhotosAdapter();
        adapter.setIsUser(true);
        // Before the first response arrives, the grid already holds the add tile alone, so the
        // size - 1 checks below hold from the start.
        adapter.setNewData(withAddTile(null));
        adapter.bindToRecyclerView(rcy_photo);
        rcy_photo.setLayoutManager(new GridLayoutManager(this, 2));
        rcy_photo.setAdapter(adapter);
        rcy_photo.addItemDecoration(new GridSpacingItemDecoration(2, DpPxConversion.getInstance().dp2px(this, 5), false));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // The last position is always the add tile. With three photos the list has four
                // items, so position 3 opens the picker and positions 0 to 2 open the viewer.
                if (position == adapter.getData().size() - 1) {
                    PicAndVideoUtils.getInstance().customMultiSelectPic(MyPhotoActivity.this, 1, callBack);
                } else {
                    browserPhoto(position);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                // The position check keeps the blank add-tile bean from being sent to delete.
                if (view.getId() == R.id.iv_delete && position < adapter.getData().size() - 1) {
                    delPhoto(adapter.getData().get(position).getId());
                }
            }
        });
        // Loads the album once on open; later loads happen only after a successful add or delete.
        getPhotoList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    /**
     * The album followed by one placeholder item, which the adapter draws as the add tile.
     */
    private List<MyPhotoItemBean> withAddTile(List<MyPhotoItemBean> photos) {
        // Always builds a new list, so the list from the server is never changed; null gives a
        // list holding only the placeholder.
        List<MyPhotoItemBean> list = new ArrayList<>();
        if (photos != null) {
            list.addAll(photos);
        }
        list.add(new MyPhotoItemBean());
        return list;
    }

    private void getPhotoList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("_request_id", "0");
        // Asks for 100 rows in one request, with no paging of its own. to_uid is the uid
        // UserInfoUtils saved, or "" when none was saved.
        map.put("_rows", "100");
        map.put("to_uid", PreferenceUtil.getInstance().getString("user_uid", ""));
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                // The TypeToken keeps the generic element type, which erasure would otherwise
                // drop, so Gson builds MyPhotoItemBean objects inside the list.
                Type type = new TypeToken<BaseListBean<MyPhotoItemBean>>() {
                }.getType();
                BaseListBean<MyPhotoItemBean> baseBean = new Gson().fromJson((String) o, type);
                if ("0".equals(baseBean.getCode())) {
                    // A missing data block yields only the add tile, so an empty album still shows
                    // something to tap.
                    List<MyPhotoItemBean> photos = baseBean.getData() == null ? null : baseBean.getData().getList();
                    adapter.setNewData(withAddTile(photos));
                } else {
                    // On an error code the grid keeps whatever it showed before.
                    Toast.makeText(MyPhotoActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object o) {

            }
        }, "post", map, "api/User.Album/lists");
    }

    private PicAndVideoUtils.MultiCallBack callBack = new PicAndVideoUtils.MultiCallBack() {
        @Override
        public void callBack(ImageMultipleResultEvent event) {
            List<MediaBean> data = event.getResult();
            if (data == null || data.isEmpty()) {
                return;
            }
            // Only the first picked item is used: its original file when the picker reports
            // original mode, else its small thumbnail.
            String path = event.isOriginal() ? data.get(0).getOriginalPath() : data.get(0).getThumbnailSmallPath();
            showLoadingDialog();
            // The callbacks arrive off the main thread; the request goes back to it.
            ossUtil.upload(path, new OssUploadCallback() {
                @Override
                public void onSuccess(Object request, Object result, String objectKey) {
                    // The URL is worked out from the object key on the callback's thread; only the
                    // request that records it moves to the main thread.
                    final String url = ossUtil.getUrl(objectKey);
                    hideLoadingDialog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // addPhoto goes through changeAlbum, whose success reloads the grid
                            // with the new photo.
                            addPhoto(url);
                        }
                    });
                }

                @Override
                public void onFailure(Object request, ClientException clientException, ServiceException serviceException) {
                    hideLoadingDialog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyPhotoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    };

    private void addPhoto(String url) {
        HashMap<String, String> map = new HashMap<>();
        map.put("image_url", url);
        changeAlbum(map, "api/User.Album/add");
    }

    private void delPhoto(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        changeAlbum(map, "api/User.Album/del");
    }

    /**
     * Adds or deletes a photo; on code "0" the album is loaded again, else the server's msg shows.
     */
    private void changeAlbum(HashMap<String, String> map, String path) {
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                BaseBean baseBean = new Gson().fromJson((String) o, BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    // The reply carries no list, so the grid is rebuilt by getPhotoList rather
                    // than edited here, which also restores the add tile at the end.
                    getPhotoList();
                } else {
                    Toast.makeText(MyPhotoActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object o) {

            }
        }, "post", map, path);
    }

    /**
     * Opens the viewer on the album's URLs (the add tile left out) at the tapped photo.
     */
    private void browserPhoto(int position) {
        List<MyPhotoItemBean> data = adapter.getData();
        ArrayList<String> urls = new ArrayList<>();
        // Stopping before size - 1 leaves out the add tile. Because photos come first, the tapped
        // position is also the index in urls; for example, position 2 of four items opens the
        // third photo.
        for (int i = 0; i < data.size() - 1; i++) {
            urls.add(data.get(i).getImage_url());
        }
        Intent intent = new Intent(this, PhotoSquareActivity.class);
        // The extras "photo_urls" and "position" carry the list and the start index.
        intent.putStringArrayListExtra("photo_urls", urls);
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
