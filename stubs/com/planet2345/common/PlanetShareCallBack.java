package com.planet2345.common;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

/**
 * Stand-in for the task SDK's request to the app to share a picture or a link.
 */
public interface PlanetShareCallBack {
    void sharePic(Activity activity, PlanetShareType type, File picture, PlanetShareListener listener);

    void share(Activity activity, PlanetShareType type, String title, String content, String url, String imageUrl,
               PlanetShareListener listener);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
