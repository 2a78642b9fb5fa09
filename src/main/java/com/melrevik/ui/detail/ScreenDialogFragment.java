/*
 * Shows a transparent dialog that pages through up to five images, with a row of indicator dots
 * under the pager. onCreateView inflates the layout and keeps the pager and indicator container,
 * and onActivityCreated then reads comma-separated big and small image URL lists and a start index
 * from the arguments, builds the adapter and adds one indicator per page. onPageSelected moves the
 * selected drawable from the indicator held in selectedIndicator to the new page's indicator, and
 * the setup loop seeds that field first. Every page gets dismissTouchListener, so a tap on an
 * image closes the dialog.
 */
package com.melrevik.ui.detail;

import android.app.Dialog;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.ui.widget.CustomDialogFragment;
import com.rendador.DensityUtil;

public class ScreenDialogFragment extends CustomDialogFragment implements ViewPager.OnPageChangeListener{
    private ViewPager pager;
    private LinearLayout indicatorContainer;
    private ImageView selectedIndicator;
    /**
     * Tap-tracking state used only by dismissTouchListener: set on ACTION_DOWN and cleared once
     * the finger drifts too far.
     */
    private boolean touchDown = false;
    private PointF touchDownPoint = new PointF();

    public static ScreenDialogFragment newInstance() {
        return new ScreenDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.details_pager_screen, container, false);
        pager = (ViewPager) view.findViewById(R.id.pager);
        indicatorContainer = (LinearLayout) view.findViewById(R.id.indicator_container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires arguments holding both URL lists as comma-separated char sequences.
        String bigImagesUrlStr = (String) getArguments().getCharSequence("big_images_url");
        String smallImagesUrlStr = (String) getArguments().getCharSequence("small_images_url");

        // If either list is missing or empty, the pager gets no adapter and no indicators are
        // added.
        if(TextUtils.isEmpty(bigImagesUrlStr) || TextUtils.isEmpty(smallImagesUrlStr)){
            return ;
        }

        String[] bigImagesUrl = bigImagesUrlStr.split(",");
        String[] smallImagesUrl = smallImagesUrlStr.split(",");

        int imageMaxCount = 5;
        // The page count is the smallest of the two list lengths and 5; for example, 7 big and 4
        // small URLs give min(7, 5) = 5, which is then lowered to 4.
        int imageCount = bigImagesUrl.length < imageMaxCount ? bigImagesUrl.length : imageMaxCount;
        if(smallImagesUrl.length < imageCount){
            imageCount = smallImagesUrl.length;
        }
        // The adapter reads both arrays at each position, so the clamp above keeps every position
        // within both.
        ScreenImagePageAdapter screenImagePageAdapter = new ScreenImagePageAdapter(bigImagesUrl, smallImagesUrl, imageCount);
        screenImagePageAdapter.setTouchListener(dismissTouchListener);
        pager.setAdapter(screenImagePageAdapter);

        // A Bundle returns 0 for a missing int key, so the first page is shown by default.
        int index = getArguments().getInt("big_image_index");
        pager.setCurrentItem(index);
        // The listener is attached after setCurrentItem, so the initial page is highlighted by the
        // loop below rather than by onPageSelected.
        pager.setOnPageChangeListener(this);

        // Indicators are added in page order, which lets onPageSelected find a page's dot with
        // getChildAt(position).
        for(int i = 0; i < imageCount; i++){
            ImageView indicator = new ImageView(AppContext.getContext());
            if(i == index){
                selectedIndicator = indicator;
                indicator.setBackgroundDrawable(getResources().getDrawable(R.drawable.details_large_screen_indicator_selected));
            }else {
                indicator.setBackgroundDrawable(getResources().getDrawable(R.drawable.details_large_screen_indicator_normal));
            }
            indicatorContainer.addView(indicator);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.Transparent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Child index equals page position because of the order the setup loop added them in.
        ImageView indicator = (ImageView) indicatorContainer.getChildAt(position);
        if(null != selectedIndicator){
            selectedIndicator.setBackgroundDrawable(getResources().getDrawable(R.drawable.details_large_screen_indicator_normal));
        }
        indicator.setBackgroundDrawable(getResources().getDrawable(R.drawable.details_large_screen_indicator_selected));
        selectedIndicator = indicator;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // Dismisses the dialog on a tap; moving more than 5dp from the touch-down point cancels the tap.
    private View.OnTouchListener dismissTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    touchDown = true;
                    touchDownPoint.set(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Either axis moving more than 5dp from the down point cancels the tap; at a
                    // density of 2, that is 10px.
                    if((Math.abs(event.getX() - touchDownPoint.x) > DensityUtil.dpToPx(AppContext.getContext(), 5.0F)
                            || (Math.abs(event.getY() - touchDownPoint.y) > DensityUtil.dpToPx(AppContext.getContext(), 5.0F)))){
                        touchDown = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The isAdded check skips dismissing a fragment that is already detached, and
                    // dismissAllowingStateLoss also works after the activity has saved its state.
                    if(touchDown && isAdded()){
                        dismissAllowingStateLoss();
                    }
                    break;
            }
            // Returning true consumes the down event, so the move and up events of the same
            // gesture keep arriving here.
            return true;
        }
    };
}
