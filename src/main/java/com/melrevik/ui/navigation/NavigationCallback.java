/*
 * Callbacks a host activity implements to receive navigation intents and the finish signal.
 */
package com.melrevik.ui.navigation;

import android.content.Intent;

public interface NavigationCallback {
	void onNavigationIntent(Intent intent);
	void onNavigationFinished();
}
