/*
 * Checks for, downloads and installs a hot patch through HotPatchManager, using a lazily created
 * shared instance. requestPatch starts the check with the app channel. If the result is available,
 * its hot version code is stored and the download starts; the downloaded file is then installed.
 * The given PushCallback runs in these cases: the request throws or fails, applying the result
 * throws, the download fails, or the install attempt ends. A null or unavailable result ends the
 * flow without running it.
 */
package com.rendador;

import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.os.AppContext;
import com.melrevik.util.AppSettings2;
import com.galdetix.magician.api.upgrade.HotCheckBean;
import com.galdetix.magician.api.upgrade.HotPatchManager;

import java.io.File;

public class HotPatchLoader {

    private static HotPatchLoader instance;

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock keeps two racing threads from both constructing one.
     */
    public static HotPatchLoader getInstance()
    {
        if(instance == null)
        {
            synchronized (HotPatchLoader.class)
            {
                if(instance == null)
                {
                    instance = new HotPatchLoader();
                }
            }
        }
        return instance;
    }

    /**
     * callback may be null; every path that runs it goes through notifyPatchFailure, which checks
     * for null.
     */
    public void requestPatch(final PushCallback callback) {
        try {
            HotPatchManager.HotPatchCallback patchCallback = new HotPatchManager.HotPatchCallback() {
                @Override
                public void onStart() {
                    //统计开始
                    StatisticReporter.report("magician_start_request_hotpatch");
                }

                @Override
                public void onSuccess(Object obj) {
                    applyResult((HotCheckBean)obj);
                }

                @Override
                public void onFail(int errCode, int responseCode) {
                    notifyPatchFailure(callback);
                }

                @Override
                public void onFinish() {
                }

                private void applyResult(final HotCheckBean result){
                    try {
                        applyPatch(callback, result);
                    } catch (Throwable e) 
                    {
                        notifyPatchFailure(callback);
                    }
                }
            };
            
            // Any Throwable from building or sending this request is caught below and reported by
            // running the callback.
            HotPatchManager.requestAndCheckPatch(
                                    AppChannelInfo.getChannel(),
                                    "YOUR_MAGICIAN_APP_KEY",
                                    patchCallback,
                                    true,
                                    false);

        } catch (Throwable e) {
            notifyPatchFailure(callback);
        }
    }
    
    /**
     * Runs the callback only when one was given; it is also reached after an install attempt.
     */
    private void notifyPatchFailure(PushCallback callback){
        if (callback != null){
            callback.execute();
        }
    }
    
    private void applyPatch(final PushCallback callback, final HotCheckBean result){
        // A null or unavailable result stops here without running the callback.
        if (result != null && result.isAvailable()){
            //统计成功
            StatisticReporter.report("magician_request_hotpatch_success");
            
            HotPatchManager.HotPatchCallback downloadPatchCallback = new HotPatchManager.HotPatchCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Object obj) {
                    install((File)obj);
                }

                @Override
                public void onFail(int errCode, int responseCode) {
                    notifyPatchFailure(callback);
                }

                @Override
                public void onFinish() {
                }
                
                private void install(final File patchFile){
                    try {
                        // An install exception is swallowed, so the callback below runs whether or
                        // not installPatch succeeded.
                        HotPatchManager.installPatch(patchFile, result.data);
                    } catch (Throwable e) {

                    }
                    notifyPatchFailure(callback);
                }
            };
            //存储版本号
            saveVersionCode(result.data.hot_version_code);
            // The version code is stored before the download starts, so it is recorded even if the
            // download or install later fails.
            HotPatchManager.downloadHotPatch(result.data, downloadPatchCallback);
        }
    }
    
    /**
     * Saves only a positive parsed code: "12" stores 12, while "0", "-3", "abc" or null throw or
     * fail the check and leave the stored value unchanged.
     */
    private void saveVersionCode(String code){
        try {
            int versionCode = Integer.parseInt(code);
            if (versionCode>0){
                AppSettings2.setHotVersionCode(AppContext.getContext(), versionCode);
            }
        } catch (Throwable e1) {
        }
    }
}
