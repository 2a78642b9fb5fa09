package com.rendador;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.melrevik.targetsdk.FileUriHelper;
import com.zendevan.UserSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo capture, pick, crop and compress for {@link CropHandler} screens. The screen starts
 * {@link #buildCaptureIntent} with request code 128 or {@link #buildGalleryIntent} with 129 and
 * passes every result to {@link #handleResult}; cropping runs as request 127.
 */
public class CropHelper {

    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;
    public static final int REQUEST_PICK = 129;

    private static final String CACHE_DIR = "crop";

    static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static Intent buildCaptureIntent(CropParams params) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri(params, params.uri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static Intent buildGalleryIntent(CropParams params) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    private static Intent buildCropIntent(CropParams params, Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", params.aspectX);
        intent.putExtra("aspectY", params.aspectY);
        intent.putExtra("outputX", params.outputX);
        intent.putExtra("outputY", params.outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri(params, params.uri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static Uri contentUri(CropParams params, Uri fileUri) {
        return FileUriHelper.getUriForFile(params.context, new File(fileUri.getPath()));
    }

    /**
     * Takes the next step for a capture, pick or crop result and tells the handler how it ended.
     */
    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (handler == null || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_PICK
                && requestCode != REQUEST_CROP)) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCropCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            handler.onCropFailed("result code " + resultCode);
            return;
        }
        CropParams params = handler.getCropParams();
        if (params == null) {
            handler.onCropFailed("no crop params");
            return;
        }
        if (requestCode == REQUEST_CROP) {
            deliver(handler, params, params.uri);
            return;
        }
        Uri source;
        if (requestCode == REQUEST_CAMERA) {
            source = contentUri(params, params.uri);
        } else {
            source = data == null ? null : data.getData();
        }
        if (source == null) {
            handler.onCropFailed("no picture");
            return;
        }
        if (params.crop) {
            handler.handleIntent(buildCropIntent(params, source), REQUEST_CROP);
            return;
        }
        if (requestCode == REQUEST_PICK && !copy(params.context, source, new File(params.uri.getPath()))) {
            handler.onCropFailed("cannot read picture");
            return;
        }
        deliver(handler, params, params.uri);
    }

    private static void deliver(CropHandler handler, CropParams params, Uri fileUri) {
        if (params.compress) {
            Uri compressed = compress(params, fileUri);
            if (compressed == null) {
                handler.onCropFailed("cannot compress picture");
            } else {
                handler.onPhotoCompressed(compressed);
            }
        } else {
            handler.onPhotoCropped(fileUri);
        }
    }

    /**
     * Writes a JPEG scaled down to the compress size next to the picture.
     */
    private static Uri compress(CropParams params, Uri fileUri) {
        String path = fileUri.getPath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / sample > params.compressWidth || bounds.outHeight / sample > params.compressHeight) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        File out = new File(getCacheDir(params.context), "compress_" + System.currentTimeMillis() + ".jpg");
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            return Uri.fromFile(out);
        } catch (Exception e) {
            return null;
        } finally {
            bitmap.recycle();
            closeQuietly(stream);
        }
    }

    private static boolean copy(Context context, Uri source, File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(source);
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Deletes the pictures this helper wrote.
     */
    public static void clearCache() {
        Context context = UserSdk.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        CacheStore.deleteFile(new File(context.getCacheDir(), CACHE_DIR));
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
