/*
 * Dagger members injector for SplashFragment: it first runs the BaseFragment injector and then
 * sets the presenter field from its provider, calling get on each injection. A null instance
 * throws NullPointerException. The constructor's null checks are assert statements, so they run
 * only when assertions are enabled.
 */
package com.melrevik.ui.navigation.view.fragment;

import com.melrevik.library.ui.fragment.BaseFragment;
import com.rendador.AdPresenter;

import javax.inject.Provider;

public final class SplashFragment_MembersInjector implements dagger.MembersInjector<SplashFragment> {
  private final dagger.MembersInjector<BaseFragment>
      membersInjector;
  private final Provider<AdPresenter> presenterProvider;

  public SplashFragment_MembersInjector(
      dagger.MembersInjector<BaseFragment>
          membersInjector,
      Provider<AdPresenter> presenterProvider) {  
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(SplashFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    membersInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }

  public static dagger.MembersInjector<SplashFragment> create(
      dagger.MembersInjector<BaseFragment>
          membersInjector,
      Provider<AdPresenter> presenterProvider) {  
    return new SplashFragment_MembersInjector(membersInjector, presenterProvider);
  }
}
