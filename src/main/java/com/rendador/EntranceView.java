/*
 * Callbacks to show or hide an entrance entity and an activity item, open an activity's detail,
 * and toggle the entrance empty state.
 */
package com.rendador;

import com.melrevik.data.http.model.XQEntranceEntity;
import com.melrevik.data.model.ActItem;

public interface EntranceView {
    void showEntrance(XQEntranceEntity data);

    void showActItem(ActItem data);

    void hideEntrance(XQEntranceEntity data);

    void hideActItem(ActItem data);

    void showActDetail(ActItem data);

    void showEntranceEmpty();

    void hideEntranceEmpty();
}
