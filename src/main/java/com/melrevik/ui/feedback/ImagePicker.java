/*
 * Builds the intent that opens ImageSelectActivity for a result, carrying the maximum count, the
 * select mode and any images already selected. Callers chain getInstance, the setters and start.
 */
package com.melrevik.ui.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melrevik.ui.feedback.model.ImageItem;

import java.util.ArrayList;

/**
 * 图片选择
 */
public class ImagePicker {
    private static ImagePicker instance;

    private int selectMode = 1;
    private int maxCount = 4;

    private ArrayList<ImageItem> selectedImages;

    private ImagePicker() {

    }

    public static ImagePicker getInstance() {
        // Each call replaces the static instance with a fresh picker, so settings from earlier
        // calls do not carry over.
        instance = new ImagePicker();
        return instance;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return instance;
    }

    public ImagePicker setSingleMode() {
        this.selectMode = 1;
        return instance;
    }

    public ImagePicker setSelectedImages(ArrayList<ImageItem> selectedImages) {
        this.selectedImages = selectedImages;
        return instance;
    }

    public void start(Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent = buildIntent(activity);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private Intent buildIntent(Context context) {
        Intent intent = new Intent(context, ImageSelectActivity.class);
        // The extras go under these keys; origin_list is added only when a selection was set.
        intent.putExtra("max_select_count", maxCount);
        if (selectedImages != null) {
            intent.putExtra("origin_list", selectedImages);
        }
        intent.putExtra("select_count_mode", selectMode);

        return intent;
    }

}
