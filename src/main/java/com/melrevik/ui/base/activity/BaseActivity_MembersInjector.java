/*
 * Fills BaseActivity's injected field for Dagger. injectMembers first runs the FragmentActivity
 * injector on the instance, then sets navigator from the provider, taking a Navigator on each
 * call. The asserts reject null collaborators only when assertions are enabled, while a null
 * instance always throws NullPointerException.
 */
package com.melrevik.ui.base.activity;

import android.support.v4.app.FragmentActivity;

import com.melrevik.util.Navigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
	private final MembersInjector<FragmentActivity> fragmentInjector;
	private final Provider<Navigator> navigatorProvider;

	public BaseActivity_MembersInjector(
			MembersInjector<FragmentActivity> fragmentInjector,
			Provider<Navigator> navigatorProvider) {
		assert fragmentInjector != null;
		this.fragmentInjector = fragmentInjector;
		assert navigatorProvider != null;
		this.navigatorProvider = navigatorProvider;
	}

	@Override
	public void injectMembers(BaseActivity instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		this.fragmentInjector.injectMembers(instance);
		instance.navigator = navigatorProvider.get();
	}

	public static MembersInjector<BaseActivity> create(
			MembersInjector<FragmentActivity> fragmentInjector,
			Provider<Navigator> navigatorProvider) {
		return new BaseActivity_MembersInjector(fragmentInjector, navigatorProvider);
	}
}
