package com.melrevik.ui.widget;

import android.view.View;

import com.melrevik.ui.widget.pulltorefresh.PtrFrameLayout;
import com.melrevik.ui.widget.pulltorefresh.PtrHandler;

public abstract class DefaultPtrHandler implements PtrHandler {
    // A negative direction asks whether the view can still scroll towards its top.
    public static boolean canChildScrollUp(View view) {
        return view != null && view.canScrollVertically(-1);
    }

    /**
     * Refresh is allowed only when content cannot scroll further up. Frame and header are ignored,
     * and a null content view counts as being at the top.
     */
    public static boolean checkCanDoRefresh2(PtrFrameLayout frame, View content, View header) {
        return !canChildScrollUp(content);
    }
}
