/*
 * Keeps one JSON file per point-wall sid in the private app directory point_wall_download, using
 * the sid itself as the file name. Saves and deletes run through BackgroundExecutor, while loads
 * read on the calling thread. handleStatus turns a download result code into a status update or a
 * deletion, and cleanInvalidFiles sweeps out records that no longer match a download or a kept
 * status.
 */
package com.melrevik.ui.usercenter.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.os.download.DownloadManager2;
import com.melrevik.ui.usercenter.model.PointWallDownloadModel;
import com.rendador.BackgroundExecutor;
import com.rendador.CacheStore;
import com.rendador.ChannelProvider;

import java.io.File;

/*
 * 积分墙缓存管理类
 */
public class PointWallCache {

    /**
     * Does nothing when sid or status is empty. The write is queued on BackgroundExecutor and
     * targets the same file as every other call for that sid.
     */
    public static void saveModel(final String sid, final String packageName, final int sourceFrom, final String status,final String url){
        if(TextUtils.isEmpty(sid) || TextUtils.isEmpty(status)){
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PointWallDownloadModel model = new PointWallDownloadModel(sid, packageName, sourceFrom, status,url);
                CacheStore.write(getModelFile(sid), new Gson().toJson(model));
            }
        });
    }

    /**
     * Returns null for an empty sid, a missing file or content that does not parse.
     */
    public static PointWallDownloadModel loadModel(String sid){
        if(TextUtils.isEmpty(sid)){
            return null;
        }
        return readModel(getModelFile(sid));
    }

    /**
     * Gson exceptions are caught and printed, so an unparsable file reads as null, the same as a
     * missing one.
     */
    private static PointWallDownloadModel readModel(File modelFile) {
        if (modelFile == null || !modelFile.exists()) {
            return null;
        }
        String content = CacheStore.read(modelFile);
        PointWallDownloadModel model = null;
        try {
            model = new Gson().fromJson(content, PointWallDownloadModel.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return model;
    }

    private static File getModelFile(String sid){
        return new File(ChannelProvider.getContext().getDir("point_wall_download", Context.MODE_PRIVATE), sid);
    }

    /**
     * Only code 200 counts as complete and sets the status to the detail_open_to_get string. Any
     * other code, for example 404, deletes the sid's record.
     */
    public static void handleStatus(String sid, int status){
        if(TextUtils.isEmpty(sid)){
            return;
        }
        if(status == 200){ // 下载完成
            updateModelSource(sid, AppContext.get().getString(R.string.detail_open_to_get));
        } else { // 下载失败
            deleteModel(sid);
        }
    }

    public static void deleteModel(final String sid) {
        if (TextUtils.isEmpty(sid)) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File cacheFile = getModelFile(sid);
                if (cacheFile != null && cacheFile.exists()) {
                    cacheFile.delete();
                }
            }
        });
    }

    /**
     * Reads the record synchronously, then saves it again with only the status changed. If there
     * is no record, nothing is written.
     */
    public static void updateModelSource(String sid, String status) {
        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(status)) {
            return;
        }
        PointWallDownloadModel model = loadModel(sid);
        if (model == null) {
            return;
        }
        saveModel(model.sid, model.packageName, model.sourceFrom, status,model.url);
    }

    /**
     * 清理无效的积分墙任务数据文件
     */
    public static void cleanInvalidFiles(){
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    Context context = ChannelProvider.getContext();
                    File cacheDir = context.getDir("point_wall_download", Context.MODE_PRIVATE);
                    if(cacheDir!=null&&cacheDir.exists()){
                        File [] files = cacheDir.listFiles();
                        if(files == null || files.length <= 0){
                            return;
                        }
                        DownloadManager2 downloadManager = DownloadManager2.getInstance();
                        for(File file:files){
                            if(file == null || !file.exists()){
                                continue;
                            }
                            PointWallDownloadModel model = readModel(file);
                            // Because && binds tighter than ||, a file is deleted when its model
                            // is null or has an empty url, or when no download task exists for the
                            // url and the status is neither open-to-get nor received. For example,
                            // a record with no task but a received status is kept.
                            if(model == null || TextUtils.isEmpty(model.url) ||
                                    downloadManager.findTask(model.url) == null && !AppContext.get().getString(R.string.detail_open_to_get).equals(model.status) &&
                                    !AppContext.get().getString(R.string.point_has_received).equals(model.status)){//数据无效，或无下载任务且不处于完成或领取中状态，删除数据文件
                                file.delete();
                            }
                        }
                    }
                }catch (Exception e){

                }
            }
        });
    }

}
