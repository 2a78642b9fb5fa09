package com.rendador;

import android.content.Intent;
import android.net.Uri;

/**
 * Screen that takes or picks a photo through {@link CropHelper}: it starts the helper's intents
 * and receives the cropped or compressed picture.
 */
public interface CropHandler {

    /**
     * The picture was cropped; the uri is a file uri.
     */
    void onPhotoCropped(Uri uri);

    /**
     * The picture was compressed; the uri is a file uri.
     */
    void onPhotoCompressed(Uri uri);

    void onCropCancel();

    void onCropFailed(String msg);

    /**
     * Starts an intent the helper needs for its next step, for a result with the request code.
     */
    void handleIntent(Intent intent, int requestCode);

    /**
     * The settings of the current capture or pick.
     */
    CropParams getCropParams();
}
