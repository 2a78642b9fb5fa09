/*
 * Pull-to-refresh header that a PtrFrameLayout drives through PtrUIHandler callbacks, switching
 * between a rotating arrow, a progress view and status text. The constructor inflates the layout
 * and caches the child views that every callback touches. While the user drags, onUIPositionChange
 * rotates the arrow through a shared Matrix and swaps the pull and release hints as the offset
 * crosses the refresh threshold. completeStatus, set from outside, picks the icon and text of
 * onUIRefreshPrepare.
 */
package com.melrevik.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.widget.pulltorefresh.PtrFrameLayout;
import com.melrevik.ui.widget.pulltorefresh.PtrIndicator;
import com.melrevik.ui.widget.pulltorefresh.PtrUIHandler;

public class RefreshHeaderView extends FrameLayout implements PtrUIHandler {
    protected ImageView arrowView;
    protected int completeStatus;
    private Drawable arrowDrawable;
    private View headerLayout;
    /**
     * Reused for every rotation and left installed as the arrow's image matrix; it only takes
     * effect while the scale type is MATRIX, as set in onUIRefreshBegin.
     */
    private Matrix rotateMatrix;
    private float pivotX;
    private float pivotY;
    protected View progressBar;
    private int styledValue = 150;
    protected TextView statusText;

    public RefreshHeaderView(Context context) {
        super(context);
        initViews((AttributeSet) null);
    }

    public void setmCompleteStatus(int status) {
        this.completeStatus = status;
    }

    protected void initViews(AttributeSet attrs) {
        // Index 0 of PtrClassicHeader overrides styledValue only when that attribute resolves;
        // otherwise 150 stays.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.PtrClassicHeader, 0, 0);
        if (arr != null) {
            this.styledValue = arr.getInt(0, this.styledValue);
            arr.recycle();
        }
        // Inflating with this as root attaches the layout, so the lookups below find the new
        // children; resetViews must follow them because it touches arrowView and progressBar.
        View top = LayoutInflater.from(getContext()).inflate(R.layout.ptr_2345_header, this);
        this.arrowView = (ImageView) top.findViewById(R.id.ptr_classic_header_rotate_view);
        this.headerLayout = top.findViewById(R.id.header_layout);
        this.statusText = (TextView) top.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        this.progressBar = top.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
        resetViews();
        this.rotateMatrix = new Matrix();
        this.arrowView.setImageMatrix(this.rotateMatrix);
        initArrowDrawable();
    }

    private void initArrowDrawable() {
        this.arrowDrawable = getResources().getDrawable(R.drawable.refresh_wheel_arrow);
        // A 48x48 drawable gives pivot (24, 24); an odd width of 25 rounds 12.5 up to 13.
        updatePivot(this.arrowDrawable);
    }

    private void resetViews() {
        hideArrow();
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    protected void hideArrow() {
        this.arrowView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frameLayout) {
        resetViews();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frameLayout) {
        this.progressBar.setVisibility(View.INVISIBLE);
        this.arrowView.setImageDrawable(this.arrowDrawable);
        this.arrowView.setVisibility(View.VISIBLE);
        this.statusText.setVisibility(View.VISIBLE);
        // Half alpha plus MATRIX scaling lets the drag rotation show on the arrow; both
        // isPullToRefresh branches set the same text.
        setRotateAlpha(0.5f);
        this.arrowView.setScaleType(ImageView.ScaleType.MATRIX);
        if (frameLayout != null) {
            if (frameLayout.isPullToRefresh()) {
                this.statusText.setText("下拉刷新");
            } else {
                this.statusText.setText("下拉刷新");
            }
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frameLayout) {
        hideArrow();
        this.progressBar.setVisibility(View.VISIBLE);
        this.statusText.setVisibility(View.VISIBLE);
        this.statusText.setText("正在刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frameLayout) {
        hideArrow();
        this.arrowView.clearAnimation();
        // GONE rather than INVISIBLE, so the progress view gives up its layout space while the
        // result icon is shown.
        this.progressBar.setVisibility(View.GONE);
        // CENTER replaces MATRIX, so the result icon is drawn unrotated whatever angle the drag
        // left in the matrix.
        if (this.completeStatus != 2) {
            this.arrowView.setScaleType(ImageView.ScaleType.CENTER);
            setRotateAlpha(1.0f);
            this.arrowView.setImageDrawable(getResources().getDrawable(R.drawable.refresh_finish));
            this.statusText.setText("刷新成功");
        } else {
            this.arrowView.setScaleType(ImageView.ScaleType.CENTER);
            this.arrowView.setImageDrawable(getResources().getDrawable(R.drawable.wifi_disable));
            this.statusText.setText("网络不给力");
        }
        this.arrowView.setVisibility(View.VISIBLE);
        this.statusText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frameLayout, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (frameLayout != null && ptrIndicator != null) {
            int mOffsetToRefresh = frameLayout.getOffsetToRefresh();
            int currentPos = ptrIndicator.getCurrentPos();
            int lastPos = ptrIndicator.getLastPos();
            updateArrowRotation(currentPos);
            // Hints change only when the position crosses the refresh offset between two updates,
            // under touch and with status 2. With offset 100: last 120 to current 90 shows the
            // pull hint, last 90 to current 110 the release hint, 100 to 100 nothing.
            if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
                if (isUnderTouch && status == (byte) 2) {
                    showPullHint(frameLayout);
                }
            } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh && isUnderTouch && status == (byte) 2) {
                showReleaseHint(frameLayout);
            }
        }
    }

    // Rotates the arrow in proportion to the pull distance relative to the header height.
    private void updateArrowRotation(int pos) {
        // Example: pos 90 gives p = round(-30) = -30, and a 120-pixel header gives scale 30/120 =
        // 0.25, a 22.5-degree turn; pos of -1, 0 or 1 rounds to p 0 and leaves the matrix
        // unchanged.
        int p = Math.round(((float) (-pos)) / 3.0f);
        int h = getHeaderSize();
        if (p != 0) {
            rotateArrow(((float) Math.abs(p)) / ((float) h));
        }
    }

    private void rotateArrow(float scale) {
        // Scale 1 means a quarter turn; setRotate resets the matrix, so each angle is absolute
        // rather than added to the last one.
        this.rotateMatrix.setRotate(90.0f * scale, this.pivotX, this.pivotY);
        this.arrowView.setImageMatrix(this.rotateMatrix);
    }

    public void updatePivot(Drawable arrow) {
        if (arrow != null) {
            this.pivotX = (float) Math.round(((float) arrow.getIntrinsicWidth()) / 2.0f);
            this.pivotY = (float) Math.round(((float) arrow.getIntrinsicHeight()) / 2.0f);
        }
    }

    private int getHeaderSize() {
        if (this.headerLayout != null) {
            return this.headerLayout.getHeight();
        }
        return 0;
    }

    private void showReleaseHint(PtrFrameLayout frameLayout) {
        // Only outside pull-to-refresh mode; the arrow then returns to full alpha.
        if (frameLayout != null && !frameLayout.isPullToRefresh()) {
            this.statusText.setVisibility(View.VISIBLE);
            this.statusText.setText("释放刷新");
            setRotateAlpha(1.0f);
        }
    }

    private void showPullHint(PtrFrameLayout frameLayout) {
        this.statusText.setVisibility(View.VISIBLE);
        // Half alpha undoes the full alpha set by showReleaseHint.
        setRotateAlpha(0.5f);
        if (frameLayout != null) {
            if (frameLayout.isPullToRefresh()) {
                this.statusText.setText("下拉刷新");
            } else {
                this.statusText.setText("下拉刷新");
            }
        }
    }

    protected void setRotateAlpha(float alpha) {
        if (this.arrowView != null) {
            this.arrowView.setAlpha(alpha);
        }
    }
}
