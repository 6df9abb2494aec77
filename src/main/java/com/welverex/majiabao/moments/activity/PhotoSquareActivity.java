/*
 * Shows images full screen in a ViewPager, one image per page, from the "photo_urls" list extra.
 * It opens at the "position" extra. Each page is an ImageView built in instantiateItem, loaded
 * with Glide, and removed again in destroyItem. A label shows "n/total", updated when the page
 * changes, and a tap on any image closes the screen.
 */
package com.welverex.majiabao.moments.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen viewer: pages through the URLs of the "photo_urls" extra (a string list), opened at
 * the "position" extra. Tapping an image closes the viewer.
 */
public class PhotoSquareActivity extends BaseActivity {
    private ViewPager vp_photo;
    private TextView tv_position;
    private List<String> urls;

    @Override
    public int initContentView() {
        return R.layout.activity_photo_square;
    }

    @Override
    public void initView() {
        super.initView();
        vp_photo = findViewById(R.id.vp_photo);
        tv_position = findViewById(R.id.tv_position);
    }

    @Override
    public void initData() {
        super.initData();
        urls = getIntent().getStringArrayListExtra("photo_urls");
        // Without the extra, the pager simply has no pages, and the label stays empty.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        // Defaults to the first image. An index past the end is clamped by the ViewPager.
        int position = getIntent().getIntExtra("position", 0);
        vp_photo.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so the key is
                // compared with the view directly.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoSquareActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Glide loads the image asynchronously and is tied to this activity, so loads stop
                // when the activity is destroyed.
                Glide.with(PhotoSquareActivity.this).load(urls.get(position)).into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        // false jumps to the page with no scrolling animation.
        vp_photo.setCurrentItem(position, false);
        // Called directly so the label is set even when no page-change event fires, as at position
        // 0. It reads getCurrentItem, so a clamped position shows correctly.
        showPosition(vp_photo.getCurrentItem());
    }

    /**
     * Shows "n/total", e.g. "2/3" for the second of three images; nothing when there are none.
     */
    private void showPosition(int position) {
        if (urls.isEmpty()) {
            tv_position.setText("");
        } else {
            // position starts at 0, so 1 is added. For example, index 2 of 5 images shows "3/5".
            tv_position.setText((position + 1) + "/" + urls.size());
        }
    }
}
