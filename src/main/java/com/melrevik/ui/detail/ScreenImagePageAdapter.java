/*
 * Supplies ViewPager pages: each page first shows the small image at its position and then the big
 * one. instantiateItem inflates the item, attaches the listener from setTouchListener, starts the
 * looping loading animation and asks Fresco's image pipeline to decode the big image. The
 * subscriber then points the view at the big URL and hides the loading overlay, and it also hides
 * the overlay on failure or cancellation. Each page object is its view, which destroyItem removes
 * and isViewFromObject compares.
 */
package com.melrevik.ui.detail;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.rendador.BitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.rendador.CommentValidator;
import com.rendador.MainExecutor;

import java.lang.ref.WeakReference;

public class ScreenImagePageAdapter extends PagerAdapter
{
    private final String[] bigImageUrls;
    private final String[] smallImageUrls;
    /**
     * Set by the caller, and it must not exceed either array length because instantiateItem
     * indexes both with the page position.
     */
    private final int count;
    private View.OnTouchListener touchListener;

    ScreenImagePageAdapter(String[] bigImageUrls, String[] smallImageUrls, int count)
    {
        this.bigImageUrls = bigImageUrls;
        this.smallImageUrls = smallImageUrls;

        this.count = count;
    }

    /**
     * Only pages instantiated after this call receive the listener.
     */
    public void setTouchListener(View.OnTouchListener touchListener){
        this.touchListener = touchListener;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount()
    {
        return count;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = LayoutInflater.from(AppContext.getContext())
                .inflate(R.layout.details_pager_screen_item, container, false);
        WeakReference<View> mItemView = new WeakReference<View>(view);
        final ImageView ivBigImg = (ImageView) view.findViewById(R.id.iv_big_img);
        final View rlLoading = view.findViewById(R.id.rl_loading);
        final ImageView ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        view.setOnTouchListener(touchListener);

        final String smallImgUrl = smallImageUrls[position];

        View itemView = mItemView.get();
        if(null != itemView)
        {
            // Show the small image first, then swap in the big one once it is decoded.
            ivBigImg.setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull(smallImgUrl));
            ivLoading.setVisibility(View.VISIBLE);
            // The cast requires the iv_loading background to be an AnimationDrawable, and
            // setOneShot(false) keeps it looping until the overlay is hidden.
            AnimationDrawable loadingDrawable = (AnimationDrawable) ivLoading.getBackground();
            loadingDrawable.setOneShot(false);
            loadingDrawable.start();
            final int finalPosition = position;
            Uri uri = com.facebook.common.util.UriUtil.parseUriOrNull(bigImageUrls[position]);
            com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<CloseableImage>>
                    dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline()
                    .fetchDecodedImage(ImageRequest.fromUri(uri), null);
            // Callbacks are delivered on the executor from MainExecutor.getExecutor(), and they
            // change views.
            dataSource.subscribe(new BitmapDataSubscriber()
            {

                @Override
                protected void onNewBitmap(Bitmap bitmap) {
                    // A null bitmap leaves the small image and the loading overlay in place.
                    if(bitmap != null){
                        ivBigImg.setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull(bigImageUrls[finalPosition]));
                        rlLoading.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<CloseableImage>> dataSource) {
                    // On failure the small image stays visible and only the spinner overlay is
                    // removed.
                    rlLoading.setVisibility(View.GONE);
                }

                @Override
                public void onCancellation(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<CloseableImage>> dataSource) {
                    super.onCancellation(dataSource);
                    rlLoading.setVisibility(View.GONE);
                }
            }, MainExecutor.getExecutor());
        }
        // The view is added at index 0 only when CommentValidator.isValid(container) is false, and
        // it is returned either way.
        if(!CommentValidator.isValid(container))
        {
            container.addView(view, 0);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Equality works here because instantiateItem returns the page view itself as its key.
        return view.equals(object);
    }

    @Override
    public Parcelable saveState()
    {
        // Returning null means the pager restores no adapter state.
        return null;
    }
}
