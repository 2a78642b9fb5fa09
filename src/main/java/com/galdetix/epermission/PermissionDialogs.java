/*
 * Builds and shows the library's permission and privacy dialogs as support-library
 * DialogFragments. showWarningDialog and showSettingDialog turn a ConfigItem into a DialogInfo
 * through buildWarningInfo or buildSettingInfo, keep the first built info on the item's leftChild
 * or rightChild, reuse a dialog attached there or create a new one, then show it and record one
 * tracking event per permission value. showPrivacyDialog shows the privacy agreement; its close
 * action leads to showPrivacyWarningDialog, and agreeing in either dialog stores false under
 * show_privacy_agreement_key and reports onAgreed then onCompleted. Each dialog is shown under a
 * fixed tag, and an earlier instance still showing under that tag is dismissed first.
 */
package com.galdetix.epermission;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyWarningDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsSettingDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsWarningDialog;
import com.melrevik.util.ActivityUtils;
import com.rendador.AppUtils2;
import com.rendador.ConfigItem;
import com.rendador.ConfigPair;
import com.rendador.DialogInfo;
import com.rendador.Logger2;
import com.rendador.PrefsUtils;
import com.rendador.PrivacyActionListener;
import com.rendador.Tracker;
import com.rendador.ViewActionListener;
import com.rendador.ViewStateListener;

class PermissionDialogs {
    /**
     * Shows the warning dialog for one ConfigItem. A closeButtonType of 1 makes buildWarningInfo
     * use the permission name as title and the first warning text; any other value gives the
     * generic title and the second text. Nothing is shown without a listener, with an invalid
     * activity or with a null item.
     */
    static void showWarningDialog(FragmentActivity activity, int closeButtonType, ConfigItem configItem, ViewActionListener listener) {

        if (listener == null) {
            Logger2.log("method:showWarningDialog, listener == null");
            return;
        }

        if (ActivityUtils.isInvalid(activity) || configItem == null) {
            return;
        }

        FragmentManager mFragmentManager = activity.getSupportFragmentManager();
        if (mFragmentManager == null) {
            return;
        }

        try {
            // An earlier warning dialog under the same tag is dismissed if visible, so two are not
            // stacked; a fragment of another type under this tag would fail the cast and end in
            // the catch below.
            AbstractPmsDialog oldDialog = (AbstractPmsDialog) mFragmentManager.findFragmentByTag("PmsWarningDialog");
            if(oldDialog != null && oldDialog.isShowing()){
                oldDialog.dismissAllowingStateLoss();
            }

            // The info is rebuilt on every call, but only the first one is kept on leftChild;
            // later calls leave leftChild untouched and pass the fresh info to the dialog through
            // dialogInfo instead.
            DialogInfo info = buildWarningInfo(activity, configItem, closeButtonType);
            if(configItem.leftChild == null){
                configItem.leftChild = info;
            }

            // A dialog attached to the kept info is reused as is; otherwise a new PmsWarningDialog
            // is configured with the kept leftChild info, while the fresh info reaches it only
            // through dialogInfo.
            AbstractPmsDialog dialog = configItem.leftChild != null ? configItem.leftChild.dialog : null;
            if (dialog == null) {
                dialog = new PmsWarningDialog();
                ((PmsWarningDialog) dialog).setCloseButtonType(closeButtonType);
                ((PmsWarningDialog) dialog).setConfigInfo(configItem.leftChild);
            }

            // Listener and info are assigned on every show, so a reused dialog reports to the
            // latest caller and carries the text built for the current closeButtonType.
            dialog.listener = listener;
            dialog.dialogInfo = info;
            dialog.show(mFragmentManager.beginTransaction(), "PmsWarningDialog");
            // Tracking fires once per permission value, e.g. values {CAMERA, RECORD_AUDIO} give
            // two warning_dialog events with the same closeButtonType and label; when getValues is
            // null or empty nothing is tracked.
            if(configItem.getValues() != null && configItem.getValues().length > 0){
                for (String value : configItem.getValues()) {
                    Tracker.trackPermissionDialog(activity, value, "warning_dialog", closeButtonType, configItem.label);
                }
            }
        } catch (Throwable throwable) {
            // Any failure while finding, building or showing the dialog is printed and swallowed,
            // and the method returns normally either way.
            throwable.printStackTrace();
        }
    }

    /**
     * Counterpart of showWarningDialog for the settings dialog: same guards and the same
     * closeButtonType rule, but the text comes from buildSettingInfo, the kept info lives on
     * rightChild, the tag is PmsSettingDialog and tracking uses setting_dialog.
     */
    static void showSettingDialog(FragmentActivity activity, int closeButtonType, ConfigItem configItem, ViewActionListener listener) {

        if (listener == null) {
            Logger2.log("method:showSettingDialog, listener == null");
            return;
        }

        if (ActivityUtils.isInvalid(activity) || configItem == null) {
            return;
        }

        FragmentManager mFragmentManager = activity.getSupportFragmentManager();
        if (mFragmentManager == null) {
            return;
        }

        try {
            AbstractPmsDialog oldDialog = (AbstractPmsDialog) mFragmentManager.findFragmentByTag("PmsSettingDialog");
            if(oldDialog != null && oldDialog.isShowing()){
                oldDialog.dismissAllowingStateLoss();
            }

            DialogInfo info = buildSettingInfo(activity, configItem, closeButtonType);
            // Only the first built info is kept on rightChild; a dialog already attached to it is
            // reused at the next step.
            if(configItem.rightChild == null){
                configItem.rightChild = info;
            }

            AbstractPmsDialog dialog = configItem.rightChild != null ? configItem.rightChild.dialog : null;
            if (dialog == null) {
                dialog = new PmsSettingDialog();
                ((PmsSettingDialog) dialog).setCloseButtonType(closeButtonType);
                ((PmsSettingDialog) dialog).setConfigInfo(configItem.rightChild);
            }

            // As in the warning case, listener and current info are reassigned on each show.
            dialog.listener = listener;
            dialog.dialogInfo = info;
            dialog.show(mFragmentManager.beginTransaction(), "PmsSettingDialog");
            if(configItem.getValues() != null && configItem.getValues().length > 0){
                for (String value : configItem.getValues()) {
                    Tracker.trackPermissionDialog(activity, value, "setting_dialog", closeButtonType, configItem.label);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Shows the privacy agreement dialog. The listener may be null; then only tracking and the
     * preference write take place. The dialog's ViewStateListener callbacks serve as its button
     * actions, mapped below.
     */
    static void showPrivacyDialog(final FragmentActivity activity, final ConfigPair config, final PrivacyActionListener listener) {

        if (ActivityUtils.isInvalid(activity)) {
            Logger2.log("method: showPrivacyDialog, activity == null");
            return;
        }

        FragmentManager mFragmentManager = activity.getSupportFragmentManager();
        if (mFragmentManager == null) {
            Logger2.log("method: showPrivacyDialog, FragmentManager == null");
            return;
        }

        // onShow and onHide stand for the privacy and protocol links: each is tracked as a click
        // and forwarded to the listener, and the dialog is not dismissed.
        ViewStateListener mViewStateListener = new ViewStateListener() {
            @Override
            public void onShow() {
                Tracker.trackClick(activity,"privacy_dialog","#privacy");
                if(listener != null) {
                    listener.onPrivacyClick();
                }
            }

            @Override
            public void onHide() {
                Tracker.trackClick(activity,"privacy_dialog","#protocol");
                if(listener != null) {
                    listener.onProtocolClick();
                }
            }

            // onViewAttached is the accept action, tracked as #known: it stores false under
            // show_privacy_agreement_key, dismisses this dialog, then reports onAgreed before
            // onCompleted.
            @Override
            public void onViewAttached(View view) {
                Tracker.trackClick(activity,"privacy_dialog","#known");
                Tracker.trackPrivacyAgreed(activity);

                // The preference is written before the dismissal and before the listener runs, so
                // a listener that reads it already sees false.
                PrefsUtils.putBoolean("show_privacy_agreement_key", false);
                dismissDialog(activity, "PmsPrivacyDialog");
                if(listener != null) {
                    listener.onAgreed();
                }

                if(listener != null) {
                    listener.onCompleted();
                }
            }

            // onViewDetached is the close action: it neither dismisses this dialog nor calls the
            // listener, but opens the privacy warning dialog, which then offers agree and
            // disagree.
            @Override
            public void onViewDetached(View view) {
                Tracker.trackClick(activity,"privacy_dialog","#close");
                showPrivacyWarningDialog(activity, config, listener);
            }
        };

        try {
            AbstractPmsDialog oldDialog = (AbstractPmsDialog) mFragmentManager.findFragmentByTag("PmsPrivacyDialog");
            if(oldDialog != null && oldDialog.isShowing()){
                oldDialog.dismissAllowingStateLoss();
            }

            // A dialog supplied through config.first.privacyDialog is reused; otherwise a new
            // PmsPrivacyDialog receives the whole pair, even when config is null.
            AbstractPmsDialog dialog = config != null && config.first != null ? config.first.privacyDialog : null;
            if (dialog == null) {
                dialog = new PmsPrivacyDialog();
                ((PmsPrivacyDialog) dialog).setConfig(config);
            }

            dialog.listener = mViewStateListener;
            dialog.show(mFragmentManager.beginTransaction(), "PmsPrivacyDialog");

            // The show event is tracked only when show returned without throwing.
            Tracker.trackShow(activity,"privacy_dialog");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Second step of the privacy flow, reached only from the close action of the privacy dialog;
     * both of its outcomes dismiss both privacy dialogs by tag.
     */
    private static void showPrivacyWarningDialog(final FragmentActivity activity, final ConfigPair config, final PrivacyActionListener listener) {

        if (ActivityUtils.isInvalid(activity)) {
            Logger2.log("method: showPrivacyWarningDialog, activity == null");
            return;
        }

        FragmentManager mFragmentManager = activity.getSupportFragmentManager();
        if (mFragmentManager == null) {
            Logger2.log("method: showPrivacyWarningDialog, FragmentManager == null");
            return;
        }

        // Same link mapping as the privacy dialog, tracked under privacy_warning_dialog, with a
        // disagree action in place of close.
        ViewStateListener mViewStateListener = new ViewStateListener() {
            @Override
            public void onShow() {
                Tracker.trackClick(activity,"privacy_warning_dialog","#privacy");
                if (listener != null) {
                    listener.onPrivacyClick();
                }
            }

            @Override
            public void onHide() {
                Tracker.trackClick(activity,"privacy_warning_dialog","#protocol");
                if (listener != null) {
                    listener.onProtocolClick();
                }
            }

            // Agreeing here has the same effect as in the first dialog: the preference gets false,
            // both dialogs are dismissed, and onAgreed then onCompleted are reported.
            @Override
            public void onViewAttached(View view) {
                Tracker.trackClick(activity,"privacy_warning_dialog","#agree");
                Tracker.trackPrivacyAgreed(activity);

                PrefsUtils.putBoolean("show_privacy_agreement_key", false);
                dismissDialog(activity, "PmsPrivacyDialog");
                dismissDialog(activity, "PmsPrivacyWarningDialog");
                if (listener != null) {
                    listener.onAgreed();
                }

                if(listener != null) {
                    listener.onCompleted();
                }
            }

            // Disagreeing dismisses both dialogs and reports only onDisagreed; onCompleted is not
            // called and the preference is left unchanged.
            @Override
            public void onViewDetached(View view) {
                Tracker.trackClick(activity,"privacy_warning_dialog","#disagree");
                dismissDialog(activity, "PmsPrivacyDialog");
                dismissDialog(activity, "PmsPrivacyWarningDialog");
                if (listener != null) {
                    listener.onDisagreed();
                }
            }
        };

        try {
            AbstractPmsDialog oldDialog = (AbstractPmsDialog) mFragmentManager.findFragmentByTag("PmsPrivacyWarningDialog");
            if (oldDialog != null && oldDialog.isShowing()) {
                oldDialog.dismissAllowingStateLoss();
            }

            // Uses config.second: its privacyDialog is reused when set; otherwise a new
            // PmsPrivacyWarningDialog gets config.second, or no config at all when the pair is
            // null.
            AbstractPmsDialog dialog = config != null && config.second != null ? config.second.privacyDialog : null;
            if (dialog == null) {
                dialog = new PmsPrivacyWarningDialog();
                if(config != null) {
                    ((PmsPrivacyWarningDialog) dialog).setConfig(config.second);
                }
            }

            dialog.listener = mViewStateListener;
            dialog.show(mFragmentManager.beginTransaction(), "PmsPrivacyWarningDialog");

            Tracker.trackShow(activity, "privacy_warning_dialog");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog under the given tag if it is showing; an invalid activity, an empty tag
     * or no fragment under the tag makes it a no-op, and errors such as a non-dialog fragment
     * under the tag are printed and ignored.
     */
    static void dismissDialog(FragmentActivity activity,String tag){

        if (ActivityUtils.isInvalid(activity) || TextUtils.isEmpty(tag)) {
            return;
        }

        FragmentManager mFragmentManager = activity.getSupportFragmentManager();
        if (mFragmentManager == null) {
            return;
        }

        try {
            AbstractPmsDialog oldDialog = (AbstractPmsDialog) mFragmentManager.findFragmentByTag(tag);
            if(oldDialog != null && oldDialog.isShowing()){
                // dismissAllowingStateLoss lets the dismissal go through even after the activity
                // has saved its state, where a plain dismiss would throw.
                oldDialog.dismissAllowingStateLoss();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Builds the warning text from the item's first permission string only: values[0], else name,
     * else an empty string. The permission maps to a group code, and the group picks name,
     * description, warning text, icon and background from resources.
     */
    private static DialogInfo buildWarningInfo(Context context, ConfigItem configItem, int closeButtonType) {

        if (configItem == null || context == null) {
            return null;
        }

        // Only 1 selects the close-button variant; 0, 2 or any other value take the other branch.
        boolean showCloseBtn = closeButtonType == 1 ? true : false;
        String permission = "";
        if (configItem.values != null && configItem.values.length > 0) {
            permission = configItem.values[0];
        } else if (configItem.name != null) {
            permission = configItem.name;
        }
        // values[0] or name may itself be null; turning it into an empty string keeps the string
        // switch below from throwing and sends such items to the default group.
        permission = permission != null ? permission : "";

        String name = "";
        String desc = "";
        String warningText = "";
        Drawable icon = null;
        Drawable background = null;
        Resources res = context.getResources();
        String appName = AppUtils2.getAppName(context);

        int pms = -1;
        // Both storage permissions share code 1, the seven phone-related permissions take 3 to 9,
        // and the two location permissions 10 and 11; anything else, including the empty string,
        // gets -1.
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                pms = 1;
                break;
            case Manifest.permission.CAMERA:
                pms = 2;
                break;
            case Manifest.permission.READ_PHONE_STATE:
                pms = 3;
                break;
            case Manifest.permission.CALL_PHONE:
                pms = 4;
                break;
            case Manifest.permission.READ_CALL_LOG:
                pms = 5;
                break;
            case Manifest.permission.WRITE_CALL_LOG:
                pms = 6;
                break;
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
                pms = 7;
                break;
            case Manifest.permission.USE_SIP:
                pms = 8;
                break;
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                pms = 9;
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                pms = 10;
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                pms = 11;
                break;
            case Manifest.permission.RECORD_AUDIO:
                pms = 12;
                break;
            default:
                pms = -1;
                break;
        }

        // Codes that share a case share all texts and images, e.g. ACCESS_FINE_LOCATION (11) and
        // ACCESS_COARSE_LOCATION (10) both get the location strings and icons.
        switch (pms) {
            case 1: //存储权限
            case 0:
                name = res.getString(R.string.ep_storage_pms_name);
                desc = res.getString(R.string.ep_storage_pms_desc_name);
                warningText = showCloseBtn ? res.getString(R.string.ep_storage_pms_warning_desc1) : res.getString(R.string.ep_storage_pms_warning_desc2);
                icon = res.getDrawable(R.drawable.pms_icon_storage);
                background = res.getDrawable(R.drawable.pms_bg_stroage);
                break;
            case 2: //相机权限
                name = res.getString(R.string.ep_camera_pms_name);
                desc = res.getString(R.string.ep_camera_pms_desc_name);
                warningText = showCloseBtn ? res.getString(R.string.ep_camera_pms_warning_desc1) : res.getString(R.string.ep_camera_pms_warning_desc2);
                icon = res.getDrawable(R.drawable.pms_icon_camera);
                background = res.getDrawable(R.drawable.pms_bg_camera);
                break;
            case 3: //设备信息权限
            case 4: //拨打电话权限
            case 5: //读取通话记录权限
            case 6: //写入通话记录权限
            case 7: //添加语音信箱权限
            case 8: //使用VOIP权限
            case 9: //监听电话状态权限
                name = res.getString(R.string.ep_device_pms_name);
                desc = res.getString(R.string.ep_device_pms_desc_name);
                warningText = showCloseBtn ? res.getString(R.string.ep_device_pms_warning_desc1) : res.getString(R.string.ep_device_pms_warning_desc2);
                icon = res.getDrawable(R.drawable.pms_icon_phone);
                background = res.getDrawable(R.drawable.pms_bg_phone);
                break;
            case 10: //粗略定位权限
            case 11: //精确定位权限
                name = res.getString(R.string.ep_location_pm_name);
                desc = res.getString(R.string.ep_location_pm_desc_name);
                warningText = showCloseBtn ? res.getString(R.string.ep_location_pm_warning_desc1) : res.getString(R.string.ep_location_pm_warning_desc2);
                icon = res.getDrawable(R.drawable.pms_icon_location);
                background = res.getDrawable(R.drawable.pms_bg_location);
                break;
            case 12: //录音权限
                name = res.getString(R.string.ep_audio_pms_name);
                desc = res.getString(R.string.ep_audio_pms_desc_name);
                warningText = showCloseBtn ? res.getString(R.string.ep_audio_pms_warning_desc1) : res.getString(R.string.ep_audio_pms_warning_desc2);
                icon = res.getDrawable(R.drawable.pms_icon_audio);
                background = res.getDrawable(R.drawable.pms_bg_audio);
                break;
            // Unknown permissions get generic strings but no icon or background, so both stay
            // null, and without the close button the warning text stays empty.
            default:
                name = res.getString(R.string.ep_default_pms_name);
                desc = res.getString(R.string.ep_default_pms_desc_name);
                warningText = showCloseBtn ? res.getString(R.string.ep_default_pms_warning_desc1) : "";
                break;
        }

        DialogInfo info = new DialogInfo();
        // With closeButtonType 1 the title is the group's own name, e.g. the camera name for
        // CAMERA; otherwise all permissions share the generic ep_pms_desc_title.
        info.title = showCloseBtn ? name : res.getString(R.string.ep_pms_desc_title);
        // Only content gets the app name substituted. replace inserts appName as literal text.
        info.content = desc.replace("#APPNAME#", appName);
        info.secondaryContent = warningText;
        info.icon = icon;
        info.background = background;

        return info;
    }

    /**
     * Same permission lookup and grouping as buildWarningInfo, producing the settings text
     * instead. The title is always the generic ep_pms_desc_title, the group's title string becomes
     * content and its description becomes secondaryContent, both with #APPNAME# replaced by the
     * app name; no icon or background is set.
     */
    private static DialogInfo buildSettingInfo(Context context, ConfigItem configItem, int closeButtonType) {

        if (configItem == null || context == null) {
            return null;
        }

        // 1 selects the title1 and desc1 resources, any other value the title2 and desc2 ones.
        boolean showCloseBtn = closeButtonType == 1 ? true : false;
        String permission = "";
        if (configItem.values != null && configItem.values.length > 0) {
            permission = configItem.values[0];
        } else if (configItem.name != null) {
            permission = configItem.name;
        }
        permission = permission != null ? permission : "";

        String title = "";
        String desc = "";
        Resources res = context.getResources();
        String appName = AppUtils2.getAppName(context);

        int pms = -1;
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                pms = 1;
                break;
            case Manifest.permission.CAMERA:
                pms = 2;
                break;
            case Manifest.permission.READ_PHONE_STATE:
                pms = 3;
                break;
            case Manifest.permission.CALL_PHONE:
                pms = 4;
                break;
            case Manifest.permission.READ_CALL_LOG:
                pms = 5;
                break;
            case Manifest.permission.WRITE_CALL_LOG:
                pms = 6;
                break;
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
                pms = 7;
                break;
            case Manifest.permission.USE_SIP:
                pms = 8;
                break;
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                pms = 9;
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                pms = 10;
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                pms = 11;
                break;
            case Manifest.permission.RECORD_AUDIO:
                pms = 12;
                break;
            default:
                pms = -1;
                break;
        }

        switch (pms) {
            case 1: //存储权限
            case 0:
                title = showCloseBtn ? res.getString(R.string.ep_storage_pms_setting_title1) : res.getString(R.string.ep_storage_pms_setting_title2);
                desc = showCloseBtn ? res.getString(R.string.ep_storage_pms_setting_decs1) : res.getString(R.string.ep_storage_pms_setting_decs2);
                break;
            case 2: //相机权限
                title = showCloseBtn ? res.getString(R.string.ep_camera_pms_setting_title1) : res.getString(R.string.ep_camera_pms_setting_title2);
                desc = showCloseBtn ? res.getString(R.string.ep_camera_pms_setting_desc1) : res.getString(R.string.ep_camera_pms_setting_desc2);
                break;
            case 3: //设备信息权限
            case 4: //拨打电话权限
            case 5: //读取通话记录权限
            case 6: //写入通话记录权限
            case 7: //添加语音信箱权限
            case 8: //使用VOIP权限
            case 9: //监听电话状态权限
                title = showCloseBtn ? res.getString(R.string.ep_device_pms_setting_title1) : res.getString(R.string.ep_device_pms_setting_title2);
                desc = showCloseBtn ? res.getString(R.string.ep_device_pms_setting_desc1) : res.getString(R.string.ep_device_pms_setting_desc2);
                break;
            case 10: //粗略定位权限
            case 11: //精确定位权限
                title = showCloseBtn ? res.getString(R.string.ep_loctation_pms_setting_title1) : res.getString(R.string.ep_loctation_pms_setting_title2);
                desc = showCloseBtn ? res.getString(R.string.ep_loctation_pms_setting_desc1) : res.getString(R.string.ep_loctation_pms_setting_desc2);
                break;
            case 12: //录音权限
                title = showCloseBtn ? res.getString(R.string.ep_audio_pms_setting_title1) : res.getString(R.string.ep_audio_pms_setting_title2);
                desc = showCloseBtn ? res.getString(R.string.ep_audio_pms_setting_desc1) : res.getString(R.string.ep_audio_pms_setting_desc2);
                break;
            // Unlike the warning text, the default settings text has strings for both
            // closeButtonType variants, so neither field is left empty.
            default:
                title = showCloseBtn ? res.getString(R.string.ep_default_pms_setting_title1) : res.getString(R.string.ep_default_pms_setting_title2);
                desc = showCloseBtn ? res.getString(R.string.ep_default_pms_setting_desc1) : res.getString(R.string.ep_default_pms_setting_desc2);
                break;
        }

        DialogInfo info = new DialogInfo();
        info.title = res.getString(R.string.ep_pms_desc_title);
        info.content = title.replace("#APPNAME#", appName);
        info.secondaryContent = desc.replace("#APPNAME#", appName);

        return info;
    }

}
