/*
 * Adds callbacks for task completion, with jifen and message, and for task failure.
 */
package com.melrevik.ui.usercenter.manager;

public interface UserTaskListener extends UserStateListener {

	void onTaskComplete(int stat, int jifen, String msg);
	
	void onTaskFailed(int stat, String msg);
	
}
