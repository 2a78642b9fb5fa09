/*
 * Plays an animated image with android.graphics.Movie inside an ImageView, and falls back to
 * normal ImageView drawing when no Movie is loaded. A Movie comes from a raw resource or a file.
 * onMeasure scales it to the measure spec, and onDraw picks the frame from elapsed uptime, then
 * requests the next frame. The visible flag is set by the layout, screen and visibility callbacks
 * and gates that redraw loop, while paused freezes the frame time.
 */
package com.melrevik.ui.xingqiu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.rendador.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GifView extends ImageView {
    /**
     * -1 means no raw resource has been set.
     */
    private int gifResource = -1;
    private Movie movie;
    /**
     * Uptime at which frame 0 would have been shown; 0 marks playback not yet started.
     */
    private long movieStartTime;
    /**
     * Position within the animation in milliseconds, used by drawFrame.
     */
    private int movieTime;
    private float scaleX;
    private float scaleY;
    private float offsetX;
    private float offsetY;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * When true, onDraw redraws the stored frame without advancing time or scheduling another
     * draw.
     */
    private volatile boolean paused;
    private boolean visible = true;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        // Movie frames are drawn through a software layer because Movie drawing does not work on
        // hardware-accelerated canvases.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (gifResource != -1) {
            movie = Movie.decodeStream(getResources().openRawResource(
                    gifResource));
        }
    }

    public void setGifResource(int resId) {
        this.gifResource = resId;
        // Replaces any current movie, and requestLayout remeasures for the new frame size.
        movie = Movie.decodeStream(getResources().openRawResource(
                gifResource));
        requestLayout();
    }

    public void setGifPic(File file) {
        if (file != null && file.exists()) {
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                // The whole file is read into one buffer sized from its length, and decoding uses
                // only the bytes actually read.
                byte[] buffer = new byte[(int) file.length()];
                final int read = is.read(buffer);
                movie = Movie.decodeByteArray(buffer, 0, read);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(is);
            }
            // If decoding failed or threw, the file is shown as an ordinary image by URI instead.
            if (movie==null){
                setImageURI(Uri.fromFile(file));
            }
            requestLayout();
            scheduleRedraw();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Clearing movie makes onMeasure and onDraw fall back to ImageView behaviour, so a plain
        // drawable is not hidden behind the last animation.
        movie = null;
        super.setImageDrawable(drawable);
    }

    public int getGifResource() {
        return gifResource;
    }

    // Continues playback from the frame where it was stopped
    public void pause() {
        if (paused) {
            paused = false;
            // Backdating the start by movieTime makes the next updateMovieTime return the same
            // position: stopped at 300 ms with uptime 10000, the start becomes 9700 and playback
            // continues from 300.
            movieStartTime = SystemClock.uptimeMillis() - movieTime;
            invalidate();
        }
    }

    // Stops advancing frames; the current frame stays drawn
    public void resume() {
        if (!paused) {
            paused = true;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();

            float scaleH = 1f;
            float scaleW = 1f;

            // Any mode other than UNSPECIFIED stretches the movie to the spec size: a 200×100
            // movie with an EXACTLY width of 400 gives scaleW 0.5, scaleX 2 and a width of 400,
            // while an UNSPECIFIED height keeps scale 1 and a height of 100.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
                scaleW = (float) movieWidth
                        / (float) MeasureSpec.getSize(widthMeasureSpec);

            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
                scaleH = (float) movieHeight
                        / (float) MeasureSpec.getSize(heightMeasureSpec);

            scaleX = 1f / scaleW;
            scaleY = 1f / scaleH;
            measuredWidth = (int) (movieWidth * scaleX);
            measuredHeight = (int) (movieHeight * scaleY);

            setMeasuredDimension(measuredWidth, measuredHeight);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Calculate the rectangle
        offsetX = (this.getWidth() - measuredWidth) / 2.0f;
        offsetY = (this.getHeight() - measuredHeight) / 2.0f;

        // Visibility is rechecked on every layout so the redraw loop reflects the current state.
        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            // Each unpaused draw schedules the next, which keeps the animation running.
            if (!paused) {
                updateMovieTime();
                drawFrame(canvas);
                scheduleRedraw();
            } else {
                drawFrame(canvas);
            }

        } else {
            super.onDraw(canvas);
        }
    }

    @SuppressLint("NewApi")
    private void scheduleRedraw() {
        // Redraws are requested only while visible, so the onDraw loop stops when the view is
        // hidden and a visibility callback restarts it.
        if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    private void updateMovieTime() {
        long currentTime = SystemClock.uptimeMillis();
        // The first draw fixes the start time, so playback begins at frame 0.
        if (movieStartTime == 0L) {
            movieStartTime = currentTime;
        }
        int duration = movie.duration();
        // A zero duration is treated as 1000 ms so the modulo below never divides by zero; with
        // 1000 ms and 2500 ms elapsed, movieTime is 500.
        if (duration == 0) {
            duration = 1000;
        }
        movieTime = (int) ((currentTime - movieStartTime) % duration);
    }

    private void drawFrame(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        movie.setTime(movieTime);
        canvas.save();
        // Scaling the canvas maps movie pixels to the measured size, and the frame is drawn at the
        // origin.
        canvas.scale(scaleX, scaleY);
        movie.draw(canvas, 0, 0);
        canvas.restore();
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // A screen that is off counts as invisible, which halts the redraw loop.
        visible = screenState == SCREEN_STATE_ON;
        scheduleRedraw();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        this.visible = visibility == View.VISIBLE;
        scheduleRedraw();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == View.VISIBLE;
        scheduleRedraw();
    }
}
