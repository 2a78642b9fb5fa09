/*
 * Declares a contract with several parts. It holds an id and another id, integer-pair ranges set
 * per position or directly, a list of items with added names, per-position flags, and an enabled
 * switch. It also reports counts A and B, whether it is active, its apps, an Observable of
 * ManagementConfigData, a timestamp and a ShortcutInfo. No implementation appears alongside it, so
 * the behaviour of each method rests with its implementer.
 */
package com.rendador;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.melrevik.data.model.App;
import com.melrevik.data.model.ManagementConfigData;
import com.melrevik.ui.shortcut.ShortcutInfo;

import java.util.Collection;
import java.util.List;

import rx.Observable;

public interface SelectionState {

    void setId(long id);

    long getId();

    void setRange(int pos, Pair<Integer, Integer> range);

    Pair<Integer, Integer> getRange(int pos);

    void setRange(Pair<Integer, Integer> range);

    Pair<Integer, Integer> getRangeA();

    Pair<Integer, Integer> getRangeB();

    void setOtherId(long id);

    void setOtherRange(Pair<Integer, Integer> range);

    void add(@NonNull Object item);

    void addName(@NonNull String name);

    int getCountA();

    int getCountB();

    void setFlag(int pos, boolean flag);

    List<Object> getItems();

    void removeAt(int visibleCount);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    void addAll(@NonNull List<Object> items);

    boolean isActive();

    Collection<App> getApps();

    Observable<ManagementConfigData> getConfigData();

    long getTimestamp();

    ShortcutInfo getShortcut();
}
