/*
 * Decides, when the fragment's data is initialised, whether the splash should load an ad through
 * an injected AdPresenter. It reads the stored splash type and then overwrites it with 134. Only a
 * stored 134 leads to presenter.loadAd with the navigation key. Any other value posts a "default"
 * event instead, and a stored -1 also preloads an ad. The fragment is retained, and with restored
 * state all of this is skipped.
 */
package com.melrevik.ui.navigation.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.os.AppContext;
import com.melrevik.util.AppSettings2;
import com.rendador.AdActionListener;
import com.rendador.AdPresenter;
import com.rendador.SplashComponent;
import com.rendador.ValueHolder;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class SplashFragment extends BaseFragment {

	@Inject
	AdPresenter presenter;

	public static SplashFragment newInstance(int navigationKey) {
		SplashFragment fragment = new SplashFragment();
		Bundle bundle = new Bundle();
		try {
			bundle.putInt("navigation_key", navigationKey);
		} catch (Throwable ignored) {
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		// Injection happens only when the host provides a SplashComponent; otherwise presenter
		// stays null and every presenter call below is skipped.
		SplashComponent component = getHostObject(SplashComponent.class);
		if (component != null) {
			component.inject(this);
		}

		if (savedInstanceState != null) {
			return;
		}

		FragmentActivity activity = getActivity();
		if (activity instanceof AdActionListener && presenter != null) {
			AdActionListener action = (AdActionListener) activity;
			presenter.setView(action);
		}

		int lastPatten = AppSettings2.getSplashType(AppContext.get());
		// The new value is written before the check. A run that reads -1 therefore preloads, and
		// the next run reads 134 and loads the ad, unless something else changes the stored type
		// in between.
		AppSettings2.setSplashType(AppContext.get(), 134);

		if (lastPatten == -1 || lastPatten != 134) {
			EventBus.getDefault().post(new ValueHolder("default"));

			if (lastPatten == -1 && presenter != null) {
				// 预加载广告
				presenter.preloadAd();
			}
			return;
		}

		int navigationKey = 0;
		Bundle bundle = getArguments();
		if (bundle != null) {
			navigationKey = bundle.getInt("navigation_key", 0);
		}

		if (presenter != null) {
			presenter.loadAd(navigationKey);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			presenter.hideAuthorityTip();
		}
	}
}
