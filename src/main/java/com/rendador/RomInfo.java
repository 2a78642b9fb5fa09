/*
 * Reads facts about the device and the app. The ROM name and version come from Android system
 * properties; the app's label, version code, version name and package name come from the package
 * manager. The ROM values sit in a static map that loadRomInfo fills when its key is missing,
 * choosing a branch by device brand and trimming the version property to start at its first digit.
 * The app getters return null, or 0 for the version code, when the Application, package name or
 * package manager is missing or the lookup throws.
 */
package com.rendador;

import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galdetix.gamezonesdk.GameZoneSdk;
import com.galdetix.gamezonesdk.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;

public class RomInfo {

    /**
     * Cache shared by getRomName and getRomVersion and written only by loadRomInfo.
     */
    private static final HashMap<String, String> props = new HashMap<>();

    /**
     * Brands are tested in a fixed order and the first match wins. Each isBrand call reads the
     * brand property again, and a device matching no brand falls to the final else. An exception
     * is printed and may leave the map unfilled, so the next getter call loads again.
     */
    private static void loadRomInfo() {
        try {
            if (isBrand("vivo")) {
                props.put("", "Funtouch OS");
                // Each branch passes its own brand-specific property to extractVersion.
                props.put("",extractVersion(getSystemProperty("ro.vivo.os.build.display.id")));
            }else if(isBrand("oppo")){
                props.put("", "Color OS");
                props.put("",extractVersion(getSystemProperty("ro.build.version.opporom")));
            }else if(isBrand("")){
                props.put("", "EMUI");
                props.put("", extractVersion(getSystemProperty("ro.build.version.emui")));
            }else if(isBrand("honor")){
                props.put("", "EMUI");
                props.put("", extractVersion(getSystemProperty("ro.build.version.emui")));
            }else if(isBrand("")){
                props.put("", "");
                props.put("", extractVersion(getSystemProperty("ro.build.version.incremental")));
            }else if(isBrand("gionee")){
                props.put("", "Amigo");
                props.put("", extractVersion(getSystemProperty("ro.build.display.id")));
            }else if(isBrand("")){
                props.put("", "Flyme OS");
                props.put("", extractVersion(getSystemProperty("ro.build.display.id")));
            }else if(isBrand("koobee")){
                props.put("", "Dido");
                props.put("", extractVersion(getSystemProperty("ro.product.system.version")));
            }else if(isBrand("lephone")){
                props.put("", "");
                props.put("", extractVersion(getSystemProperty("ro.build.uiversion")));
            }else if(isBrand("letv")){
                props.put("", "");
                props.put("", extractVersion(getSystemProperty("ro.letv.release.version")));
            }else if(isBrand("coolpad")){
                // This branch stores fixed values and reads no property.
                props.put("", "CoolUI");
                props.put("", "");
            }else{
                props.put("", "");
                props.put("", "");
            }


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Case-insensitive match against ro.product.brand, so a brand of "OPPO" matches "oppo". A null
     * or empty property never matches.
     */
    private static boolean isBrand(String brand) {
        String brandName = getSystemProperty("ro.product.brand");
        return !TextUtils.isEmpty(brandName)
                && brandName.equalsIgnoreCase(brand);
    }


    /**
     * android.os.SystemProperties is not public SDK API, so it is reached by reflection; get is
     * static, so invoke takes null as its target. Any reflection failure returns null, which makes
     * isBrand false and extractVersion return "".
     */
    private static String getSystemProperty(String propName) {
        String line;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class);
            line = (String) getMethod.invoke(null, propName);
        } catch (Exception e) {
            e.printStackTrace();
            line = null;
        }
        return line;
    }


    /**
     * Returns the part starting at the first digit, or the whole string if it has no digit.
     */
    private static String extractVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        // start stays 0 when no digit is found, so the whole string comes back; for example
        // "abc2.1" gives "2.1" and "abc" gives "abc".
        int start = 0;
        try {
            for (int pos = 0; pos < version.length(); pos++) {
                if (Character.isDigit(version.charAt(pos))) {
                    start = pos;
                    break;
                }
            }
            return version.substring(start, version.length());
        } catch (Exception e) {
            return "";
        }
    }




    public static String getAppName() {
        Application application = GameZoneSdk.getApplication();
        if (application == null) {
            return null;
        }
        String packageName = application.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager packageManager = application.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        String applicationName;
        try {
            // Looks up the ApplicationInfo for this package and turns its label into a String; any
            // failure is logged and gives null.
            applicationName = String.valueOf(packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)));
        } catch (Throwable e) {
            Logger.debugMessages("GameZone.GAME", "get app name error");
            applicationName = null;
        }
        return applicationName;
    }

    public static int getVersionCode() {
        Application application = GameZoneSdk.getApplication();
        if (application == null) {
            return 0;
        }
        String packageName = application.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        PackageManager packageManager = application.getPackageManager();
        if (packageManager == null) {
            return 0;
        }
        int versionCode;
        try {
            // Any failure, such as the package not being found, is logged and gives 0, the same
            // value as the early returns.
            versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (Throwable e) {
            Logger.debugMessages("GameZone.GAME", "get app version code error");
            versionCode = 0;
        }
        return versionCode;
    }

    public static String getVersionName(){
        Application application = GameZoneSdk.getApplication();
        if (application == null) {
            return null;
        }
        String packageName = application.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager packageManager = application.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        String versionName;
        try {
            versionName= packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (Throwable e) {
            Logger.debugMessages("GameZone.GAME", "get app version code error");
            versionName = null;
        }
        return versionName;
    }

    /**
     * Null only when there is no Application.
     */
    public static String getPackageName(){
        Application application = GameZoneSdk.getApplication();
        if (application == null) {
            return null;
        }
        return application.getPackageName();
    }

    /**
     * Loads when the cache key is missing, so a load that threw before storing anything runs again
     * on the next call.
     */
    public static String getRomName() {
        if (!props.containsKey("")) {
            loadRomInfo();
        }
        return props.get("");
    }

    public static String getRomVersion() {
        if (!props.containsKey("")) {
            loadRomInfo();
        }
        return props.get("");
    }
}
