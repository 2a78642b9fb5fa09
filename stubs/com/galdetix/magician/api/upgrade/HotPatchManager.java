package com.galdetix.magician.api.upgrade;

import java.io.File;

/**
 * Stand-in for the hot-patch SDK's patch manager. There is no patch server or patch runtime in
 * this build: every check and download fails with {@link #ERR_UNAVAILABLE}, and installing does
 * nothing.
 */
public class HotPatchManager {

    /** Error code of every failure here. */
    public static final int ERR_UNAVAILABLE = -1;

    /** Progress of a check or download. */
    public interface HotPatchCallback {
        void onStart();

        void onSuccess(Object result);

        void onFail(int errCode, int responseCode);

        void onFinish();
    }

    private HotPatchManager() {
    }

    public static void requestAndCheckPatch(String channel, String appKey, HotPatchCallback callback,
                                            boolean wifiOnly, boolean debug) {
        fail(callback);
    }

    public static void downloadHotPatch(HotCheckBean.PatchInfo patch, HotPatchCallback callback) {
        fail(callback);
    }

    /** Does nothing: there is no patch runtime to load a patch into. */
    public static void installPatch(File patchFile, HotCheckBean.PatchInfo patch) {
    }

    private static void fail(HotPatchCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onFail(ERR_UNAVAILABLE, 0);
        callback.onFinish();
    }
}
