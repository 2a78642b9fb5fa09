/*
 * Defines the two sides of the navigation screen: the presenter receives view-ready, skip and
 * image-click events, and the view shows the image, runs the countdown, forwards intents and ends
 * navigation.
 */
package com.melrevik.ui.navigation;

import android.content.Intent;

import com.melrevik.ui.xingqiu.presenter.AuthorityPresenterContract;

public interface NavigationContract {

	interface NavigationPresenter extends AuthorityPresenterContract {
		void onViewReady();
		void onSkip();
		void onImageClicked(int style);
	}

	interface NavigationView {
		void showImage(String url, boolean show, int style);
		void forwardIntent(Intent intent);
		void startCountDown(int duration);
		void finishNavigation();
		void hideAdView();
	}
}
