/*
 * Callbacks for a login state change and a jifen change, each tagged by type.
 */
package com.melrevik.ui.usercenter.manager;

public interface UserStateListener {

	void onLoginState(int aType);
	
	void onPointChanged(int aType, int jifen);
	
}
