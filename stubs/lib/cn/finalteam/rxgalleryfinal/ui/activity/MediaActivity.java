// Stand-in for the picker screen MediaActivity of RxGalleryFinal (cn.finalteam.rxgalleryfinal), which no registry serves.
package cn.finalteam.rxgalleryfinal.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.PendingResult;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lists the images (jpg, jpeg, png, webp) in the device's Pictures folder as check boxes, sorted by
 * name; at most EXTRA_MAX_SIZE (default 9) can be checked. "OK" hands the checked files to
 * PendingResult as an ImageMultipleResultEvent (not originals; the small copy path is the file's
 * own path) and closes; with nothing checked it just closes.
 */
public class MediaActivity extends Activity {

    public static final String EXTRA_MAX_SIZE = "max_size";

    private final List<CheckBox> rows = new ArrayList<>();
    private int maxSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxSize = getIntent().getIntExtra(EXTRA_MAX_SIZE, 9);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (File file : imageFiles()) {
            final CheckBox row = new CheckBox(this);
            row.setText(file.getName());
            row.setTag(file.getAbsolutePath());
            row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    if (checked && checkedPaths().size() > maxSize) {
                        button.setChecked(false);
                        Toast.makeText(MediaActivity.this, "最多选择" + maxSize + "张", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            rows.add(row);
            list.addView(row);
        }
        if (rows.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有图片");
            list.addView(empty);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
    }

    /**
     * This stub reads files of the public Pictures folder directly, whereas RxGalleryFinal's
     * picker queries the MediaStore content provider, so here a file shows up without being
     * scanned into the media database.
     */
    private static List<File> imageFiles() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        List<File> images = new ArrayList<>();
        if (files == null) {
            return images;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                    || name.endsWith(".png") || name.endsWith(".webp"))) {
                images.add(file);
            }
        }
        return images;
    }

    private List<String> checkedPaths() {
        List<String> paths = new ArrayList<>();
        for (CheckBox row : rows) {
            if (row.isChecked()) {
                paths.add((String) row.getTag());
            }
        }
        return paths;
    }

    private void confirm() {
        List<MediaBean> result = new ArrayList<>();
        for (String path : checkedPaths()) {
            MediaBean bean = new MediaBean();
            bean.setOriginalPath(path);
            bean.setThumbnailSmallPath(path);
            result.add(bean);
        }
        if (result.isEmpty()) {
            PendingResult.clear();
        } else {
            PendingResult.deliver(new ImageMultipleResultEvent(result, false));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        PendingResult.clear();
        super.onBackPressed();
    }
}
