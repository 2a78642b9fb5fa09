package com.we.model.rewardvideo;

/**
 * Stand-in for the ad SDK's reward video listener.
 */
public interface IRewardVideoListener {
    void onAdFail();

    void onAdSuccess();

    void onVideoAdStartPlay();

    void onVideoAdFinish();

    void onAdClick();

    void onAdClose();
}
