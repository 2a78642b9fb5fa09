/*
 * Runs the app's permission and privacy-consent flow on top of the EPermission library and reports
 * outcomes as StatisticReporter events. The startup path goes from requestPermissions to the
 * privacy agreement dialog, which is shown until it is completed once, and then to
 * requestPermissionInfos. That step turns the PermissionInfo records from buildPermissionInfos
 * into ConfigItem dialogs and finally answers through a PermissionCallback and setSkyPermissions.
 * afterGranted and the camera path reuse the same permission arrays, and registerCameraRequest
 * installs the camera listener. The only state shared across calls is the
 * "key_policy_dialog_shown" preference, which lets later launches skip the agreement dialog.
 */
package com.melrevik.targetsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.melrevik.R;
import com.melrevik.os.AppContext;
import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.util.ActivityUtils;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.PrefUtil;
import com.galdetix.epermission.EPermission;
import com.rendador.CameraCallback;
import com.rendador.CameraRequestListener;
import com.rendador.CameraRequestManager;
import com.rendador.ConfigItem;
import com.rendador.ConfigPair;
import com.rendador.DialogInfo;
import com.rendador.ErrorLogger;
import com.rendador.ItemsChangeListener;
import com.rendador.PermissionCallback;
import com.rendador.PrivacyActionListener;
import com.rendador.PrivacyDialogInfo;
import com.rendador.StringsChangeListener;
import com.rendador.ViewActionListener;
import com.melrevik.ui.home.HomeTabLauncher;
import com.umeng.analytics.MobclickAgent;
import com.union.ui.UnionAuthorizationActivity;
import com.zendevan.activity.PrivacyProlicyActivity;
import com.we.sdk.SkyPermissionSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {

    /**
     * Storage group, used both as the values of the STORAGE ConfigItem and, in toPermissionArray,
     * as the strings checked at startup.
     */
    public static final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Phone-state group; it is only requested up to API 28, because buildPermissionInfos adds
     * PHONESTATE only there.
     */
    public static final String[] phonePermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE};

    /**
     * Camera group. requestSinglePermission compares denied items' values by reference, and the
     * camera item sets no name, so a denial is matched only when the denied item carries this same
     * array instance.
     */
    public static final String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA};

    /**
     * Entry point for the startup flow. With an activity it records the request event on API 23+
     * and hands off to showPrivacyPolicy, so the callback fires later, after the agreement and
     * permission dialogs; an exception there is printed and the callback is not called. With a
     * null activity it reports granted at once and sets all three SkyPermissionSettings flags to
     * true.
     */
    public static void requestPermissions(FragmentActivity activity, PermissionCallback callback){
        if(activity != null){
            if(Build.VERSION.SDK_INT >= 23){
                StatisticReporter.record("targetsdk_allpermissions_request");
            }
            try{
                showPrivacyPolicy(activity, callback);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            if(callback != null){
                callback.onPermissionsGranted(null);
            }
            setSkyPermissions(true, true, true);
        }
    }

    /**
     * 单个权限申请
     */
    public static void requestSinglePermission(final FragmentActivity activity,final ConfigItem configItem, final PermissionCallback callback){
        // Returns silently, without calling back, when the activity is unusable or either argument
        // is null.
        if(ActivityUtils.isActivityUnavailable(activity) || callback == null || configItem == null){
            return;
        }
        EPermission.requestPermissions(activity, new ItemsChangeListener(){
            @Override
            public void onSelectionChanged(ConfigItem[] selectedItems, ConfigItem[] deniedItems, boolean isAllSelected) {
                if(deniedItems != null && deniedItems.length > 0){
                    for(ConfigItem item: deniedItems){
                        // A denied item matches the requested one if its values are the very same
                        // array object (not equal contents) or its non-empty name equals the
                        // request's name. For example, the camera item from
                        // requestCameraPermission has no name, so only the reference check can
                        // match it.
                        if((item.values != null && configItem.values == item.values) || (!TextUtils.isEmpty(item.name) && item.name.equals(configItem.name))){
                            callback.onPermissionsDenied(null, null);
                            return;
                        }
                    }
                }
                // No matching denied item, including a null or empty denied list, counts as
                // granted, whatever isAllSelected says.
                callback.onPermissionsGranted(null);
            }
        }, configItem);
    }

    /**
     * 启动时权限申请
     */
    public static void afterGranted(final Activity activity){
        // Runtime permissions only exist from API 23, so older releases skip the check entirely.
        if(Build.VERSION.SDK_INT < 23){
            return;
        }
        // Skipped when called with a UnionAuthorizationActivity.
        if(activity instanceof UnionAuthorizationActivity){
            return;
        }
        ArrayList<PermissionInfo> permissionList = buildPermissionInfos();
        // Only records whose isMustPermission() is true yield strings; an empty or null result
        // means nothing is checked and nothing happens.
        String[] permissionArray = toPermissionArray(permissionList);
        if(permissionArray != null && permissionArray.length > 0){
            // The argument is typed Activity, not FragmentActivity, so this call resolves to the
            // private three-argument overload that checks plain permission strings.
            requestPermissions(activity, permissionArray, new PermissionCallback() {
                @Override
                public void onPermissionsGranted(List<String> grantedPermissions) {

                }

                @Override
                public void onPermissionsDenied(List<String> deniedPermissions, List<String> alwaysDeniedPermissions) {
                    // On denial the home tab is started from the application context with an empty
                    // intent; a grant does nothing further.
                    Intent intent = new Intent();
                    HomeTabLauncher.startHomeTab(AppContext.getInstance(), intent);
                }
            });
        }
    }

    /**
     * 申请手机必需权限，如SD卡读写，电话状态
     */
    private static void requestPermissions(final Activity act, String[] permissions, final PermissionCallback callback){
        // An unusable activity returns without any callback.
        if(ActivityUtils.isActivityUnavailable(act)){
            return;
        }
        // A null permission array is reported as granted; a null callback just returns.
        if(callback == null || permissions == null){
            if(callback != null){
                callback.onPermissionsGranted(null);
            }
            return;
        }
        EPermission.checkPermissions(act, new StringsChangeListener() {
            @Override
            public void onStringsChanged(String[] selected, String[] denied) {
                // Any denied string makes the whole check fail, and the individual lists are not
                // passed on to the callback.
                if (denied != null && denied.length > 0) {
                    callback.onPermissionsDenied(null, null);
                }else{
                    callback.onPermissionsGranted(null);
                }
            }
        }, permissions);
    }

    /**
     * 相机启动权限
     */
    public static void requestCameraPermission(final FragmentActivity activity, final PermissionCallback callback){
        // Returns without a callback if the activity is unusable or the callback is null.
        if(ActivityUtils.isActivityUnavailable(activity) || callback == null){
            return;
        }
        // The item carries two DialogInfo children: leftChild holds the retention texts plus the
        // custom dialog, and rightChild the settings texts. App-name placeholders in them are
        // filled by replaceAppName.
        ConfigItem cameraItem = new ConfigItem();
        cameraItem.values = cameraPermissions;
        cameraItem.isLocked = true;
        cameraItem.isMultiple = true;
        DialogInfo retentionInfo = new DialogInfo();
        String appNameHolder = AppContext.getInstance().getString(R.string.permission_appname_holder);
        retentionInfo.title = AppContext.getInstance().getString(R.string.permission_camera_retention_subtitle);
        retentionInfo.content = replaceAppName(AppContext.getInstance().getString(R.string.permission_camera_retention_content), appNameHolder);
        retentionInfo.background = activity.getResources().getDrawable(R.drawable.bg_permission_camera);
        //自定义取消权限弹窗
        CustomPermissionWarningDialog dialog = new CustomPermissionWarningDialog();
        dialog.setDialogInfo(retentionInfo);
        // When the custom dialog's view detaches, the dialog is dismissed if the activity is still
        // usable and the dialog still showing, and the request is then reported denied.
        dialog.setViewActionListener(new ViewActionListener() {
            @Override
            public void onViewAttached(View view) {
            }

            @Override
            public void onViewDetached(View view) {
                if(!ActivityUtils.isActivityUnavailable(activity) && dialog.isShowing()){
                    dialog.dismissAllowingStateLoss();
                }
                callback.onPermissionsDenied(null, null);
            }
        });
        retentionInfo.dialog = dialog;
        cameraItem.leftChild = retentionInfo;
        DialogInfo settingInfo = new DialogInfo();
        settingInfo.title = AppContext.getInstance().getString(R.string.permission_title);
        settingInfo.text = replaceAppName(AppContext.getInstance().getString(R.string.permission_camera_setting_subtitle), appNameHolder);
        settingInfo.content = replaceAppName(AppContext.getInstance().getString(R.string.permission_camera_setting_content), appNameHolder);
        cameraItem.rightChild = settingInfo;
        // The result comes back through requestSinglePermission, which recognises a camera denial
        // only by the cameraPermissions array reference.
        requestSinglePermission(activity, cameraItem, callback);
    }

    /**
     * 浮窗权限
     */
    public static boolean checkFloatPermission(Context context){
        // The check event is always recorded, followed by exactly one of the true or false events,
        // so the two outcome counts add up to the check count.
        boolean hasPermission = EPermission.newPermissionHelper(context).checkFloatWindow();
        StatisticReporter.record("targetsdk_float_check");
        if(hasPermission){
            StatisticReporter.record("targetsdk_float_true");
        }else{
            StatisticReporter.record("targetsdk_float_false");
        }
        return hasPermission;
    }

    /**
     * 创建权限
     */
    private static ArrayList<PermissionInfo> buildPermissionInfos(){
        ArrayList<PermissionInfo> permissionList = new ArrayList<>();
        PermissionInfo permissionStorage = new PermissionInfo();
        // Both records use level 1 and the same title and app-name holder strings; only the name,
        // subtitles and contents differ.
        permissionStorage.level = 1;
        permissionStorage.name = "STORAGE";
        permissionStorage.retentionTitle = AppContext.getInstance().getString(R.string.permission_title);
        permissionStorage.retentionSubTitle = AppContext.getInstance().getString(R.string.permission_storage_retention_subtitle);
        permissionStorage.retentionContent = AppContext.getInstance().getString(R.string.permission_storage_retention_content);
        permissionStorage.settingTitle = AppContext.getInstance().getString(R.string.permission_title);
        permissionStorage.settingSubTitle = AppContext.getInstance().getString(R.string.permission_storage_setting_subtitle);
        permissionStorage.settingContent = AppContext.getInstance().getString(R.string.permission_storage_setting_content);
        permissionStorage.appNameHolder = AppContext.getInstance().getString(R.string.permission_appname_holder);

        PermissionInfo permissionState = new PermissionInfo();
        permissionState.name = "PHONESTATE";
        permissionState.level = 1;
        permissionState.retentionTitle = AppContext.getInstance().getString(R.string.permission_title);
        permissionState.retentionSubTitle = AppContext.getInstance().getString(R.string.permission_phone_retention_subtitle);
        permissionState.retentionContent = AppContext.getInstance().getString(R.string.permission_phone_retention_content);
        permissionState.settingTitle = AppContext.getInstance().getString(R.string.permission_title);
        permissionState.settingSubTitle = AppContext.getInstance().getString(R.string.permission_phone_setting_subtitle);
        permissionState.settingContent = AppContext.getInstance().getString(R.string.permission_phone_setting_content);
        permissionState.appNameHolder = AppContext.getInstance().getString(R.string.permission_appname_holder);

        permissionList.add(permissionStorage);
        // PHONESTATE is only added up to API 28. For example, on API 29 the list holds just
        // STORAGE, so at most the two storage strings are checked at startup.
        if(Build.VERSION.SDK_INT <= 28){
            permissionList.add(permissionState);
        }
        return permissionList;
    }

    public static String[] toPermissionArray(ArrayList<PermissionInfo> permissionList){
        // A null list gives null, which afterGranted treats the same as an empty array.
        if(permissionList == null){
            return null;
        }
        ArrayList<String> permissionArrayList = new ArrayList<>();
        for(int i=0; i<permissionList.size(); i++){
            PermissionInfo info = permissionList.get(i);
            // Null entries, and names other than STORAGE and PHONESTATE, add nothing; the output
            // order follows the list.
            if(info == null){
                continue;
            }
            // Only records whose isMustPermission() returns true contribute. For example, STORAGE
            // then PHONESTATE, both required, give the two storage strings followed by
            // READ_PHONE_STATE.
            if("STORAGE".equals(info.name) && (info.isMustPermission())){
                permissionArrayList.addAll(Arrays.asList(storagePermissions));
                continue;
            }
            if("PHONESTATE".equals(info.name) && (info.isMustPermission())){
                permissionArrayList.addAll(Arrays.asList(phonePermissions));
                continue;
            }
        }
        String[] permissionArray = permissionArrayList.toArray(new String[0]);
        return permissionArray;
    }

    /**
     * 注册相机权限
     */
    public static void registerCameraRequest(){
        // Registers a listener with CameraRequestManager. A camera request with a non-null
        // activity on API 23+ goes through requestCameraPermission; otherwise it is reported
        // granted straight away.
        CameraRequestManager.register(new CameraRequestListener() {
            @Override
            public void onCameraRequest(FragmentActivity activity, final CameraCallback callback) {
                if(activity != null && Build.VERSION.SDK_INT >= 23){
                    StatisticReporter.record("targetsdk_camera_request");
                    requestCameraPermission(activity, new PermissionCallback() {
                        @Override
                        public void onPermissionsGranted(List<String> grantedPermissions) {
                            StatisticReporter.record("targetsdk_camera_true");
                            if(callback != null){
                                callback.onGranted();
                            }
                        }

                        @Override
                        public void onPermissionsDenied(List<String> deniedPermissions, List<String> alwaysDeniedPermissions) {
                            // A denial is only recorded; the CameraCallback receives no call.
                            StatisticReporter.record("targetsdk_camera_false");
                        }
                    });
                }else{
                    if(callback != null){
                        callback.onGranted();
                    }
                }
            }
        });
    }

    /**
     * Forwards the resume event to both StatisticReporter and MobclickAgent.
     */
    public static void onResume(Context context) {
        StatisticReporter.onResume(context);
        MobclickAgent.onResume(context);
    }

    private static PolicyInfo buildPolicyInfo(){
        // Collects the agreement strings from resources. The two link fields are set to null and
        // are passed as they are to PrivacyProlicyActivity when the user taps a link.
        PolicyInfo policyInfo = new PolicyInfo();
        policyInfo.title = AppContext.getInstance().getString(R.string.policy_title);
        policyInfo.text = AppContext.getInstance().getString(R.string.policy_content);
        policyInfo.replaceHolder = AppContext.getInstance().getString(R.string.policy_replace_holder);
        policyInfo.privacyPolicyText = AppContext.getInstance().getString(R.string.policy_privacy_text);
        policyInfo.userAgreementText = AppContext.getInstance().getString(R.string.policy_user_agreement_text);
        policyInfo.privacyPolicyLink = null;
        policyInfo.userAgreementLink = null;
        policyInfo.retentionText = AppContext.getInstance().getString(R.string.policy_retention_text);
        policyInfo.appNameHolder = AppContext.getInstance().getString(R.string.policy_appname_holder);
        return policyInfo;
    }

    private static void showPrivacyPolicy(final FragmentActivity activity, final PermissionCallback callback){
        if(ActivityUtils.isActivityUnavailable(activity)){
            return;
        }
        // Once the agreement has been completed, the stored flag skips the dialog and goes
        // straight to the permission dialogs on every later call.
        boolean isShown = PrefUtil.getBoolean("key_policy_dialog_shown", false);
        if(isShown){
            requestPermissionInfos(activity, callback);
            return;
        }
        final PolicyInfo policyInfo = buildPolicyInfo();
        ConfigPair policyConfig = new ConfigPair();
        // first holds the main agreement text; second reuses the title and link texts but shows
        // the retention text as its body.
        PrivacyDialogInfo firstInfo = new PrivacyDialogInfo();
        firstInfo.title = policyInfo.title;
        firstInfo.text = policyInfo.text;
        firstInfo.replaceHolder = policyInfo.replaceHolder;
        firstInfo.privacyPolicyText = policyInfo.privacyPolicyText;
        firstInfo.userAgreementText = policyInfo.userAgreementText;
        final PrivacyDialogInfo secondInfo = new PrivacyDialogInfo();
        secondInfo.title = policyInfo.title;
        secondInfo.text = policyInfo.retentionText;
        secondInfo.replaceHolder = policyInfo.replaceHolder;
        secondInfo.privacyPolicyText = policyInfo.privacyPolicyText;
        secondInfo.userAgreementText = policyInfo.userAgreementText;
        policyConfig.first = firstInfo;
        policyConfig.second = secondInfo;
        policyConfig.flag = false;
        final String privacyPolicyLink = policyInfo.privacyPolicyLink;
        final String userAgreementLink = policyInfo.userAgreementLink;
        EPermission.showPrivacyAgreement(activity, policyConfig, new PrivacyActionListener() {
            @Override
            public void onPrivacyClick() {
                ErrorLogger.debug("onPrivacyPolicyClick");
                if(!ActivityUtils.isActivityUnavailable(activity)){
                    PrivacyProlicyActivity.openPrivacyStatement(activity, privacyPolicyLink);
                }
            }

            @Override
            public void onProtocolClick() {
                ErrorLogger.debug("onUserProtocolClick");
                if(!ActivityUtils.isActivityUnavailable(activity)){
                    PrivacyProlicyActivity.openLicenseAgreement(activity, userAgreementLink);
                }
            }

            @Override
            public void onDisagreed() {
                ErrorLogger.debug("onDisagreeClick");
                if(ActivityUtils.isActivityUnavailable(activity)){
                    return;
                }
                // Declining closes the activity. The callback is not called and the flag stays
                // unset, so the dialog is shown again next time.
                activity.finish();
            }

            // Only logged. Persisting the agreement and moving on happens in
            // onCompleted.
            @Override
            public void onAgreed() {
                ErrorLogger.debug("onAgreeClick");
            }

            @Override
            public void onCompleted() {
                ErrorLogger.debug("onPrivacyAndProtocolAgreed");
                // The flag is written before continuing, so the agreement is not asked again even
                // if the permission step returns early.
                PrefUtil.putBoolean("key_policy_dialog_shown", true);
                requestPermissionInfos(activity, callback);
            }
        });
    }

    /**
     * 权限申请
     */
    private static void requestPermissionInfos(final FragmentActivity activity, final PermissionCallback callback){
        if(ActivityUtils.isActivityUnavailable(activity)){
            return;
        }
        ArrayList<PermissionInfo> permissionList = buildPermissionInfos();
        // The array is sized to the whole list. Slots for null or unrecognised records are skipped
        // and stay null, and the library receives those nulls.
        final ConfigItem[] configItems = new ConfigItem[permissionList.size()];
        for(int i=0; i<permissionList.size(); i++){
            PermissionInfo info = permissionList.get(i);
            if(info == null){
                continue;
            }
            ConfigItem configItem = new ConfigItem();
            configItem.isLocked = info.isMustPermission();//必须权限
            DialogInfo retentionInfo = new DialogInfo();
            retentionInfo.title = replaceAppName(info.retentionTitle, info.appNameHolder);
            retentionInfo.text = replaceAppName(info.retentionSubTitle, info.appNameHolder);
            retentionInfo.content = replaceAppName(info.retentionContent, info.appNameHolder);
            // The name picks both the icon and the permission group. Any other name leaves the
            // slot empty through continue, after the retention texts were built but before they
            // are attached.
            if("STORAGE".equals(info.name)){
                retentionInfo.icon = activity.getResources().getDrawable(R.drawable.icon_permission_storage);
                configItem.values = storagePermissions;
            }else if("PHONESTATE".equals(info.name)){
                retentionInfo.icon = activity.getResources().getDrawable(R.drawable.icon_permission_phone);
                configItem.values = phonePermissions;
            }else{
                continue;
            }
            configItem.leftChild = retentionInfo;
            DialogInfo settingInfo = new DialogInfo();
            settingInfo.title = replaceAppName(info.settingTitle, info.appNameHolder);
            settingInfo.text = replaceAppName(info.settingSubTitle, info.appNameHolder);
            settingInfo.content = replaceAppName(info.settingContent, info.appNameHolder);
            configItem.rightChild = settingInfo;
            configItems[i] = configItem;
        }
        ErrorLogger.debug("EPermission_shouzhu", "checkAndRequestEntryPermission");
        EPermission.requestPermissions(activity, new ItemsChangeListener() {
            @Override
            public void onSelectionChanged(ConfigItem[] selectedItems, ConfigItem[] deniedItems, boolean isAllSelected) {
                ErrorLogger.debug("EPermission_shouzhu", "onRequestPermissionResult");
                // isAllSelected alone decides the result; the selected and denied arrays are not
                // inspected.
                if(isAllSelected){//所有权限全部同意
                    if(Build.VERSION.SDK_INT >= 23){
                        StatisticReporter.record("targetsdk_allpermissions_true");
                        ReportAdapter.uploadEventPermission();
                    }
                    if(callback != null){
                        callback.onPermissionsGranted(null);
                    }
                    // Storage is reported granted and location not granted, while device-ID access
                    // depends on NetworkUtil.isSdkVersion(28).
                    setSkyPermissions(!NetworkUtil.isSdkVersion(28), false, true);
                }else{
                    if(callback != null){
                        callback.onPermissionsDenied(null, null);
                    }
                }
            }
        }, configItems);
    }

    private static String replaceAppName(String source, String replaceHolder){
        // A null or empty source or holder returns the source unchanged.
        if(TextUtils.isEmpty(source) || TextUtils.isEmpty(replaceHolder)){
            return source;
        }
        String appName = AppContext.getInstance().getString(R.string.app_name_new_logo);
        // replaceAll treats the holder as a regular expression and the app name as a replacement
        // pattern, so characters such as a dot, a dollar sign or a backslash in them take on regex
        // meaning.
        return source.replaceAll(replaceHolder, appName);
    }

    /**
     * Pushes the granted state to SkyPermissionSettings; app-list access is set to true on every
     * call, whatever the arguments.
     */
    public static void setSkyPermissions(boolean hasPhonePermission, boolean hasLocationPermission, boolean hasStoragePermission){
        SkyPermissionSettings.setPermissionReadDeviceID(hasPhonePermission);
        SkyPermissionSettings.setPermissionLocation(hasLocationPermission);
        SkyPermissionSettings.setPermissionStorage(hasStoragePermission);
        SkyPermissionSettings.setPermissionAppList(true);
    }

}
