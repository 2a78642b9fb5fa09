/*
 * Reads the navigation config stored under "receivedone" in the default SharedPreferences when
 * constructed and exposes its fields to PushNavigationPresenter. A config is accepted only if
 * DateUtils.isWithinRange passes for its startDate and endDate with pattern yyyy/MM/dd, and, for
 * jumpType 7, only if AppSettings2.isFeatureEnabled returns true. Configs that fail either check
 * are deleted from preferences. On the accepted path, NativeActionFactory builds the click target
 * from the jump type and the same JSON.
 */
package com.rendador;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.ui.dumpclean.DateUtils;
import com.melrevik.util.AppSettings2;

import org.json.JSONObject;

/**
 * Navigation state from SharedPreferences.
 */
public class PushNavigationState {

    /**
     * Becomes true only when loadFromPrefs takes its accepted branch; missing, expired or
     * disallowed configs leave it false.
     */
    private boolean valid;

    private int hasLeaveButton;
    private int showTime;
    private int  defaultShowTime;
    private int canClick;
    private NativeAction target;
    private String imgUrl;
    private int pushId;
    private int xqlmPage;
    private int jumpType;

    private PushNavigationState() {
        valid = false;
        loadFromPrefs();
    }

    public static final PushNavigationState create() {
        return new PushNavigationState();
    }

    public void loadFromPrefs() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        String jsonOfPreference = pref.getString("receivedone", null);
        if (!TextUtils.isEmpty(jsonOfPreference)) {
            try {
                JSONObject json = new JSONObject(jsonOfPreference);
                String startDate = json.optString("startDate");
                String endDate = json.optString("endDate");
                if (DateUtils.isWithinRange("yyyy/MM/dd", startDate, endDate)) {
                    jumpType = json.optInt("jumpType");
                    // jumpType 7 configs are removed from preferences when the feature check
                    // fails, so they are not tried again on the next launch.
                    if (jumpType == 7 && !AppSettings2.isFeatureEnabled()) {
                        pref.edit().remove("receivedone").apply();
                    } else {
                        valid = true;
                        pushId = json.optInt("pushId");
                        imgUrl = resolveImageUrl(json.optString("imgUrlNew"));
                        hasLeaveButton = json.optInt("hasLeaveButton");
                        showTime = json.optInt("showTime");
                        defaultShowTime = json.optInt("defaultShowTime");
                        canClick = json.optInt("canClick");
                        jumpType = json.optInt("jumpType");
                        xqlmPage = json.optInt("xqlmPage");
                        target = NativeActionFactory.create(jumpType, json);
                    }
                } else {
                    // Cached navigation expired, delete it.
                    pref.edit().remove("receivedone").apply();
                }
            } catch (Exception e) {
                // ignore.
            }
        } else {
            // With no stored config the object stays invalid, and only the display fields get
            // defaults.
            resetToDefaults();
        }
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Only 1 counts as true; any other number, including 0 from a missing key, is false.
     */
    public boolean isCanClick() {
        return canClick == 1;
    }

    public boolean hasLeaveButton() {
        return hasLeaveButton == 1;
    }

    public int getShowTime() {
        return showTime;
    }

    public int getDefaultShowTime() {
        return defaultShowTime;
    }

    public NativeAction getTarget() {
        return target;
    }

    public int getXqlmPage() {
        return xqlmPage;
    }

    public int getJumpType() {
        return jumpType;
    }

    public boolean isValid() {
        return valid;
    }

    private String resolveImageUrl(String originUrl) {
        final String domainType = "_h_new"; // match the image marker
        if (TextUtils.isEmpty(originUrl)) {
            return "";
        } else {
            Context context = AppContext.getContext();
            String domain = context.getString(R.string.navigation_dp);
            if (!TextUtils.isEmpty(domain) && !domainType.equals(domain)) {
                return originUrl.replace(domainType, domain);
            }
        }
        return originUrl;
    }

    public int getPushId() {
        return pushId;
    }

    /**
     * Sets a show time of 1 and turns off clicking and the leave button. valid stays false, and
     * the presenter reads these values only when valid is true.
     */
    private void resetToDefaults() {
        showTime = 1;
        canClick = 0;
        hasLeaveButton = 0;
    }
}
