/*
 * Shows a push message as a full-screen web page inside an activity, or hands it to
 * MessageDispatcher when it cannot. onCreate and onNewIntent read a serialized PushMessage and a
 * boolean flag from the intent, and handlePushMessage either dispatches non-zero display styles at
 * once or posts the message to the handler after 500 ms. The handler inflates a layout looked up
 * by name, attaches a FullScreenView, loads a local file or the remote URL, and reports event
 * 1000. Back presses walk the web view history first, then report 1006 and leave through
 * finishAndReturnToApp, while pause, resume and destroy are forwarded to the view.
 */
package cn.jpush.android.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.report.EventReporter2;
import cn.jpush.android.util.UrlUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.data.WebPushMessage;

import java.io.File;

public class PushActivity extends Activity {
	/**
	 * String table filled once by the static initializer; log tags, log texts, resource names, the
	 * system service name and intent extra keys are all read from it by index.
	 */
	private static final String[] z;

	/**
	 * Copied from the message in the handler; only the value 1 makes finishAndReturnToApp check
	 * the task and possibly start the launcher activity.
	 */
	private int returnToApp = 0;
	/**
	 * Boolean intent extra; when true the local file is skipped in favour of the remote URL and
	 * event 1000 is not reported.
	 */
	private boolean b_3 = false;
	/**
	 * Kept from the current message so event reports can be sent after handlePushMessage has
	 * returned.
	 */
	private String messageId;

	/**
	 * Posted by handlePushMessage for messages with display style 0.
	 */
	private static final int NO_STYLE_MSG = 1;
	private static final int SEND_BACK_HOME_MSG = 2;

	/**
	 * Stays null unless the handler finds the view for a full-screen message, so every lifecycle
	 * method checks it before use.
	 */
	private FullScreenView fullScreenView = null;

	// Decodes the XOR-obfuscated string table
	static {
		String[] strings = new String[20];
		String encoded = "";
		int state = -1;
		int index = 0;
		outer: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos;
			int decodeFlag;
			if (length <= 1) {
				pos = 0;
				decodeFlag = 1;
			} else {
				pos = 0;
				decodeFlag = 0;
			}
			while (true) {
				if (decodeFlag != 0) {
					int keyIndex = pos;
					while (true) {
						char ch = chars[pos];
						int key;
						switch (keyIndex % 5) {
						case 0:
							key = 45;
							break;
						case 1:
						case 2:
							key = 18;
							break;
						case 3:
							key = 102;
							break;
						default:
							key = 87;
							break;
						}
						chars[pos] = (char) (ch ^ key);
						keyIndex++;
						if (length != 0) {
							break;
						}
						pos = length;
					}
					pos = keyIndex;
					decodeFlag = 0;
					continue;
				}
				if (length <= pos) {
					String decoded = new String(chars).intern();
					switch (state) {
					case 0:
						strings[index] = decoded;
						index = 2;
						encoded = "";
						state = 1;
						break;
					case 1:
						strings[index] = decoded;
						index = 3;
						encoded = "";
						state = 2;
						break;
					case 2:
						strings[index] = decoded;
						index = 4;
						encoded = "";
						state = 3;
						break;
					case 3:
						strings[index] = decoded;
						encoded = "";
						state = 4;
						index = 5;
						break;
					case 4:
						strings[index] = decoded;
						index = 6;
						encoded = "";
						state = 5;
						break;
					case 5:
						strings[index] = decoded;
						encoded = "";
						state = 6;
						index = 7;
						break;
					case 6:
						strings[index] = decoded;
						encoded = "";
						state = 7;
						index = 8;
						break;
					case 7:
						strings[index] = decoded;
						encoded = "";
						state = 8;
						index = 9;
						break;
					case 8:
						strings[index] = decoded;
						encoded = "";
						state = 9;
						index = 10;
						break;
					case 9:
						strings[index] = decoded;
						encoded = "";
						state = 10;
						index = 11;
						break;
					case 10:
						strings[index] = decoded;
						encoded = "";
						state = 11;
						index = 12;
						break;
					case 11:
						strings[index] = decoded;
						encoded = "";
						state = 12;
						index = 13;
						break;
					case 12:
						strings[index] = decoded;
						encoded = "";
						state = 13;
						index = 14;
						break;
					case 13:
						strings[index] = decoded;
						encoded = "";
						state = 14;
						index = 15;
						break;
					case 14:
						strings[index] = decoded;
						encoded = "";
						state = 15;
						index = 16;
						break;
					case 15:
						strings[index] = decoded;
						encoded = "";
						state = 16;
						index = 17;
						break;
					case 16:
						strings[index] = decoded;
						encoded = "";
						state = 17;
						index = 18;
						break;
					case 17:
						strings[index] = decoded;
						index = 19;
						encoded = "";
						state = 18;
						break;
					case 18:
						strings[index] = decoded;
						z = strings;
						break outer;
					default:
						strings[index] = decoded;
						encoded = "";
						state = 0;
						index = 1;
						break;
					}
					break;
				}
				decodeFlag = 1;
			}
		}
	}
	
	/**
	 * A null message finishes the activity at once, and a non-zero display style is handed to the
	 * dispatcher with 0 and also finishes. Only style 0 stays, and it is rendered later by the
	 * handler, so the activity has no content for those 500 ms.
	 */
	private void handlePushMessage(PushMessage pushMessage) {
		if (null == pushMessage) {
			Logger.warn(z[5], z[8]);
			//Because of the invalid data, will finish the activity
			finish();
			return;
		}

		if (pushMessage.displayStyle != 0) {
			Logger.warn(z[5], z[14] + pushMessage.displayStyle);
			cn.jpush.android.service.MessageDispatcher.dispatchMessage(PushActivity.this, pushMessage, 0);
			finish();
			return;
		}
		
		Message msg = new Message();
		msg.what = NO_STYLE_MSG;
		msg.obj = pushMessage;
		handler.sendMessageDelayed(msg, 500);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			PushMessage pushMessage = (PushMessage) msg.obj;
			switch (msg.what) {
			case NO_STYLE_MSG:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				Logger.info(z[5], z[3]);
				if(null !=pushMessage){
					// Messages that reach this point with display style 0 are expected to be
					// WebPushMessage instances.
					WebPushMessage msg2 = (WebPushMessage)pushMessage;
					if(msg2.pageStyle == 0 ){
						returnToApp = msg2.returnToApp;
						// The layout is resolved by name from the host package at run time, and 0
						// means it is absent, which is logged before the activity finishes.
						int idFromName = getResources().getIdentifier(z[9], z[2], getPackageName());
						if(idFromName != 0){
							setContentView(idFromName);
							String content_url =  msg2.url;
							if(UrlUtils.isLoadableUrl(content_url)){
								String htmlResUrl = msg2.localUrl;
								// Only the full-screen case creates and loads the view; otherwise
								// the layout is shown empty, and the report and return below still
								// run.
								int testModelId = msg2.fullScreen ? 1 : 0;
								if(testModelId == 1){
									int webViewId = getResources().getIdentifier(z[7], z[0], getPackageName());
									if(webViewId == 0){
										Logger.error(z[5], z[1]);
										finish();
										return;
									}
									fullScreenView = (FullScreenView) findViewById(webViewId);
									fullScreenView.initModule(PushActivity.this, pushMessage);

									// The local copy wins only if its path is non-empty, the file
									// exists once every occurrence of z[4] is removed, and b_3 is
									// false; any other case loads the remote URL.
									if(!TextUtils.isEmpty(htmlResUrl) && new File(htmlResUrl.replace(z[4], "")).exists() && !b_3){
										fullScreenView.loadUrl(htmlResUrl);
									}else{
										fullScreenView.loadUrl(content_url);
									}
								}
								if(!b_3){
									EventReporter2.report(messageId, 1000, null, PushActivity.this);
								}
								return;
							}else{
								// A URL that UrlUtils rejects goes back to the dispatcher, and the
								// activity then finishes below.
								cn.jpush.android.service.MessageDispatcher.dispatchMessage(PushActivity.this, pushMessage, 0);
							}
						}else{
							Logger.error(z[5], z[6]);
						}
					}else{
						return;
					}
				}else{
					Logger.warn(z[5], z[8]);
				}
				// Reached by each failure path of the render branch: missing message, missing
				// layout or a rejected URL.
				finish();
				break;
			case SEND_BACK_HOME_MSG:
				finishAndReturnToApp();
				break;
			}
		};
	};

	/**
	 * Posts to the UI thread so it can be called from another thread, and it does nothing while no
	 * view exists.
	 */
	public final void showTitleBar() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(null != fullScreenView){
					fullScreenView.showTitleBar();
				}
			}
		});
	}

	/**
	 * The activity finishes first, and only returnToApp == 1 goes on to inspect the top running
	 * task. When that task's top and base activities match, the launcher activity is started. Any
	 * exception, such as an empty task list from get(0), also starts it.
	 */
	public final void finishAndReturnToApp () {
		finish();
		if(1 == returnToApp){
			try {
				ActivityManager am = (ActivityManager) getSystemService(z[12]);

				ComponentName rootActivity = am.getRunningTasks(1).get(0).baseActivity;
				ComponentName topActivity = am.getRunningTasks(1).get(0).topActivity;
				Logger.debug(z[5], z[13] + rootActivity.toString());
				Logger.debug(z[5], z[10] + topActivity.toString());

				// A null component would already throw in the debug logging above, so that case
				// ends in the catch block and still starts the launcher.
				if (null != rootActivity && null != topActivity
	    				&& topActivity.toString().equals(rootActivity.toString())
	    				) {
					cn.jpush.android.util.LauncherUtils.startLauncherActivity(PushActivity.this);
				}
			} catch (Exception ex) {
				Logger.warn(z[5], z[11]);
				cn.jpush.android.util.LauncherUtils.startLauncherActivity(PushActivity.this);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Without a view or web history, the back press reports event 1006 and leaves; otherwise
		// it only steps the web view back one page.
		if (fullScreenView == null || !fullScreenView.webviewCanGoBack()) {
			EventReporter2.report(messageId, 1006, null, this);
			finishAndReturnToApp();
		} else {
			fullScreenView.webviewGoBack();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//get message from Intent
		if(getIntent() != null){
			try {
				// The same extras and handling as onNewIntent, so a first launch and a relaunch
				// behave alike.
				b_3 =  getIntent().getBooleanExtra(z[15], false);
				PushMessage pushMessage = (PushMessage) getIntent().getSerializableExtra(
						z[18]);
				if(pushMessage != null){
					messageId = pushMessage.messageId;
					handlePushMessage(pushMessage);
				}else{
					Logger.warn(z[5], z[19]);
					finish();
				}
			}catch (Exception ex) {
				Logger.error(z[5], z[17]);
				ex.printStackTrace();
				finish();
			}
		}else{
			Logger.warn(z[5], z[16]);
			finish();
		}
		
	}

	@Override
	protected void onDestroy() {
		if(fullScreenView != null){
			fullScreenView.destory();
		}

		// Drops a pending go-home message so it cannot run finishAndReturnToApp after the activity
		// is destroyed.
		if(handler.hasMessages(SEND_BACK_HOME_MSG)){
			handler.removeMessages(SEND_BACK_HOME_MSG);
		}

		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//get message from Intent
		try {
			if(intent != null){
				// Replaces the stored intent so later getIntent calls see this message's extras.
				setIntent(intent);
				b_3 =  intent.getBooleanExtra(z[15], false);
				PushMessage pushMessage = (PushMessage) intent.getSerializableExtra(
						z[18]);
				if(pushMessage != null){
					messageId = pushMessage.messageId;
					handlePushMessage(pushMessage);
				}else{
					Logger.warn(z[5], z[19]);
					finish();
				}
			}else{
				Logger.warn(z[5], z[16]);
				finish();
			}
		}catch (Exception ex) {
			Logger.error(z[5], z[17]);
			ex.printStackTrace();
			finish();
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		if(fullScreenView != null){
			// Keeps the web view's paused state in step with the activity.
			fullScreenView.pause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(fullScreenView != null){
			// Resumes the web view that onPause paused.
			fullScreenView.resume();
		}
	}

}
