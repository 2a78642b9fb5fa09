package com.melrevik.ui.dumpclean.tencent.view;

import com.rendador.Counters;
import com.rendador.FileGroup;

import java.util.List;

/**
 * The QQ / WeChat file detail screen as {@link com.rendador.CleanPresenter} drives it.
 */
public interface TencentDetailView {

    /**
     * Shows a session's file groups; {@code type} 1 is voice, 3 is grouped by date, others are
     * plain lists. An empty session closes the screen.
     */
    void showData(List<FileGroup> groups, int type, String title, boolean isEmpty);

    /** Replaces the groups the list shows. */
    void refreshItems(List<FileGroup> items);

    /** Redraws the list. */
    void notifyDataChanged();

    /** Sets the delete button's text (the selected size) and enables export for {@code count}. */
    void updateDeleteState(String text, int count);

    /** Shows the blocking progress dialog of a delete. */
    void showLoading();

    /** A delete or export ended: hides the progress dialog, or closes when nothing is left. */
    void onDataChanged();

    /** Whole groups were deleted; the first remaining group is opened. */
    void expandFirstGroup();

    /** Shows or hides the export progress for {@code total} files. */
    void showExportProgress(boolean show, int total);

    void updateExportProgress(int progress);

    void showExportResult(Counters counters);

    /** Asks before deleting the {@code count} selected files. */
    void showDeleteConfirm(int count);

    /** Asks before exporting the {@code count} selected files. */
    void showExportConfirm(int count);

    /** The session could not be loaded; the screen closes. */
    void closeActivity();

    /** "clean_qq" or "clean_wechat". */
    String getFileType();
}
