/*
 * A PageView that can also be told to select a tab by index.
 */
package com.rendador;

public interface TabPageView<T extends ResultPage> extends PageView<T> {
    void selectTab(int index);
}
