/*
 * Process-wide singleton that relays reward-video ad callbacks to a target chosen by a mode set
 * beforehand. registerListener builds one listener lazily and registers it with RewardVideoModel.
 * Each callback maps to an event number 1–6 that goes to dispatchAdEvent. In mode 1 the event is
 * reported to GameZoneSdk. In mode 3 it is posted on the default EventBus as an IntHolder2. In any
 * other mode, including the reset value 0, it is dropped, so events go out only after setState has
 * chosen 1 or 3.
 */
package com.rendador;

import com.galdetix.gamezonesdk.GameZoneSdk;
import com.we.model.rewardvideo.IRewardVideoListener;
import com.we.model.rewardvideo.RewardVideoModel;

import de.greenrobot.event.EventBus;

public class RewardVideoManager {
    /**
     * Starts at 0 and returns to 0 on resetState, so ad callbacks are ignored until setState sets
     * a routing mode.
     */
    private int pendingAction = 0;
    private IRewardVideoListener listener;
    private static RewardVideoManager instance;

    private RewardVideoManager() {
    }

    public static RewardVideoManager getInstance() {
        if (instance == null) {
            synchronized (RewardVideoManager.class) {
                // The null check is repeated inside the class lock, so a thread that passed the
                // outer check while another was creating the instance does not create a second
                // one.
                if (instance == null) {
                    instance = new RewardVideoManager();
                }
            }
        }
        return instance;
    }

    public void registerListener() {
        if (listener == null) {
            listener = new IRewardVideoListener() {
                @Override
                public void onAdFail() {
                    DebugLogger.debug("RewardVideListenerManager", "onAdFail");
                    dispatchAdEvent(2);
                }

                @Override
                public void onAdSuccess() {
                    DebugLogger.debug("RewardVideListenerManager", "onAdSuccess");
                    dispatchAdEvent(1);
                }

                @Override
                public void onVideoAdStartPlay() {
                    DebugLogger.debug("RewardVideListenerManager", "onVideoAdStartPlay");
                    dispatchAdEvent(3);
                }

                @Override
                public void onVideoAdFinish() {
                    DebugLogger.debug("RewardVideListenerManager", "onVideoAdFinish");
                    dispatchAdEvent(4);
                }

                @Override
                public void onAdClick() {
                    DebugLogger.debug("RewardVideListenerManager", "onAdClick");
                    dispatchAdEvent(5);
                }

                @Override
                public void onAdClose() {
                    DebugLogger.debug("RewardVideListenerManager", "onAdClose");
                    dispatchAdEvent(6);
                }
            };
        }
        // Registration runs on every call, not only when the listener is first built, and it
        // always uses the same listener object.
        RewardVideoModel.registerRewardVideoListener(listener);
    }

    public void unregisterListener() {
        if (listener != null) {
            // The listener field is kept, so a later registerListener registers the same instance
            // again.
            RewardVideoModel.unregisterRewardVideoListener(listener);
        }
    }

    public void setState(int actionType) {
        pendingAction = actionType;
    }

    public void resetState() {
        pendingAction = 0;
    }

    public void clearIfNotPending() {
        // Any mode except 3 is cleared. An EventBus session survives this call and ends only on
        // event 2 or 6, or on resetState.
        if (pendingAction != 3) {
            resetState();
        }
    }

    // 1: 转发给游戏 SDK；3: 通过 EventBus 发送事件
    private void dispatchAdEvent(int eventType) {
        // Mode 1 never clears itself; it stays until setState, resetState or clearIfNotPending
        // changes it.
        if (pendingAction == 1) {
            switch (eventType) {
                case 1:
                    GameZoneSdk.reportAdSuccess();
                    break;
                case 2:
                    GameZoneSdk.reportAdFail();
                    break;
                case 3:
                    GameZoneSdk.reportVideoAdStartPlay();
                    break;
                case 4:
                    GameZoneSdk.reportVideoAdFinish();
                    break;
                case 5:
                    GameZoneSdk.reportAdClick();
                    break;
                case 6:
                    GameZoneSdk.reportAdClose();
                    break;
                default:
                    break;
            }
        } else if (pendingAction == 3) {
            IntHolder2 holder2 = new IntHolder2();
            holder2.value = eventType;
            EventBus.getDefault().post(holder2);
            // Events 2 and 6 come from onAdFail and onAdClose. They are posted first and then end
            // the EventBus session. For example, after a close in mode 3, pendingAction drops to 0
            // and later callbacks are ignored.
            if (eventType == 2 || eventType == 6) {
                resetState();
            }
        }
    }
}
