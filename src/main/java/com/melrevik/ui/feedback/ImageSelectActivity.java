package com.melrevik.ui.feedback;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.ui.base.activity.ImmersiveActivity;
import com.melrevik.ui.feedback.model.ImageItem;
import com.melrevik.ui.widget.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks images from the device for a feedback. Extras: "max_select_count" (how many may be
 * picked), "origin_list" (images picked before, kept selected) and "select_count_mode". On
 * confirm each picked image gets a compressed JPEG copy for the upload, and the list is returned
 * as the {@link #EXTRA_RESULT} extra.
 */
public class ImageSelectActivity extends ImmersiveActivity {

    /**
     * Result extra: the picked images, an ArrayList of {@link ImageItem}.
     */
    public static final String EXTRA_RESULT = "select_result";

    /**
     * Longest side of the compressed copy, in pixels.
     */
    private static final int MAX_SIDE = 1280;

    private final List<ImageItem> images = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private int maxCount;
    private BaseAdapter adapter;
    private Button doneButton;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxCount = intent == null ? 1 : intent.getIntExtra("max_select_count", 1);
        if (intent != null && intent.getSerializableExtra("origin_list") instanceof ArrayList) {
            selected.addAll((ArrayList<ImageItem>) intent.getSerializableExtra("origin_list"));
        }
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("选择图片");
        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(images.get(position));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        root.addView(doneButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        refreshDoneButton();
    }

    private void loadImages() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    images.add(new ImageItem(path));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void toggle(ImageItem item) {
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() < maxCount) {
            selected.add(item);
        } else {
            Toast.makeText(this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.notifyDataSetChanged();
        refreshDoneButton();
    }

    private void refreshDoneButton() {
        doneButton.setText("完成(" + selected.size() + "/" + maxCount + ")");
    }

    private void finishWithResult() {
        for (ImageItem item : selected) {
            if (item.getCompressPath() == null || !new File(item.getCompressPath()).exists()) {
                item.setCompressPath(compress(item.getPath()));
            }
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, selected));
        finish();
    }

    /**
     * Writes a scaled JPEG copy into the cache directory.
     *
     * @return its path, or null when the image could not be read or written
     */
    private String compress(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        File out = new File(getCacheDir(), "feedback_" + Math.abs(path.hashCode()) + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            bitmap.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SimpleDraweeView image;
            if (convertView == null) {
                FrameLayout cell = new FrameLayout(ImageSelectActivity.this);
                int size = parent.getWidth() / 3;
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT));
                image = new SimpleDraweeView(ImageSelectActivity.this);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                cell.setTag(image);
                convertView = cell;
            } else {
                image = (SimpleDraweeView) convertView.getTag();
            }
            ImageItem item = images.get(position);
            image.setImageURI(Uri.fromFile(new File(item.getPath())));
            image.setAlpha(selected.contains(item) ? 0.5f : 1f);
            return convertView;
        }
    }
}
