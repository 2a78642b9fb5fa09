/*
 * Operations a detail screen asks of its presenter: counting, checking single or many entries,
 * deleting, exporting, loading a session by index, checking export limits and free space, and
 * releasing.
 */
package com.rendador;

import java.util.List;

public interface CleanView<T extends Item> {

    int getSelectedCount();

    void exportFiles(int type);

    void toggleFile(FileEntry fileEntry);

    void setFilesSelected(List<FileEntry> files, boolean checked);

    void deleteSelectedFiles();


    void loadSession(int index);


    boolean hasEnoughSpace();

    String getLimitMessage();

    void startCleaning();

    void stopCleaning();

    void release();

}
