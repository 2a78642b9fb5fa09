package com.melrevik.ui.dumpclean.tencent.view;

import android.content.Context;

import com.rendador.CleanView;
import com.rendador.FileGroup;
import com.rendador.GroupedExportAdapter;

import java.util.List;

/**
 * File groups of a QQ / WeChat clean session for one file type. Picture and video files (type 2)
 * are shown with their picture; other types list name, size and date only.
 */
public class ExportListAdapter extends GroupedExportAdapter {

    /** Session type of pictures and videos. */
    private static final int TYPE_MEDIA = 2;

    public ExportListAdapter(Context context, int type, List<FileGroup> groups, CleanView presenter) {
        super(groups, presenter, type == TYPE_MEDIA);
    }
}
