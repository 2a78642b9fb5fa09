/*
 * Fragment type that adds no behavior beyond BaseFragment.
 */
package com.melrevik.ui.navigation.view.fragment;

import com.melrevik.library.ui.fragment.BaseFragment;

public class PartnerContentViewFragment extends BaseFragment {
}
