package com.melrevik.ui.home.manage.accelerationball;

import android.view.View;

import com.melrevik.R;

/**
 * Drives the manage page's health ball inside the given ball area: shows the score, plays the
 * speed-up spin and reports taps on the area.
 */
public class BallController {

    private final BallView ballView;
    private OnBallClickListener callback;

    public BallController(View ballArea) {
        this.ballView = findBall(ballArea);
        if (ballArea != null) {
            ballArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onBallClick();
                    }
                }
            });
        }
    }

    /**
     * The ball inside the area, or next to it in the same header.
     */
    private static BallView findBall(View ballArea) {
        View view = ballArea;
        while (view != null) {
            View ball = view.findViewById(R.id.wave_acceleration_ball);
            if (ball instanceof BallView) {
                return (BallView) ball;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return null;
    }

    public void setCallback(OnBallClickListener callback) {
        this.callback = callback;
    }

    /**
     * Shows the health score at once.
     */
    public void setProgress(int score) {
        if (ballView != null) {
            ballView.setScore(score);
        }
    }

    /**
     * Plays the speed-up spin, ending at the score.
     */
    public void setLevel(int score) {
        if (ballView != null) {
            ballView.spinTo(score);
        }
    }

    /**
     * Shows the score set while the list is edited.
     */
    public void setEditMode(int score) {
        setProgress(score);
    }

    /**
     * Told when the ball area is tapped.
     */
    public interface OnBallClickListener {
        void onBallClick();
    }
}
