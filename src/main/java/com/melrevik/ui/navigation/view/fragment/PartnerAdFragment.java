/*
 * Base fragment for partner splash ads: it inflates the ad container and skip button, starts a
 * timeout timer and lets the subclass's resetViews load the ad. Timings come from the "sp_ad"
 * preferences. If it fires, the timeout timer ends the splash through navigateToMain. Once the ad
 * starts ticking, startCountDown cancels that timer, and from then on the countdown finishing, a
 * skip click or a second handleResume ends the splash through skipAd. The shared navigated flag
 * lets only the first of these exits take effect.
 */
package com.melrevik.ui.navigation.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melrevik.R;
import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.ui.navigation.NavigationCallback;
import com.melrevik.ui.navigation.view.widget.CountDownView;
import com.melrevik.ui.navigation.view.widget.CountDownListener;
import com.melrevik.ui.navigation.view.widget.SkipButtonView;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.PrefsHelper;
import com.rendador.BackgroundExecutor;
import com.rendador.ValueHolder;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PartnerAdFragment extends BaseFragment {

	public FrameLayout splashContainer;
	public SkipButtonView skipButton;

	private NavigationCallback navigator;

	private long timeoutMillis; // 超时时间
	private long displayMillis; // 展示时间

	private Timer timer;
	/**
	 * True from handleResume in onResume until onPause; any handleResume call made while it is
	 * already true ends the splash.
	 */
	private boolean resumed = false;
	/**
	 * Shared by navigateToMain and skipAd, so only the first exit posts an event or notifies the
	 * navigator.
	 */
	private boolean navigated = false;
	/**
	 * Set when the timeout fires; subclasses check it so that a load failure following the timeout
	 * is not reported as well.
	 */
	protected boolean timeUp = false;
	/**
	 * stopTimer clears this before cancelling the timer, so a timeout task that already fired and
	 * posted its runnable finds it false and does nothing.
	 */
	private AtomicBoolean timerActive = new AtomicBoolean(true);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof NavigationCallback) {
			navigator = (NavigationCallback) activity;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View itemView = inflater.inflate(R.layout.fragment_splash_ad_sdk, container, false);

		splashContainer = (FrameLayout) itemView.findViewById(R.id.splash_container);

		// 跳过按钮位置: 1 为右下角, 其他为默认位置
		if (AppSettings2.getSkipButtonPosition() == 1) {
			skipButton = (SkipButtonView) itemView.findViewById(R.id.btn_skip_right_bottom);
		} else {
			skipButton = (CountDownView) itemView.findViewById(R.id.btn_skip);
		}

		// The button starts reset and hidden; showCountDown makes it displayable only once the ad
		// begins ticking.
		skipButton.reset();
		skipButton.setCanDisplay(false);
		skipButton.setCountDownFinishListener(new CountDownListener() {
			@Override
			public void onCountDownFinished() {
				handleResume();
			}

			@Override
			public void onTick(int remaining) {
				// Ticks may still arrive after the fragment is no longer added, so the button is
				// only updated while the fragment is added.
				if (isAdded()) {
					skipButton.updateCountDown(remaining);
				}
			}
		});

		skipButton.setSkipClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAdSkipped();
				skipAd();
			}
		});

		setRetainInstance(true);
		// loadTimings must run first, because startTimer schedules with timeoutMillis and the ad
		// callbacks triggered by resetViews clamp against displayMillis.
		loadTimings();
		startTimer();
		resetViews();

		return itemView;
	}

	@Override
	public void onResume() {
		super.onResume();
		handleResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 离开
		resumed = false;
	}

	/**
	 * 读取超时时间和广告展示时间
	 */
	private void loadTimings() {
		String requestTimeKey, displayTimeKey;
		long defTimeoutMillis, defDisplayMillis;

		Bundle bundle = getArguments();
		int navigationKey = 0;
		if (bundle != null) {
			navigationKey = bundle.getInt("navigation_key", 0);
		}

		if (navigationKey == 0) {
			requestTimeKey = "key_sdk_request_time";
			displayTimeKey = "key_display";
			defTimeoutMillis = 3000L;
		} else {
			requestTimeKey = "key_sdk_other_request_time";
			displayTimeKey = "key_display_other";
			defTimeoutMillis = 1000L;
		}

		timeoutMillis = PrefsHelper.getLong("sp_ad", requestTimeKey, 0L);
		// Stored values of zero or less fall back to the defaults. For example, navigation key 7
		// with no stored other-request time gives a 1000 ms timeout and a 5000 ms display time.
		timeoutMillis = timeoutMillis > 0 ? timeoutMillis : defTimeoutMillis;

		defDisplayMillis = 5000L;
		displayMillis = PrefsHelper.getLong("sp_ad", displayTimeKey, 0L);
		displayMillis = displayMillis > 0 ? displayMillis : defDisplayMillis;
	}

	/**
	 * 启动超时定时器
	 */
	private void startTimer() {
		// A retained fragment gets a new view, and a new timer, after a configuration change.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!timerActive.get()) {
					return;
				}
				// The flag is checked again inside the posted runnable, because stopTimer may run
				// between the timer firing and the runnable executing.
				BackgroundExecutor.post(new Runnable() {
					@Override
					public void run() {
						if (!timerActive.get()) {
							return;
						}
						timeUp = true;
						onAdTimeout();
						navigateToMain();
					}
				});
			}
		}, timeoutMillis);
	}

	protected void navigateToMain() {
		// This returns early once skipAd has navigated, so a timeout or load failure after a skip
		// posts no event.
		if (!isAdded() || navigated) {
			return;
		}
		navigated = true;
		if (PrefsHelper.getInt("sp_ad", "key_enable", 0) == 1) {
			EventBus.getDefault().post(new ValueHolder("push"));
		} else {
			EventBus.getDefault().post(new ValueHolder("default"));
		}

		stopTimer();
		hideSkipButton();
	}

	/**
	 * 启动倒计时
	 */
	protected void startCountDown() {
		stopTimer();
		showCountDown();
	}

	/**
	 * 已处于 resumed 状态时再次调用则跳过广告
	 */
	protected void handleResume() {
		// onResume sets resumed to true. A later call, from the countdown finishing or from an
		// unclicked ad dismissal, finds it still true and skips the ad. Because onPause resets the
		// flag, the first call after returning only marks the fragment as resumed again.
		if (resumed) {
			// 从后台进入前台, 跳过广告
			skipAd();
		}
		resumed = true;
	}

	protected void skipAd() {
		stopTimer();
		hideSkipButton();

		// The timer is stopped and the button hidden even if navigation already happened. The
		// navigator is notified at most once, and never if the host activity is not a
		// NavigationCallback.
		if (navigator != null && !navigated) {
			navigated = true;
			navigator.onNavigationFinished();
		}
	}

	private void stopTimer() {
		if (timer != null) {
			// The flag is set before cancel, so a task already running on the timer thread still
			// sees the stop.
			timerActive.set(false);
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	private void showCountDown() {
		if (!isAdded()) {
			return;
		}
		skipButton.setCanDisplay(true);

		// displayMillis here may already have been lowered by a subclass through setDisplayMillis
		// just before startCountDown.
		skipButton.startCountDown(displayMillis);  // 倒计时
	}

	private void hideSkipButton() {
		if (!isAdded()) {
			return;
		}
		skipButton.hide();
	}

	/**
	 * 矫正展示时间, 取配置的展示时间与 SDK 剩余时间的较小值
	 *
	 * @param timeLeft SDK 回调剩余时间
	 * @return 补救计算后的展示时间
	 */
	protected long clampToDisplayTime(long timeLeft) {
		// For example, a configured 5000 ms with the SDK reporting 4200 ms left gives 4200 ms, so
		// the countdown is no longer than the SDK's remaining time.
		return Math.min(displayMillis, timeLeft);
	}

	/**
	 * 设置展示时间
	 *
	 * @param displayMillis 展示时间
	 */
	protected void setDisplayMillis(long displayMillis) {
		this.displayMillis = displayMillis;
	}

	/**
	 * 加载并展示广告
	 */
	protected abstract void resetViews();

	/**
	 * 用户主动跳过
	 */
	protected abstract void onAdSkipped();

	/**
	 * 广告超时
	 */
	protected abstract void onAdTimeout();
}
