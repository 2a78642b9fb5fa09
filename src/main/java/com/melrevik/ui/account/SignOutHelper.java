package com.melrevik.ui.account;

import android.content.Context;

import com.melrevik.ui.account.model.event.SignOutResultEvent;
import com.zendevan.PrefsUtil;

import de.greenrobot.event.EventBus;

/**
 * Signs the local account out: the stored account and the login cookie are cleared and a
 * successful {@link SignOutResultEvent} is posted.
 */
public class SignOutHelper {

    public void signOut(Context context) {
        if (context == null) {
            return;
        }
        new LocalAccount().logout(context);
        PrefsUtil.putString(context, "Cookie", "");
        SignOutResultEvent event = new SignOutResultEvent();
        event.success = true;
        EventBus.getDefault().post(event);
    }
}
