package com.rendador;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Settings of one photo capture or pick: whether the picture is cropped (to a square of
 * outputX by outputY) and compressed (to at most compressWidth by compressHeight), and the file
 * the result is written to.
 */
public class CropParams {

    public static final int DEFAULT_OUTPUT = 300;
    public static final int DEFAULT_COMPRESS_SIZE = 640;

    public final Context context;
    /**
     * File uri of the result picture.
     */
    public Uri uri;
    public boolean crop;
    public boolean compress;
    public int aspectX;
    public int aspectY;
    public int outputX;
    public int outputY;
    public int compressWidth;
    public int compressHeight;

    public CropParams(Context context) {
        this.context = context.getApplicationContext();
        reset();
    }

    /**
     * Back to the defaults, with a new result file, so nothing carries over from an earlier
     * capture.
     */
    public void reset() {
        crop = false;
        compress = false;
        aspectX = 1;
        aspectY = 1;
        outputX = DEFAULT_OUTPUT;
        outputY = DEFAULT_OUTPUT;
        compressWidth = DEFAULT_COMPRESS_SIZE;
        compressHeight = DEFAULT_COMPRESS_SIZE;
        uri = Uri.fromFile(new File(CropHelper.getCacheDir(context), "crop_" + System.currentTimeMillis() + ".jpg"));
    }
}
