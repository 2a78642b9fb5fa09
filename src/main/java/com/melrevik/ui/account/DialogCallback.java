package com.melrevik.ui.account;

import com.union.ui.UnionDialog;

/**
 * Receives the login dialog once it has been created, so the caller can watch or close it.
 */
public interface DialogCallback {

    void onDialogCreated(UnionDialog unionDialog);
}
