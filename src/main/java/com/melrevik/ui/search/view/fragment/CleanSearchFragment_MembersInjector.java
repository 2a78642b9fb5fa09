/*
 * Injects a CleanSearchFragment in two steps: the BaseFragment injector passed in fills the
 * inherited members first, then a SearchPresenter taken from the provider is set on the fragment's
 * searchPresenter field. create builds an instance from those two collaborators, and injectMembers
 * simply forwards to injectFragment.
 */
package com.melrevik.ui.search.view.fragment;

import com.melrevik.library.ui.fragment.BaseFragment;
import com.rendador.SearchPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CleanSearchFragment_MembersInjector implements MembersInjector<CleanSearchFragment> {
    private final MembersInjector<BaseFragment> supertypeInjector;
    private final Provider<SearchPresenter> fragmentProvider;
    private static final boolean assertionsOff;

    public void injectMembers(CleanSearchFragment instance) {
        this.injectFragment(instance);
    }

    public CleanSearchFragment_MembersInjector(MembersInjector<BaseFragment> baseInjector, Provider<SearchPresenter> presenterProvider) {
        super();

        if (!assertionsOff && baseInjector == null) {
            throw new AssertionError();
        } else {
            this.supertypeInjector = baseInjector;

            if (!assertionsOff && presenterProvider == null) {
                throw new AssertionError();
            } else {
                this.fragmentProvider = presenterProvider;
            }
        }
    }

    /**
     * Throws NullPointerException on a null fragment before touching either collaborator. The
     * supertype injector runs first, so base fields are set before the presenter, and each call
     * asks the provider again, so its scoping decides whether fragments share a presenter.
     */
    public void injectFragment(CleanSearchFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            this.supertypeInjector.injectMembers(instance);
            instance.searchPresenter = this.fragmentProvider.get();
        }
    }

    public static MembersInjector<CleanSearchFragment> create(MembersInjector<BaseFragment> baseInjector, Provider<SearchPresenter> presenterProvider) {
        return new CleanSearchFragment_MembersInjector(baseInjector, presenterProvider);
    }

    static {
        assertionsOff = true;
    }
}
