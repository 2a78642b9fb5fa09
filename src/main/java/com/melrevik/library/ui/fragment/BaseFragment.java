/*
 * Defers a fragment's view setup until the view exists and the user can see it, and passes
 * visibility changes down to child fragments of the same kind. onViewCreated or setContentView
 * records the root view. The first of onActivityCreated or setUserVisibleHint(true) that finds
 * that root calls lazyLoadView, which runs initView once and clears needLoad. onDestroyView resets
 * needLoad, so a recreated view is set up again, while initData runs on every onActivityCreated
 * whether or not the fragment is visible. Hiding a parent marks its visible children with
 * pageSelected and hides them, and showing the parent again restores only the marked children.
 */
package com.melrevik.library.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevik.lib_base.R;
import com.rendador.CommentValidator;
import com.rendador.Provider2;

import java.util.List;

/**
 * 支持懒加载视图的Fragment基类，子类重写initView/initData
 */

public class BaseFragment extends Fragment {

    /**
     * Cached from_where argument; -1 means not read yet or absent.
     */
    private int fromWhere = -1;
    /**
     * True until initView has run for the current view; resetViews sets it back to true.
     */
    protected boolean needLoad = true;
    private boolean userVisible = true;  //用户主动可见，主要来管lazyloadview被用户看见这件事
    private boolean pageSelected;        //父fragment不可见时记录原本可见的子fragment，父fragment再次可见时恢复
    private Bundle viewBundle;
    private View rootView;

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;

        // Visibility can arrive before the view exists; in that case onActivityCreated does the
        // first load, and needLoad stops initView from running twice.
        if (isVisibleToUser && rootView != null && isAdded()) {
            lazyLoadView(LayoutInflater.from(getActivity()), rootView, viewBundle, needLoad);
        }
        //递归调用子fragment；
        if (getActivity() == null) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            if (isVisibleToUser) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BaseFragment) {
                        BaseFragment baseFragment = (BaseFragment) fragment;
                        // pageSelected is cleared before the recursive call, so each marked child
                        // is restored once; the child then repeats this for its own children.
                        if (baseFragment.isAdded() && baseFragment.isPageSelected()) {
                            baseFragment.setPageSelected(false);
                            baseFragment.setUserVisibleHint(true);
                        }
                    }
                }
            } else {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BaseFragment) {
                        BaseFragment baseFragment = (BaseFragment) fragment;
                        // Only children that are visible at this moment are marked, so a sibling
                        // the user had not selected stays hidden when the parent returns.
                        if (baseFragment.isAdded() && baseFragment.isUserVisible()) {
                            baseFragment.setPageSelected(true);
                            baseFragment.setUserVisibleHint(false);
                        }
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_viewpager_inner, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        viewBundle = savedInstanceState;
    }

    protected void setContentView(View mContentView) {
        rootView = mContentView;
    }

    /**
     * Final so that the lazy-load check always runs; subclasses put their setup in initView and
     * initData instead.
     */
    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // userVisible starts true, so a fragment that never receives setUserVisibleHint loads
        // here.
        if (userVisible && rootView != null) {
            lazyLoadView(LayoutInflater.from(getActivity()), rootView, viewBundle, needLoad);
        }
        initData(savedInstanceState);
    }

    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing rootView stops setUserVisibleHint from calling initView until onViewCreated
        // supplies a new view.
        resetViews();
    }

    private void resetViews() {
        needLoad = true;
        rootView = null;
        viewBundle = null;
    }

    /**
     * The flag is a parameter, so an override can force initView or skip it; the field is cleared
     * only after initView returns.
     */
    protected void lazyLoadView(LayoutInflater inflater, View rootView, Bundle viewBundle, boolean needLoad) {
        if (needLoad) {
            initView(inflater, rootView, viewBundle);
            this.needLoad = false;
        }
    }

    protected void initView(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
    }

    /**
     * The container supplies layout parameters; the view is appended as its last child only when
     * CommentValidator.isValidGroup accepts the container.
     */
    protected View inflateView(LayoutInflater inflater, int layoutId, ViewGroup container) {
        View inflatedView = inflater.inflate(layoutId, container, false);
        if (CommentValidator.isValidGroup(container)) {
            container.addView(inflatedView);
        }
        return inflatedView;
    }

    protected int getFromWhere() {
        // Example: arguments holding from_where=3 give 3, which is cached; with no arguments or no
        // key the value stays -1 and is read again on the next call.
        if (fromWhere == -1) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                fromWhere = bundle.getInt("from_where", -1);
            }
        }
        return fromWhere;
    }

    protected void setFromWhere(int fromWhere) {
        this.fromWhere = fromWhere;
    }

    protected <C> C getHostObject(Class<C> clzz) {
        if (CommentValidator.isValidClass(clzz)) {
            return null;
        }
        // The host activity must implement Provider2, and the object its get() returns is cast to
        // clzz; either cast throws ClassCastException on a mismatch.
        return clzz.cast(((Provider2) getActivity()).get());
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    public boolean isPageSelected() {
        return pageSelected;
    }

    public void setPageSelected(boolean pageSelected) {
        this.pageSelected = pageSelected;
    }
}
