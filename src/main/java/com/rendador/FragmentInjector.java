/*
 * Single-method contract that injects dependencies into a CleanSearchFragment.
 */
package com.rendador;

import com.melrevik.ui.search.view.fragment.CleanSearchFragment;

public interface FragmentInjector {
    void injectMembers(CleanSearchFragment fragment);
}
