/*
 * Loads a splash ad through the MobSplashAd SDK into the base fragment's container and passes the
 * skip button to the SDK as its skip container. Its listener drives the same flow as the other
 * partner fragment. The first tick clamps the display time and switches from the timeout timer to
 * the skip-button countdown. A dismissal without a click advances the splash and reports a skip if
 * more than 200 ms remained. A load failure navigates to the main screen and reports the failure
 * only if the timeout has not already fired.
 */
package com.melrevik.ui.navigation.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.melrevik.library.util.statistic.StatisticReporter;
import com.galdetix.ads.ad.splash.MobSplashAd;
import com.galdetix.ads.ad.splash.MobSplashAdListenerAdapter;
import com.we.protocal.splash.SplashAdOptions;

public class MobileAdFragment extends PartnerAdFragment {

	/**
	 * Set by an ad click so the dismissal that follows does not advance the splash; it is cleared
	 * on present and in onResume.
	 */
	private boolean adClicked = false;

	public static MobileAdFragment newInstance(int navigationKey) {
		MobileAdFragment fragment = new MobileAdFragment();
		Bundle bundle = new Bundle();
		try {
			bundle.putInt("navigation_key", navigationKey);
		} catch (Throwable ignored) {
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void resetViews() {
		Bundle bundle = getArguments();
		int navigationKey = 0;
		if (bundle != null) {
			navigationKey = bundle.getInt("navigation_key", 0);
		}

		// Without a View skip button, no ad is requested at all.
		if (!(skipButton instanceof View)) {
			return;
		}

		SplashAdOptions options = new SplashAdOptions.Builder()
				.activity(getActivity())
				.adContainer(splashContainer)
				.skipContainer((View) skipButton)
				.hotStart(navigationKey == 7)
				.adListener(new MobSplashAdListenerAdapter() {

					private long clampedDisplayTime = 0; // 补救计算后的展示时间
					private long positiveTime = 0; // 开始倒计时的时间

					@Override
					public void onAdTick(long timeLeft) {
						// 广告倒计时回调
						if (positiveTime == 0) {
							clampedDisplayTime = clampToDisplayTime(timeLeft);
							setDisplayMillis(clampedDisplayTime);
							positiveTime = System.currentTimeMillis();
							startCountDown();
						}
					}

					@Override
					public void onAdDismissed() {
						if (!adClicked) {
							handleResume();
						}

						// For example, a clamped time of 5000 ms with a dismissal 3000 ms after
						// the first tick leaves 2000 ms, which is reported as a skip. With no
						// tick, both values stay 0, so the difference is negative.
						if (!adClicked && clampedDisplayTime - (System.currentTimeMillis() - positiveTime) > 200) {
							MobileAdFragment.this.onAdSkipped();
						}
					}

					@Override
					public void onAdPresent() {
						StatisticReporter.reportEvent("startpage_business_show");
						adClicked = false;
						clampedDisplayTime = 0;
						positiveTime = 0;
					}

					@Override
					public void onAdClicked() {
						StatisticReporter.reportEvent("startpage_business_click");
						adClicked = true;
					}

					@Override
					public void onAdFail(String msg) {
						if (!timeUp) {
							StatisticReporter.reportEvent("startpage_business_failure");
						}
						navigateToMain();
					}
				})
				.timeoutMillis(3000) // 超时时间
				.build();

		MobSplashAd splashAd = new MobSplashAd(options);
		splashAd.loadAd();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 回到前台时重置点击状态
		adClicked = false;
	}

	@Override
	protected void onAdSkipped() {
		StatisticReporter.reportEvent("startpage_business_tiaoguo");
	}

	@Override
	protected void onAdTimeout() {
		StatisticReporter.reportEvent("startpage_business_timeout");
	}
}
