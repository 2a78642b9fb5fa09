package com.rendador;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.melrevik.R;
import com.melrevik.os.AppContext;

/**
 * Each overload returns without loading when its host is gone or the view is null.
 */
public class CircleImageLoader {


    public static void loadCircleImage(Activity activity, ImageView imageView, String URL, String loadUri){
        if (activity == null
                || activity.isDestroyed()
                || activity.isFinishing() || imageView == null){
            return;
        }
        // The shape has a 1-pixel border in the icon border color and corners of icon_radius. The
        // placeholder is shown while loading.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new GlideCircleTransform(
                1,
                AppContext.getContext().getResources().getColor(R.color.color_icon_border),
                AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.icon_radius)))
                .placeholder(R.drawable.public_icon_bg)
                .skipMemoryCache(false);

        // A non-empty loadUri wins over URL and is passed with true; otherwise URL is loaded with
        // false.
        if (!TextUtils.isEmpty(loadUri))   //本地
            GlideLoader.loadImage(activity, imageView, loadUri, requestOptions,true);
        else
            GlideLoader.loadImage(activity, imageView, URL, requestOptions,false);
    }

    public static void loadCircleImage(Fragment fragment, ImageView imageView, String URL, String loadUri){
        // A fragment that is not added, or is detached, gets no load request.
        if (fragment == null || !fragment.isAdded() || fragment.isDetached() ||imageView == null){
            return;
        }
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new GlideCircleTransform(
                1,
                AppContext.getContext().getResources().getColor(R.color.color_icon_border),
                AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.icon_radius)))
                .placeholder(R.drawable.public_icon_bg)
                .skipMemoryCache(false);

        if (!TextUtils.isEmpty(loadUri))   //本地
            GlideLoader.loadImage(fragment, imageView, loadUri, requestOptions,true);
        else
            GlideLoader.loadImage(fragment, imageView, URL, requestOptions,false);
    }

    public static void loadCircleImage(Context context,ImageView imageView, String URL, String loadUri){
        if (!ActivityUtils2.isAlive(context) || imageView == null){
            return;
        }

        RequestOptions requestOptions = RequestOptions.bitmapTransform(new GlideCircleTransform(
                1,
                AppContext.getContext().getResources().getColor(R.color.color_icon_border),
                AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.icon_radius)))
                .placeholder(R.drawable.public_icon_bg)
                .skipMemoryCache(false);

        if (!TextUtils.isEmpty(loadUri))   //本地
            GlideLoader.loadImage(context, imageView, loadUri, requestOptions,true);
        else
            GlideLoader.loadImage(context, imageView, URL, requestOptions,false);
    }

}
