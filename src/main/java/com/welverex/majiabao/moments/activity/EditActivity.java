/*
 * Composes a moment post from text in an EditText plus up to nine pictures, each uploaded through
 * OssUtil as soon as it is picked. Two lists run side by side: myPhotoList feeds the grid adapter
 * and ends with an add tile, and ossPicList holds the uploaded URLs in the same order.
 * setReleaseChange re-checks the release button and the counter after each text change, upload or
 * removal. A release click checks the input and posts the content and the comma-joined URLs to the
 * moments API, closing the screen on success.
 */
package com.welverex.majiabao.moments.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.sns.callback.HttpCallback;
import com.common.sns.http.HttpClient;
import com.common.sns.listener.OssUploadCallback;
import com.common.sns.utils.OssUtil;
import com.google.gson.Gson;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.welverex.majiabao.base.BaseBean;
import com.welverex.majiabao.moments.adapter.PhotoRvAdapter;
import com.welverex.majiabao.moments.bean.PhotoItemBean;
import com.welverex.majiabao.utils.DpPxConversion;
import com.welverex.majiabao.utils.GridSpacingItemDecoration;
import com.welverex.majiabao.utils.PermissionUtils;
import com.welverex.majiabao.utils.PicAndVideoUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class EditActivity extends BaseActivity implements View.OnClickListener {

    TextView tvCancel, tvMaxlength;
    TextView tv_release;
    EditText cirCleEdt;
    RecyclerView myPhotoRv;

    // 添加图片
    private PhotoRvAdapter adapter;
    private PermissionUtils permissionUtils;
    /**
     * Grid data: uploaded photos in upload order, then the add tile (item type 1) that
     * addPicAddItem appends and that stays last.
     */
    private List<PhotoItemBean> myPhotoList = new ArrayList<>();
    /**
     * Set to ossPicList.size() after every add or removal; selectPhoto subtracts it from 9 to get
     * the picker quota.
     */
    private int myPhotoListCount;

    private OssUtil ossUtils;
    /**
     * URLs of uploaded pictures; null until the first upload succeeds, which is why
     * setReleaseChange and getImgUrls check for null first.
     */
    private List<String> ossPicList;
    private String sendContent;

    @Override
    public int initContentView() {
        return R.layout.xinglian_edit_activity;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void bindViews() {
        tvCancel = findViewById(R.id.tv_cancel);
        tv_release = findViewById(R.id.tv_release);
        cirCleEdt = findViewById(R.id.circle_edt);
        tvMaxlength = findViewById(R.id.tv_maxlength);
        myPhotoRv = findViewById(R.id.my_photo_rv);

        tvCancel.setOnClickListener(this);
        tv_release.setOnClickListener(this);
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void initView() {
        super.initView();

        bindViews();

        // On first show sendContent is still null, so the counter starts at 0 before any typing.
        if (TextUtils.isEmpty(sendContent)) {
            tvMaxlength.setText(getString(R.string.edit_maxlength_text, "0"));
        }

        myPhotoRv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PhotoRvAdapter(myPhotoList);
        // Three columns to match the GridLayoutManager span, with a 10 dp gap converted to pixels.
        myPhotoRv.addItemDecoration(new GridSpacingItemDecoration(3, DpPxConversion.getInstance().dp2px(getApplicationContext(), 10), true));
        adapter.bindToRecyclerView(myPhotoRv);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PhotoItemBean item = (PhotoItemBean) adapter.getItem(position);
                // 添加相册
                Log.d("onItemClick()","onItemClick()="+myPhotoList.size());
                // Only the add tile (type 1) opens the picker; taps on photo tiles do nothing
                // here.
                if (1 == item.getItemType()) {
                    selectPhoto();
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PhotoItemBean item = (PhotoItemBean) adapter.getItem(position);
                if (item.getItemType() == 0 && view.getId() == R.id.iv_select) {
                    // The same index works in both lists because each upload inserts into
                    // myPhotoList just before the add tile and appends to ossPicList in the same
                    // step, so photo i sits at index i in both. ossPicList is non-null here
                    // because photo tiles are added only by uploads, which create it first.
                    myPhotoList.remove(position);
                    ossPicList.remove(position);
                    myPhotoListCount = ossPicList.size();
                    adapter.notifyDataSetChanged();
                    // Re-evaluates the release button, which becomes unclickable if this removed
                    // the last picture and the text is blank.
                    setReleaseChange(cirCleEdt.getText().toString().trim());
                }
            }
        });
        addPicAddItem();

        cirCleEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("StringFormatMatches")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setReleaseChange(s);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @SuppressLint("StringFormatMatches")
    private void setReleaseChange(CharSequence s) {
        // Counts the characters of whatever is passed: the text watcher passes raw text with its
        // spaces, while the removal and upload paths pass trimmed text.
        tvMaxlength.setText(getString(R.string.edit_maxlength_text,s.toString().length()));
        // Release is disabled only when there is neither non-blank text nor an uploaded picture;
        // either one alone enables it, though onClick still demands both.
        if (TextUtils.isEmpty(s.toString().trim()) && (ossPicList == null || ossPicList.size() <= 0)) {
            tv_release.setClickable(false);
        } else {
            tv_release.setClickable(true);
            sendContent = s.toString().trim();
        }
    }

    private void addPicAddItem() {
        PhotoItemBean photo = new PhotoItemBean();
        photo.setItemType(1);
        // Appends at the end; uploads later insert at size() - 1, so this tile stays last.
        myPhotoList.add(myPhotoList.size(), photo);
    }

    private void selectPhoto() {
        permissionUtils.applyStoragePermission(new PermissionUtils.PermissionCallBack() {
            @Override
            public void success() {
                // At most 9 photos plus the add tile. The picker quota is 9 - myPhotoListCount,
                // e.g. 4 uploaded allows 5 more.
                if (myPhotoList.size() < 10) {
                    PicAndVideoUtils.getInstance().customMultiSelectPic(EditActivity.this , 9 - myPhotoListCount , callBack);
                }
            }

            @Override
            public void fail() {

            }
        });
    }

    private PicAndVideoUtils.MultiCallBack callBack = new PicAndVideoUtils.MultiCallBack() {
        @Override
        public void callBack(ImageMultipleResultEvent event) {
            List<MediaBean> data = event.getResult();
            showLoadingDialog();
            // The picker's original flag picks between full-size files and small thumbnails for
            // upload.
            final boolean isOri = event.isOriginal();
            Log.d("callBack()",event.getResult().size()+"=event.getResult().size()");

            // Each file is uploaded separately. Completions can arrive in any order, and images
            // are added in the order they complete. The loading dialog stays until the last one.
            final AtomicInteger uploading = new AtomicInteger(data.size());
            for (final MediaBean mediaBean : data) {
                String selectPath;
                if (isOri) {
                    //原图
                    selectPath = mediaBean.getOriginalPath();
                } else {
                    //非原图
                    selectPath = mediaBean.getThumbnailSmallPath();
                }

                ossUtils.upload(selectPath, new OssUploadCallback() {
                            @Override
                            public void onSuccess(Object request, Object result, String objectKey) {
                                // The URL is built from the object key the upload reports; this
                                // string is what later goes out in imgs.
                                final String url = ossUtils.getUrl(objectKey);
                                if (uploading.decrementAndGet() == 0) hideLoadingDialog();
                                // All list and adapter changes are posted to the UI thread, which
                                // runs them one at a time, so completions arriving together cannot
                                // interleave their list updates.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ossPicList == null) {
                                            ossPicList = new ArrayList<>();
                                        }
                                        ossPicList.add(url);
                                        myPhotoListCount = ossPicList.size();


                                        PhotoItemBean itemBean = new PhotoItemBean();
                                        itemBean.setImage_url(url);
                                        // Inserted before the add tile, keeping it last;
                                        // ossPicList got the URL just above, so both lists grow by
                                        // one at matching indexes.
                                        myPhotoList.add(myPhotoList.size() - 1, itemBean);
                                        setReleaseChange(cirCleEdt.getText().toString().trim());
                                        adapter.notifyDataSetChanged();

                                    }
                                });
                            }

                            @Override
                            public void onFailure(Object request, ClientException clientException, ServiceException serviceException) {
                                // Failures count down too, so a failed file cannot keep the
                                // loading dialog open; its picture is simply not added.
                                if (uploading.decrementAndGet() == 0) hideLoadingDialog();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(EditActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                );
            }
        }
    };

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 添加朋友圈
     */
    private void addMoments() {
        HttpClient.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();
                BaseBean baseBean = gson.fromJson((String) response, BaseBean.class);
                Log.d("success()","success="+response.toString());
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(EditActivity.this, "发布成功", Toast.LENGTH_LONG).show();
                    // Posts an Integer event on the default EventBus for whatever subscribes to
                    // it, then closes this screen.
                    EventBus.getDefault().post(10086);
                    finish();
                } else {
                    // Any other code shows the server's message and leaves the screen open with
                    // its text and pictures.
                    Toast.makeText(EditActivity.this, baseBean.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFail(Object response) {
                // A transport failure is only logged; the user sees no message.
                Log.d("onFail()","fail="+response.toString());
            }
        }, "post", initParams(), "api/Third.Moments/addMoments");
    }

    private HashMap<String, String> initParams() {
        HashMap<String, String> params = new HashMap<>();
        // Sends the text untrimmed, unlike sendContent, together with the URLs from getImgUrls.
        params.put("content", cirCleEdt.getText().toString());
        params.put("imgs", getImgUrls());

        return params;
    }

    private String getImgUrls() {
        // Joins in upload order with commas and no trailing comma: [a, b, c] becomes "a,b,c", a
        // single URL comes back alone, and null or empty gives an empty string.
        String imgUrls = "";
        if (ossPicList == null || ossPicList.isEmpty()) {
            return imgUrls;
        }
        for (int i = 0; i < ossPicList.size(); i++) {
            String url = ossPicList.get(i);
            if (i == ossPicList.size() - 1) {
                imgUrls += url;
            } else {
                imgUrls += url + ",";
            }
        }
        return imgUrls;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionUtils = new PermissionUtils(this);
        ossUtils = new OssUtil();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_release) {
            // Both checks must pass, the text non-empty and at least one picture uploaded;
            // otherwise a toast explains and nothing is sent.
            if (TextUtils.isEmpty(cirCleEdt.getText().toString())) {
                Toast.makeText(this, "内容为空", Toast.LENGTH_SHORT).show();
                return;
            }
            String imgUrls = getImgUrls();
            if (TextUtils.isEmpty(imgUrls)) {
                Toast.makeText(this, "请上传图片", Toast.LENGTH_SHORT).show();
                return;
            }

            addMoments();

        } else if (view.getId() == R.id.tv_cancel) {
            finish();

        }
    }

}
