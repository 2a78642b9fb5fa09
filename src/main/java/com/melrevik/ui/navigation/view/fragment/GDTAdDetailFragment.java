/*
 * Shows a splash ad from the com.qq.e SDK inside the base fragment's container and maps the SDK's
 * callbacks onto the base class's timeout, countdown and navigation logic. The first tick clamps
 * the display time and hands control from the timeout timer to the skip-button countdown. A
 * dismissal without a click advances the splash and is reported as a skip if it came early. A
 * failed load goes to the main screen, and the failure is reported only if the timeout has not
 * already fired.
 */
package com.melrevik.ui.navigation.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.melrevik.library.util.statistic.StatisticReporter;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.rendador.DebugLogger;

public class GDTAdDetailFragment extends PartnerAdFragment {

	/**
	 * Set when the user taps the ad, so the dismissal this causes neither advances nor skips the
	 * splash; it is cleared on present and in onResume.
	 */
	private boolean adClicked = false;

	public static GDTAdDetailFragment newInstance(int navigationKey) {
		GDTAdDetailFragment fragment = new GDTAdDetailFragment();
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
		SplashADListener splashADListener = new SplashADListener() {
			private long clampedDisplayTime = 0; // 补救计算后的展示时间
			private long positiveTime = 0; // 开始倒计时的时间

			@Override
			public void onADDismissed() {
				DebugLogger.info("onADDismissed");

				if (!adClicked) handleResume();

				// A dismissal counts as a skip only when more than 200 ms of the clamped time
				// remained. For example, 4200 ms clamped and a dismissal 1500 ms after the first
				// tick leaves 2700 ms. If no tick ever arrived, both values are 0 and the
				// difference is negative.
				if (!adClicked && clampedDisplayTime - (System.currentTimeMillis() - positiveTime) > 200) {
					onAdSkipped();
				}
			}

			@Override
			public void onNoAD(AdError error) {
				DebugLogger.info("onNoAD");
				if (!timeUp) StatisticReporter.reportEvent("startpage_guangdiantong_failure");
				navigateToMain();
			}

			@Override
			public void onADPresent() {
				DebugLogger.info("onADPresent");
				StatisticReporter.reportEvent("startpage_guangdiantong_show");
				adClicked = false;
				clampedDisplayTime = 0;
				positiveTime = 0;
			}

			@Override
			public void onADClicked() {
				DebugLogger.info("onADClicked");
				adClicked = true;
				StatisticReporter.reportEvent("startpage_guangdiantong_click");
			}

			@Override
			public void onADExposure() {
				// 广告曝光回调
			}

			@Override
			public void onADTick(long timeLeft) {
				// 广告倒计时回调
				if (positiveTime == 0) {
					// Only the first tick runs this block, because positiveTime is set here.
					// setDisplayMillis must come before startCountDown so the countdown uses the
					// clamped value.
					clampedDisplayTime = clampToDisplayTime(timeLeft);
					setDisplayMillis(clampedDisplayTime);
					positiveTime = System.currentTimeMillis();
					startCountDown();
				}
			}
		};

		// If the skip button is not a View, the ad is never requested, and the listener built
		// above goes unused.
		if (!(skipButton instanceof View)) {
			return;
		}

		// 广点通开屏广告
		new SplashAD(getActivity(), (View) skipButton, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID",
				splashADListener, 0).fetchAndShowIn(splashContainer);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 回到前台时重置点击状态
		adClicked = false;
	}

	@Override
	protected void onAdSkipped() {
		StatisticReporter.reportEvent("startpage_guangdiantong_tiaoguo");
	}

	@Override
	protected void onAdTimeout() {
		StatisticReporter.reportEvent("startpage_guangdiantong_timeout");
	}
}
