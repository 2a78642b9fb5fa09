/*
 * Shows the start-page ad, passes user actions to a presenter and passes results to the host
 * activity. The host receives forwarded intents and the finish signal only if it implements
 * NavigationCallback. showImage loads the ad through Fresco and shows or hides the skip button as
 * loading goes on. startCountDown drives that button and signals the host when it ends, while an
 * EventBus event received between onCreate and onDestroy stops it.
 */
package com.melrevik.ui.navigation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.melrevik.R;
import com.melrevik.library.ui.fragment.BaseFragment;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.ui.navigation.view.widget.CountDownListener;
import com.melrevik.ui.navigation.view.widget.CountDownView;
import com.melrevik.ui.navigation.view.widget.SkipButtonView;
import com.melrevik.util.AppSettings2;
import com.rendador.EnabledFlag;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.rendador.ImageLoadingListener;

import de.greenrobot.event.EventBus;

/**
 * 应用开启显示的广告页
 */
public class NavigationFragment extends BaseFragment implements
		NavigationContract.NavigationView {

	/**
	 * Factory for an instance with no arguments, so onImageClick reports style 0.
	 */
	public static NavigationFragment resetViews() {
		return new NavigationFragment();
	}

	/**
	 * Null when the host activity does not implement NavigationCallback; forwardIntent,
	 * finishNavigation and the countdown end then do nothing.
	 */
	private NavigationCallback callback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof NavigationCallback) {
			callback = (NavigationCallback) activity;
		}
	}
	
	/**
	 * Set through setPresenter; onResume and onImageClick call it without a null check, so it must
	 * be set before the fragment resumes.
	 */
	private NavigationContract.NavigationPresenter presenter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_splash_ad, container, false);
		ButterKnife.bind(this, view);
		// Skip-button style 1 picks the bottom-right button in the layout; any other value picks
		// the default one.
		if (AppSettings2.getSkipButtonStyle() == 1) {
			skipButton = (SkipButtonView) view.findViewById(R.id.btn_skip_right_bottom);
		} else {
			skipButton = (SkipButtonView) view.findViewById(R.id.btn_skip);
		}
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSkipClicked();
			}
		});
		// The button is shown but flagged with setCanDisplay(false); showAdView sets the flag to
		// true once an ad image is displayed.
		skipButton.show();
		skipButton.setCanDisplay(false);
		return view;
	}
	
	@Override
	public void initData(@Nullable Bundle arguments) {
		super.initData(arguments);
		// onViewReady reaches the presenter only if setPresenter ran first.
		if (presenter != null) {
			presenter.onViewReady();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.showAuthorityTip();
	}

	@Bind(R.id.iv_background) SimpleDraweeView mBackImageView;
	SkipButtonView skipButton;
	
	@Override
	public void showImage(String url, final boolean show, final int style) {
		// A null or empty url leaves the button in the state onCreateView set.
		if (!TextUtils.isEmpty(url)) {
			ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
			DraweeController draweeController = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
					.setAutoPlayAnimations(true)
					.setControllerListener(new ImageLoadingListener<ImageInfo>() {
						// onSubmit hides the button when the request starts. onFinalImageSet then
						// shows the image and button and reports push_show_<style>, or keeps them
						// hidden. onFailure only reports, so the button stays hidden.
						@Override
						public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
							super.onFinalImageSet(id, imageInfo, anim);
							if (show) {
								mBackImageView.setVisibility(View.VISIBLE);
								showAdView(style);
								StatisticReporter.report("push_show_" + style);
							} else {
								hideAdView();
							}
						}

						@Override
						public void onFailure(String id, Throwable throwable) {
							super.onFailure(id, throwable);
							StatisticReporter.report("startpage_push_failure_" + style);
						}

						@Override
						public void onSubmit(String id, Object callerContext) {
							super.onSubmit(id, callerContext);
							hideAdView();
						}
					}).build();
			mBackImageView.setController(draweeController);
		}
	}

	public void showAdView(int style) {
		// The image callback can arrive after detach, so view work is skipped then.
		if (!isAdded()) {
			return;
		}
		if (skipButton instanceof View) {
			// Only a GONE button changes, so the tag keeps the first style it was given, which
			// onSkipClicked reports.
			if (((View)skipButton).getVisibility() == View.GONE) {
				((View)skipButton).setVisibility(View.VISIBLE);
				skipButton.setCanDisplay(true);
				((View)skipButton).setTag(style);
			}
		}
	}

	@Override
	public void hideAdView() {
		if (!isAdded()) {
			return;
		}
		if (skipButton instanceof View) {
			// Acting only on a VISIBLE button means onSubmit and onFinalImageSet can both call
			// this without a second change.
			if (((View)skipButton).getVisibility() == View.VISIBLE) {
				((View)skipButton).setVisibility(View.GONE);
				skipButton.setCanDisplay(false);
			}
		}
	}

	public void setPresenter(NavigationContract.NavigationPresenter presenter) {
		this.presenter = presenter;
	}
	
	@Override
	public void forwardIntent(Intent intent) {
		if (callback != null) {
			callback.onNavigationIntent(intent);
		}
	}

	@Override
	public void startCountDown(int duration) {
		if (!isAdded()) {
			return;
		}
		skipButton.setCountDownFinishListener(new CountDownListener() {
			@Override
			public void onTick(int timeLeft) {
				// Ticks that arrive after detach are ignored, but the finish callback still
				// reaches the host.
				if (isAdded()) {
					skipButton.updateCountDown(timeLeft);
				}
			}
			@Override
			public void onCountDownFinished() {
				if (callback != null) {
					callback.onNavigationFinished();
				}
			}
		});
		// Seconds to milliseconds: a duration of 5 becomes 5000.
		skipButton.startCountDown(duration * 1000);
	}

	@Override
	public void finishNavigation() {
		if (callback != null) {
			callback.onNavigationFinished();
		}
	}

	private void onSkipClicked() {
		if (skipButton instanceof View) {
			// The tag is set only in showAdView, so skipping before an ad appeared sends no skip
			// statistic but still notifies the presenter.
			if (((View) skipButton).getTag() != null) {
				StatisticReporter.report("push_tiaoguo_" + ((View)skipButton).getTag());
			}
		}
		if (presenter != null) {
			presenter.onSkip();
		}
	}

	@OnClick(R.id.iv_background) void onImageClick() {
		// Defaults to 0 when there are no arguments or no navigation_key entry.
		int style = 0;
		Bundle args = getArguments();
		if (args != null) {
			style = args.getInt("navigation_key", 0);
		}
		presenter.onImageClicked(style);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy so the bus stops delivering to a destroyed fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus delivers onEventMainThread calls on the main thread. An EnabledFlag stops the
	 * countdown, by cancel for a CountDownView and by reset otherwise.
	 */
	public void onEventMainThread(EnabledFlag flag) {
		if (!isAdded()) {
			return;
		}
		if (skipButton instanceof CountDownView) {
			((CountDownView)skipButton).cancel();
		} else {
			skipButton.reset();
		}
	}
}
