/*
 * Starts Glide loads into an ImageView from an Activity, a support Fragment or a plain Context.
 * Each overload ends in the same chain: optional asGif, load the url, apply RequestOptions when
 * given, then into the view. The overloads differ only in the lifecycle check made first. Any
 * exception thrown while building or starting the load is printed and swallowed.
 */
package com.rendador;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideLoader {
  public static void loadImage(Activity activity, ImageView imageView, String url,
      RequestOptions requestOptions, boolean isGif) {
    // Glide rejects loads for a destroyed Activity, so dead or finishing activities, and a null
    // view, return before Glide is touched.
    if (null == activity || activity.isDestroyed() || activity.isFinishing()
        || null == imageView) {
      return;
    }

    try {
      if (null == requestOptions) {
        if (isGif) {
          Glide.with(activity).asGif().load(url).into(imageView);
        } else {
          Glide.with(activity).load(url).into(imageView);
        }
      } else {
        if (isGif) {
          Glide.with(activity).asGif().load(url).apply(requestOptions).into(imageView);
        } else {
          Glide.with(activity).load(url).apply(requestOptions).into(imageView);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void loadImage(Fragment fragment, ImageView imageView, String url,
      RequestOptions requestOptions, boolean isGif) {
    // A fragment not attached to its activity is skipped, because Glide scopes the request to the
    // fragment's host.
    if (null == fragment || !fragment.isAdded() || null == imageView) {
      return;
    }

    try {
      if (null == requestOptions) {
        if (isGif) {
          Glide.with(fragment).asGif().load(url).into(imageView);
        } else {
          Glide.with(fragment).load(url).into(imageView);
        }
      } else {
        if (isGif) {
          Glide.with(fragment).asGif().load(url).apply(requestOptions).into(imageView);
        } else {
          Glide.with(fragment).load(url).apply(requestOptions).into(imageView);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void loadImage(Context context, ImageView imageView, String url,
      RequestOptions requestOptions, boolean isGif) {
    // Whether the context is usable is left to ActivityUtils2.isContextValid.
    if (!ActivityUtils2.isContextValid(context) || null == imageView) {
      return;
    }

    try {
      if (null == requestOptions) {
        if (isGif) {
          Glide.with(context).asGif().load(url).into(imageView);
        } else {
          Glide.with(context).load(url).into(imageView);
        }
      } else {
        if (isGif) {
          Glide.with(context).asGif().load(url).apply(requestOptions).into(imageView);
        } else {
          Glide.with(context).load(url).apply(requestOptions).into(imageView);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
