/*
 * Runs on the main looper after a merge and reports its outcome. A null or missing file counts as
 * failure. It tracks a failure or success event, calls the MergeTask's callback if one is set,
 * then tracks a "merge" event with the result.
 */
package com.rendador;

import java.io.File;
import java.util.HashMap;

final class MergeResultTask implements Runnable {

    private MergeTask mergeTask;
    private File mergedFile;

    MergeResultTask(MergeTask mergeTask, File mergedFile) {
        this.mergeTask = mergeTask;
        this.mergedFile = mergedFile;
    }

    @Override
    public final void run() {
        HashMap<String, String> statisticsParams = new HashMap<>();
        // Existence is checked again here, so a file removed after merging is also reported as a
        // failure.
        if (mergedFile == null || !mergedFile.exists()) {
            statisticsParams.put("result", "failure");
            StatisticsEngine.trackEvent(mergeTask.context, "app_upgrade_merge_failure");
            if (mergeTask.callback != null) {
                mergeTask.callback.onMergeFailure();
            }
        } else {
            statisticsParams.put("result", "success");
            StatisticsEngine.trackEvent(mergeTask.context, "app_upgrade_merge_success");
            if (mergeTask.callback != null) {
                mergeTask.callback.onMergeSuccess(mergedFile);
            }
        }
        // Tracked after the callback returns, so an exception thrown by the callback skips this
        // event.
        StatisticsEngine.trackEvent(mergeTask.context, "merge", "", statisticsParams);
    }
}
