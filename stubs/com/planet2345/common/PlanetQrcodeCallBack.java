package com.planet2345.common;

import android.graphics.Bitmap;

/**
 * Stand-in for the task SDK's request for a QR code image of an address.
 */
public interface PlanetQrcodeCallBack {
    Bitmap getQrCodeBitmap(String url, int width, int height);
}
