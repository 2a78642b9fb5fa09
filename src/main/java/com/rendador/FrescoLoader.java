/*
 * Loads images into SimpleDraweeView instances through Fresco's pipeline. Each view load builds an
 * ImageRequest from the parsed url and attaches it to a new controller that takes over the view's
 * old one, with an ImageLoadingListener receiving the callbacks. The plain overloads funnel into
 * the private loadImage with optional ResizeOptions. The fixed-height and fixed-width variants
 * resize the view from the decoded image's proportions once the final image is set. prefetchImage
 * only decodes into the pipeline and hands the result to a subscriber running on ImageExecutor's
 * executor.
 */
package com.rendador;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class FrescoLoader {
    public static void loadImage(SimpleDraweeView simpleDraweeView, String url) {
        loadImage(simpleDraweeView, url, (ResizeOptions) null);
    }

    public static void loadThumbnail(SimpleDraweeView simpleDraweeView, String url) {
        // The 60 by 60 size is in dp; the overload below converts both sides to pixels before
        // building ResizeOptions.
        loadImage(simpleDraweeView, url, 60, 60);
    }

    public static void loadImage(SimpleDraweeView simpleDraweeView, String url, int width, int height) {
        loadImage(simpleDraweeView, url, new ResizeOptions(DisplayUtil.dpToPx(width), DisplayUtil.dpToPx(height)));
    }

    public static void prefetchImage(String url, BitmapDataSubscriber bitmapDataSubscriber) {
        ImageRequest request = ImageRequest.fromUri(url);
        // No view is involved; the decoded image reaches bitmapDataSubscriber through callbacks
        // run on ImageExecutor's executor.
        Fresco.getImagePipeline().fetchDecodedImage(request, (Object) null).subscribe(bitmapDataSubscriber, ImageExecutor.getExecutor());
    }

    private static void loadImage(SimpleDraweeView simpleDraweeView, String url, ResizeOptions resizeOptions) {
        // A null view is ignored. The null ResizeOptions from the url-only overload requests no
        // downsizing.
        if (simpleDraweeView != null) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(UriUtil.parseUriOrNull(url)).setResizeOptions(resizeOptions).build();
            // Passing the current controller lets Fresco reuse it for the new request instead of
            // building one from scratch.
            simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request).setOldController(simpleDraweeView.getController()).setControllerListener(new ImageLoadingListener()).build());
        }
    }

    /** Keeps the given height and sets the width from the image's aspect ratio. */
    public static void loadWithFixedHeight(final SimpleDraweeView simpleDraweeView, final int height, String url) {
        // height is used as given, in layout pixels, with no dp conversion; zero or negative
        // values skip the load entirely.
        if (simpleDraweeView != null && height > 0) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(UriUtil.parseUriOrNull(url)).setResizeOptions((ResizeOptions) null).build();
            simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request).setAutoPlayAnimations(true).setOldController(simpleDraweeView.getController()).setControllerListener(new ImageLoadingListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    if (imageInfo == null) {
                        return;
                    }
                    int imageHeight = imageInfo.getHeight();
                    int imageWidth = imageInfo.getWidth();
                    if (imageHeight > 0) {
                        // Width follows the image's ratio: height 300 with an 800x600 image gives
                        // (int)(300 * 1.3333) = 400. A zero image height leaves the layout
                        // unchanged.
                        int width = (int) (height * ((float) imageWidth / imageHeight));
                        ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
                        if (layoutParams == null) {
                            // A view not yet attached to a parent may have no layout params, so
                            // fresh ones are made; the next lines set both sides in either case.
                            layoutParams = new ViewGroup.LayoutParams(width, height);
                        }
                        layoutParams.width = width;
                        layoutParams.height = height;
                        simpleDraweeView.setLayoutParams(layoutParams);
                    }
                }
            }).build());
        }
    }

    /** Keeps the given width and sets the height from the image's aspect ratio; hides the view on failure. */
    public static void loadWithFixedWidth(final SimpleDraweeView simpleDraweeView, final int width, String url) {
        if (simpleDraweeView != null && width > 0) {
            // This re-shows a reused view that an earlier failed load hid.
            simpleDraweeView.setVisibility(View.VISIBLE);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(UriUtil.parseUriOrNull(url)).setResizeOptions((ResizeOptions) null).build();
            simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request).setAutoPlayAnimations(true).setOldController(simpleDraweeView.getController()).setControllerListener(new ImageLoadingListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    if (imageInfo == null) {
                        // The view takes no space when nothing was decoded.
                        simpleDraweeView.setVisibility(View.GONE);
                        return;
                    }
                    int imageHeight = imageInfo.getHeight();
                    int imageWidth = imageInfo.getWidth();
                    if (imageWidth > 0) {
                        // Mirror of the fixed-height case: width 360 with a 1200x900 image gives
                        // (int)(360 * 0.75) = 270. A zero image width leaves the layout as it was.
                        int height = (int) (width * ((float) imageHeight / imageWidth));
                        ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
                        if (layoutParams == null) {
                            layoutParams = new ViewGroup.LayoutParams(width, height);
                        }
                        layoutParams.width = width;
                        layoutParams.height = height;
                        simpleDraweeView.setLayoutParams(layoutParams);
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // The parent listener's failure handling runs first, then the view is hidden
                    // just as for an empty result.
                    super.onFailure(id, throwable);
                    simpleDraweeView.setVisibility(View.GONE);
                }
            }).build());
        }
    }
}
