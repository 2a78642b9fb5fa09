/*
 * Callback that receives a list of hot search words when they are available.
 */
package com.melrevik.ui.home.view;

import com.melrevik.data.model.HotSearchWord;

import java.util.List;

public interface HotSearchListener {
    void onHotSearchWords(List<HotSearchWord> hotSearchWords);
}
