package com.melrevik.ui.navigation;

/**
 * Started page cover guard.
 */

public interface StartPageGuard {
	/**
	 * Checked by StartPageManager.checkWarmStart. Returning true skips the start page for this
	 * activity.
	 */
	boolean isStartPageBlocked();
}
