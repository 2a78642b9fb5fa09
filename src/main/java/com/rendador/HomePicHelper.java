/*
 * Shows a push's full-screen home picture only after its image is prefetched into Fresco's disk
 * cache, then launches HomePicActivity. scheduleShow waits 5 s and hands off to resolvePush, which
 * uses the given push or, when it is null, the one stored on disk. Pushes that are in their date
 * range and pass isShowable go through preloadImage, dispatchShow and showPicWithImage; others go
 * to handleByDateRange, which keeps future pushes and schedules a retry at their start date. The
 * shared state is one JSON file per push under the private "cache/home_pic" directory, written by
 * cacheInfo and removed by deleteCachedInfo. Results are reported through the optional
 * PushCallback, often after the cached file is deleted.
 */
package com.rendador;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.Gson;
import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.os.init.TaskService;
import com.melrevik.os.push.medium.PushInfo;
import com.melrevik.targetsdk.BuddyIntentSender;
import com.melrevik.ui.dumpclean.DateUtils;
import com.melrevik.ui.home.HomeTabLauncher;
import com.melrevik.ui.push.HomePicActivity;
import com.melrevik.util.AppSettings2;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class HomePicHelper {

    /**
     * Starts TaskService with the "market.action.show_home_pic" action and the push as an extra;
     * showDelayed sends this same intent after a delay.
     */
    public static void launchHomePic( @NonNull PushInfo pushInfo) {
        Context context = AppContext.getContext();
        Intent intent = new Intent(context, TaskService.class);
        intent.setAction("market.action.show_home_pic");
        intent.putExtra("com.melrevik.extra.push_info", pushInfo);
        BuddyIntentSender.startService(context, intent);
    }

    /**
     * Prefetches the density-adjusted image to disk, then launches HomePicActivity only if the
     * current channel is in the allowed set. Disallowed channels and fetch failures only run the
     * callback, and the cached file is kept.
     */
    public static void showPicWithImage(final PushInfo pushInfo, final boolean isRecovery, final PushCallback callback) {
        if (CommentValidator.isEmpty(pushInfo)) return;
        ImageRequest aImageRequest = ImageRequest.fromUri(HomePicHelper.adaptDpiUrl(pushInfo.imgUrlDesk));
        DataSource<Void> dataSource = Fresco.getImagePipeline().prefetchToDiskCache(aImageRequest, null);
        dataSource.subscribe(new BaseDataSubscriber<Void>() {
            @Override
            protected void onNewResultImpl(DataSource<Void> dataSource) {
                // An unfinished result does nothing here, not even the callback.
                if (dataSource.isFinished()) {
                    String currentChannel = ChannelUtil.getCurrentChannel(AppContext.getContext());
                    if (ChannelUtil.getAllowedChannels().contains(currentChannel)) {
                        Context context = AppContext.getContext();
                        final Intent intent = new Intent(context, HomePicActivity.class).
                                putExtra("com.melrevik.extra.push_info", pushInfo).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                        // replaces its extras with the newest push.
                        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        try {
                            pendingIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                            // A cancelled PendingIntent falls back to a direct start;
                            // FLAG_ACTIVITY_NEW_TASK is what allows starting an activity from the
                            // application context.
                            context.startActivity(intent);
                        }
                        // Removes this push's cached file once it is shown, so a later recovery
                        // does not show it again.
                        cacheAndCallback(pushInfo, callback);
                    } else {
                        runCallback(callback);
                    }
                }
            }

            @Override
            protected void onFailureImpl(DataSource<Void> dataSource) {
                runCallback(callback);
            }
        }, ImageExecutor.getExecutor());
    }

    private static void runCallback(PushCallback callback) {
        if (callback != null) {
            callback.execute();
        }
    }

    /**
     * A null pushInfo here means the run resumes from the push stored on disk.
     */
    public static void scheduleShow(final PushInfo pushInfo, final PushCallback callback) {
        BackgroundExecutor.executeDelayed(new Runnable() {
            @Override
            public void run() {
                resolvePush(pushInfo, callback);
            }
        }, 5000L);
    }

    /**
     * 处理：
     * 1,有当前的push. 入日期控制
     * 2,没有push. 从本地缓存取出
     */
    private static void resolvePush(final PushInfo pushInfo, final PushCallback callback) {
        PushInfo info = pushInfo;
        boolean fromCache = false;
        // Recovery mode: fromCache is passed on as isRecovery. It stops the push from being
        // written back to disk and lets handleByDateRange delete it once expired.
        if (info == null) {
            fromCache = true;
            info = loadCachedInfo();
            // Nothing cached either, so only the callback runs.
            if (info == null) {
                runCallback(callback);
                return;
            }
        }
        // An immediate show needs both today inside start/end and the jump check to pass; anything
        // else is cached for later or discarded by date.
        if (isInDateRange(info) && isShowable(info)) {
            preloadImage(info, fromCache, callback);
        } else {
            handleByDateRange(info, fromCache, callback);
        }
    }

    private static void preloadImage(final PushInfo pushInfo, final boolean isRecovery, final PushCallback callback) {
        if (CommentValidator.isEmpty(pushInfo)) return;
        // A fresh push with an image is written to disk first, on a background thread, so it
        // survives a restart; a recovered one is already there.
        if (!isRecovery && !TextUtils.isEmpty(pushInfo.imgUrlDesk)) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    cacheInfo(pushInfo);
                }
            });
        }
        if (!TextUtils.isEmpty(pushInfo.imgUrlDesk)) {
            // The prefetch itself starts after AppSettings2.getHomePicDelay() milliseconds.
            BackgroundExecutor.executeDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageRequest aImageRequest = ImageRequest.fromUri(HomePicHelper.adaptDpiUrl(pushInfo.imgUrlDesk));
                    DataSource<Void> dataSource = Fresco.getImagePipeline().prefetchToDiskCache(aImageRequest, null);
                    dataSource.subscribe(new BaseDataSubscriber<Void>() {
                        @Override
                        protected void onNewResultImpl(DataSource<Void> dataSource) {
                            if (dataSource.isFinished()) {
                                dispatchShow(pushInfo, isRecovery, callback);
                            } else {
                                // An unfinished or failed prefetch retries through TaskService
                                // after 1800000 ms (30 minutes), and the callback runs now.
                                showDelayed(pushInfo, 1800000L);
                                runCallback(callback);
                            }
                        }

                        @Override
                        protected void onFailureImpl(DataSource<Void> dataSource) {
                            showDelayed(pushInfo, 1800000L);
                            runCallback(callback);
                        }
                    }, ImageExecutor.getExecutor());
                }
            }, AppSettings2.getHomePicDelay());
        } else {
            // With no image URL there is nothing to display, so the cached copy is dropped and the
            // callback runs.
            cacheAndCallback(pushInfo, callback);
        }
    }

    /**
     * Moves to the main thread. An allowed channel shows at once, and showPicWithImage prefetches
     * the same URL again; otherwise the channel is polled.
     */
    private static void dispatchShow(final PushInfo pushInfo, final boolean isRecovery, final PushCallback callback) {
        BackgroundExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String currentChannel = ChannelUtil.getCurrentChannel(AppContext.getContext());
                if (ChannelUtil.getAllowedChannels().contains(currentChannel)) {
                    showPicWithImage(pushInfo, isRecovery, callback);
                } else {
                    pollUntilDisplayable(pushInfo, isRecovery, callback);
                }
            }
        });
    }

    /**
     * The Timer ticks every 1000 ms from time zero, and the task cancels its own timer to stop.
     */
    private static void pollUntilDisplayable(final PushInfo pushInfo, final boolean isRecovery, final PushCallback callback) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Stops polling without running the callback or touching the cache.
                if (HomeTabLauncher.isMajiaEnabled()) {
                    timer.cancel();
                    return;
                }
                // While the date stays in range, polling continues until the channel becomes
                // allowed, and the show then runs on the main thread.
                if (isInDateRange(pushInfo)) {
                    String currentChannel = ChannelUtil.getCurrentChannel(AppContext.getContext());
                    if (ChannelUtil.getAllowedChannels().contains(currentChannel)) {
                        timer.cancel();
                        BackgroundExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showPicWithImage(pushInfo, isRecovery, callback);
                            }
                        });
                    }
                } else {
                    // Once outside the range, polling stops, the cached file is deleted and the
                    // callback runs.
                    timer.cancel();
                    deleteCachedInfo(pushInfo);
                    runCallback(callback);
                }
            }
        }, 0, 1000L);
    }

    private static void handleByDateRange(PushInfo pushInfo, boolean isRecovery, PushCallback callback) {
        if (CommentValidator.isEmpty(pushInfo)) return;
        // Both dates are parsed with the "yyyy/MM/dd" pattern.
        final Date end = DateUtils.parse("yyyy/MM/dd", pushInfo.endDate);
        if (DateUtils.isPast(end)) {
            // An expired recovered push is deleted from disk; an expired fresh push is just
            // ignored.
            if (isRecovery) {
                deleteCachedInfo(pushInfo);
            }
        } else {
            if (!isRecovery) {
                // A push that has not expired is saved so that a later null-push resolvePush can
                // find it.
                cacheInfo(pushInfo);
            }
            final Date start = DateUtils.parse("yyyy/MM/dd", pushInfo.startDate);
            if (start != null) {
                // The delay is the start time minus now; a start 2 h ahead gives 7,200,000 ms. A
                // start already reached (delay ≤ 0), such as an in-range push that failed
                // isShowable, schedules nothing and is only cached.
                final long delay = start.getTime() - System.currentTimeMillis();
                if (delay > 0) {
                    showDelayed(pushInfo, delay);
                }
            }
        }
        // The callback runs on every path except an empty push.
        runCallback(callback);
    }

    /**
     * A pending Handler post is lost if the process dies; only the disk copy from cacheInfo
     * carries the push across restarts.
     */
    private static void showDelayed(final PushInfo pushInfo, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                BackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Context context = AppContext.getContext();
                        Intent intent = new Intent(context, TaskService.class);
                        intent.setAction("market.action.show_home_pic");
                        intent.putExtra("com.melrevik.extra.push_info", pushInfo);
                        BuddyIntentSender.startService(context, intent);
                    }
                });
            }
        }, delay);
    }

    /**
     * Synchronized with loadCachedInfo on the class lock. It deletes every existing file first, so
     * the directory then holds only this push, stored as Gson JSON in a file named by pushId.
     */
    public static synchronized void cacheInfo(PushInfo pushInfo) {
        if (CommentValidator.isEmpty(pushInfo)) return;
        File cacheDir = AppContext.getContext().getDir("cache", Context.MODE_PRIVATE);
        File pushDir = new File(cacheDir, "home_pic");
        if (pushDir.exists()) {
            File[] files = pushDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        } else {
            pushDir.mkdirs();
        }
        File file = new File(pushDir, String.valueOf(pushInfo.pushId));
        String json = new Gson().toJson(pushInfo);
        FileIo.writeString(file, json);
    }

    /**
     * Reads only files[0]. Because cacheInfo empties the directory first, that is normally the
     * single stored push. Empty content or JSON that Gson rejects returns null, which resolvePush
     * treats as nothing cached.
     */
    public static synchronized PushInfo loadCachedInfo() {
        File cacheDir = AppContext.getContext().getDir("cache", Context.MODE_PRIVATE);
        File pushDir = new File(cacheDir, "home_pic");
        File[] files = pushDir.listFiles();
        if (files == null || files.length == 0) return null;
        File file = files[0];
        String content = FileIo.readString(file);
        if (TextUtils.isEmpty(content)) return null;
        try {
            PushInfo pushInfo = new Gson().fromJson(content, PushInfo.class);
            return pushInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes only the file named after this pushId, so a different stored push is left in place.
     */
    public static void deleteCachedInfo(final PushInfo pushInfo) {
        if (CommentValidator.isEmpty(pushInfo)) return;
        File cacheDir = AppContext.getContext().getDir("cache", Context.MODE_PRIVATE);
        File pushDir = new File(cacheDir, "home_pic");
        File file = new File(pushDir, String.valueOf(pushInfo.pushId));
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The deletion and then the callback run in order on BackgroundExecutor.
     */
    public static void cacheAndCallback(final PushInfo pushInfo, final PushCallback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deleteCachedInfo(pushInfo);
                runCallback(callback);
            }
        });
    }

    private static boolean isInDateRange(PushInfo pushInfo) {
        // An empty push counts as out of range.
        if (CommentValidator.isEmpty(pushInfo)) return false;
        return DateUtils.isWithinRange("yyyy/MM/dd", pushInfo.startDate, pushInfo.endDate);
    }

    private static boolean isShowable(PushInfo pushInfo) {
        if (pushInfo == null) return false;
        // Only jumpType 7 is gated, by AppSettings2.isJumpAllowed(); every other jump type passes.
        if (pushInfo.jumpType != 7 || AppSettings2.isJumpAllowed()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces every "_h" in the URL with the home_pic_dpi string resource unless that resource is
     * empty or "_h". With "_m", "a_h.jpg" becomes "a_m.jpg"; an empty URL returns "".
     */
    public static String adaptDpiUrl(String url) {
        if (CommentValidator.isEmpty(url)) return "";
        String dpi = AppContext.getContext().getString(R.string.home_pic_dpi);
        if (!TextUtils.isEmpty(dpi) && !"_h".equals(dpi)) {
            url = url.replace("_h", dpi);
        }
        return url;
    }

}
