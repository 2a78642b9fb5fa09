/*
 * Keeps login records that cooperating apps share, as encoded files in a hidden ".System" folder
 * on external storage, one file per package, named by a hash of that package name. saveAccount
 * stores the current app's login in preferences and writes its file. loadAccounts first runs
 * refreshConfig to delete files of uninstalled packages, then readAccountFiles reads the file of
 * each configured package, then filterAccounts checks versions, drops records without a pass id,
 * removes duplicates and sorts. The package list comes from the "unionLoginConfig" preference when
 * it is set, and otherwise from the built-in lists below.
 */
package com.rendador;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UnionAccountStore {
    /**
     * Fallback package list, used when no "unionLoginConfig" string is stored; refreshConfig
     * always falls back to this list.
     */
    public static List<UnionConfig.AppEntry> defaultApps = new ArrayList<>();

    /**
     * Used in place of defaultApps only by isAppAllowed and buildConfigMap, and only when the
     * calling package is "com.leyugame". It has no entry for "com.leyugame" itself, so under this
     * list a record saved by that package is never allowed.
     */
    public static List<UnionConfig.AppEntry> leyuGameApps = new ArrayList<>();

    static {
        defaultApps.add(new UnionConfig.AppEntry("", "com.melrevik", "", 86));
        defaultApps.add(new UnionConfig.AppEntry("", "com.browser2345", "", 132));
        defaultApps.add(new UnionConfig.AppEntry("", "com.startinghandak", "", 120));
        defaultApps.add(new UnionConfig.AppEntry("", "com.tianqi2345", "", 76));
        defaultApps.add(new UnionConfig.AppEntry("", "com.calendar2345", "", 22));
        defaultApps.add(new UnionConfig.AppEntry("", "com.leyugame", "", 0));
        defaultApps.add(new UnionConfig.AppEntry("", "com.planet.light2345", "", 0));
    }

    static {
        leyuGameApps.add(new UnionConfig.AppEntry("", "com.melrevik", "", 89));
        leyuGameApps.add(new UnionConfig.AppEntry("", "com.browser2345", "", 134));
        leyuGameApps.add(new UnionConfig.AppEntry("", "com.startinghandak", "", 121));
        leyuGameApps.add(new UnionConfig.AppEntry("", "com.tianqi2345", "", 77));
        leyuGameApps.add(new UnionConfig.AppEntry("", "com.calendar2345", "", 24));
        leyuGameApps.add(new UnionConfig.AppEntry("", "com.planet.light2345", "", 6));
    }

    /**
     * Returns null when context or accounts is null. Otherwise returns a new sorted list of
     * allowed records that have a pass id. Collections.sort below needs UnionAccount to be
     * Comparable.
     */
    private static List<UnionAccount> filterAccounts(Context context, List<UnionAccount> accounts, boolean removeDuplicated) {
        if (context == null) {
            return null;
        }
        if (accounts == null) {
            return null;
        }
        String appId = DeviceInfo2.getPackageName(context);
        List<UnionAccount> records = new ArrayList<>();
        for (UnionAccount record : accounts) {
            // 本地保存的登陆信息，已经是不兼容的情况，移除
            if (!isAppAllowed(context, appId, record)) {
                continue;
            }
            // Installation is checked with the context held by UnionSettings, not with the context
            // passed in.
            if (!DeviceInfo2.isPackageInstalled(UnionSettings.getInstance().getContext(), record.getPackageName())) {
                deleteAccountFile(record.getPackageName());
            }
            if (TextUtils.isEmpty(record.getPassId())) {
                continue;
            }
            // The first kept record is added without a duplicate check.
            if (records.size() == 0) {
                records.add(record);
                continue;
            }
            boolean add = true;
            Iterator<UnionAccount> iterator = records.iterator();
            // When removeDuplicated is false this loop never runs, so every record that reaches
            // this point is kept. When it is true, records match on phone key, which saveAccount
            // fills with the real pass id.
            while (removeDuplicated && iterator.hasNext()) {
                UnionAccount value = iterator.next();
                if ((value != null) && TextUtils.equals(record.getPhoneKey(), value.getPhoneKey())) {
                    // 相同账号，只保留优先级高的app
                    if (record.getPriority() > value.getPriority()) {
                        iterator.remove();
                        break;
                    }
                    add = false;
                }
            }
            if (add) {
                records.add(record);
            }
        }
        Collections.sort(records);
        return records;
    }

    /**
     * 读取登陆缓存
     */
    public static List<UnionAccount> loadAccounts(Context context, boolean removeDuplicated) {
        if (context == null) {
            return null;
        }
        // Runs first so that records of packages that are no longer installed are deleted before
        // the files are read.
        refreshConfig(context);
        List<UnionAccount> accounts = readAccountFiles(context);
        return filterAccounts(context, accounts, removeDuplicated);
    }

    /**
     * 读取可用的联合登陆信息，更新配置并移除失效信息
     */
    public static void refreshConfig(Context context) {
        String config = LoginPrefs.getString(context, "unionLoginConfig");
        List<UnionConfig.AppEntry> apps;
        // 此处取不到配置时候，读取的是本地默认配置
        if (TextUtils.isEmpty(config)) {
            apps = defaultApps;
        } else {
            UnionConfig unionConfig = UnionConfig.parse(config);
            // If a stored config fails to parse, apps is null and no file is deleted.
            apps = unionConfig != null ? unionConfig.getApps() : null;
        }
        if (apps != null) {
            for (UnionConfig.AppEntry app : apps) {
                String packageName = app.getPackageName();
                if (!TextUtils.isEmpty(packageName)) {
                    // 剔除已卸载 app 中的登陆记录
                    if (!DeviceInfo2.isPackageInstalled(context, packageName)) {
                        deleteAccountFile(packageName);
                    }
                }
            }
        }
    }

    /**
     * 保存关于联合登陆的自有属性值，并写到缓存
     */
    public static void saveAccount(Context context, String phone, String passId, String cookie) {
        if (context == null) {
            return;
        }
        // 保存一份联合登录流程的第三方手机号码
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(passId)) {
            return;
        }
        if (TextUtils.isEmpty(cookie)) {
            return;
        }
        // 保存联合登陆的passid
        if (!TextUtils.isEmpty(passId)) {
            LoginPrefs.putString(context, "usercenter_union_passid", passId);
        }
        // 保存联合登陆的手机号
        if (!TextUtils.isEmpty(phone)) {
            LoginPrefs.putString(context, "usercenter_union_phone", phone);
        }
        // 保存联合登陆的cookie
        if (!TextUtils.isEmpty(cookie)) {
            LoginPrefs.putString(context, "usercenter_union_cookie", cookie);
        }

        // The three preferences are already written at this point. Only the file step needs
        // external storage and a package name.
        if (!StorageUtil.isStorageAvailable()) {
            return;
        }
        String appId = DeviceInfo2.getPackageName(context);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        UnionAccount record = new UnionAccount();
        // Masks the middle four digits of any run of eleven digits: "12345678901" becomes
        // "123****8901". A phone number without such a run is kept unchanged.
        phone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");

        // 保存打码后的手机号码
        record.setPhone(phone);
        // 保存当前配置的 appId
        record.setPackageName(appId);
        // 混淆手机等信息
        record.setPassId(UnionAccount.encodePhone(phone));
        record.setCookie(UnionAccount.encodeCookie(cookie));
        record.setAppId(LoginConfig.appId);
        record.setPhoneKey(passId);
        record.setVersionCode(DeviceInfo2.getVersionCode(context));

        // 加密并转成字符串
        String json = UnionAccount.toJson(record);
        // The whole JSON record is encoded as one string. An empty result stops the save before
        // any file is touched.
        String encode = CookieCodec.encode(json);
        if (TextUtils.isEmpty(encode)) {
            return;
        }
        String destFileStr;
        try {
            // The same hash is used by deleteAccountFile and readAccountFiles, so each package
            // maps to exactly one file and a new save replaces the old one.
            destFileStr = toFileName(appId);
        } catch (Exception e) {
            e.printStackTrace();
            destFileStr = null;
        }
        if (!TextUtils.isEmpty(destFileStr)) {
            // Creates the shared folder when missing; mkdirs failure is not checked, so
            // createNewFile below fails and the exception is only printed.
            File f = new File(Environment.getExternalStorageDirectory(), ".System");
            if (!f.exists()) {
                f.mkdirs();
            }

            File destFile = new File(Environment.getExternalStorageDirectory(), ".System" + File.separator + destFileStr);
            if (destFile.exists()) {
                destFile.delete();
            }
            FileWriter destFileWriter = null;
            try {
                destFile.createNewFile();
                destFileWriter = new FileWriter(destFile);
                destFileWriter.write(encode);
            } catch (Exception e) {
                // Write failures are printed and swallowed; the caller gets no signal.
                e.printStackTrace();
            } finally {
                if (destFileWriter != null) {
                    try {
                        destFileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 清除相关暂存文件
     */
    public static boolean clearAccount(Context context, String phoneNum) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        LoginPrefs.remove(context, "usercenter_union_phone");
        LoginPrefs.remove(context, "usercenter_union_passid");
        LoginPrefs.remove(context, "usercenter_union_cookie");
        return deleteAccountFile(DeviceInfo2.getPackageName(context));
    }

    /**
     * 再次校验 外部存储副本信息和配置获取到的 appId 是否兼容登录
     */
    public static boolean isAppAllowed(Context context, String appId, UnionAccount record) {
        if (context == null) {
            return false;
        }
        if (appId == null) {
            return false;
        }
        if (record == null) {
            return false;
        }
        String recordAppId = record.getPackageName();
        int versionCode = record.getVersionCode();
        if (TextUtils.isEmpty(recordAppId)) {
            return false;
        }
        List<UnionConfig.AppEntry> apps;
        String config = LoginPrefs.getString(context, "unionLoginConfig");
        if (!TextUtils.isEmpty(config)) {
            UnionConfig unionConfig = UnionConfig.parse(config);
            // If a stored config fails to parse, apps is null and every record is rejected.
            apps = unionConfig != null ? unionConfig.getApps() : null;
        } else {
            if (appId.equals("com.leyugame"))
                apps = leyuGameApps;
            else
                apps = defaultApps;
        }
        if (apps != null) {
            for (UnionConfig.AppEntry app : apps) {
                if (TextUtils.equals(app.getPackageName(), recordAppId)) {
                    if (versionCode >= app.getMinVersion()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 剔除对应account的本地存储文件
     */
    public static boolean deleteAccountFile(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        if (StorageUtil.isStorageAvailable()) {
            String destFileStr = toFileName(packageName);
            if (!TextUtils.isEmpty(destFileStr)) {
                // 合作的app
                try {
                    File destFile = new File(Environment.getExternalStorageDirectory(), ".System" + File.separator + destFileStr);
                    if (destFile.exists()) {
                        return destFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns "" for an empty name and null when hashing throws; every caller treats both as "no
     * file".
     */
    private static String toFileName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        String destFileStr = null;
        try {
            destFileStr = SignUtils.hash(packageName);
        } catch (Exception ex) {
            destFileStr = null;
        }
        return destFileStr;
    }

    /**
     * Maps each listed package name to its tag; a package listed twice keeps its last tag. Returns
     * an empty map for a null context, an unparsable config or an empty list. readAccountFiles
     * uses only the keys.
     */
    private static HashMap<String, String> buildConfigMap(Context context) {
        HashMap<String, String> relates = new HashMap<>();
        if (context == null) {
            return relates;
        }
        List<UnionConfig.AppEntry> apps;
        String config = LoginPrefs.getString(context, "unionLoginConfig");
        if (!TextUtils.isEmpty(config)) {
            UnionConfig unionConfig = UnionConfig.parse(config);
            apps = unionConfig != null ? unionConfig.getApps() : null;
        } else {
            if (context.getPackageName().equals("com.leyugame"))
                apps = leyuGameApps;
            else
                apps = defaultApps;
        }
        if (apps == null || apps.isEmpty()) {
            return relates;
        }

        for (UnionConfig.AppEntry app : apps) {
            String packageName = app.getPackageName();
            String tag = app.getTag();
            relates.put(packageName, tag);
        }
        return relates;
    }

    /**
     * 读取联合登陆副本信息
     */
    private static List<UnionAccount> readAccountFiles(Context context) {
        List<UnionAccount> accounts = new ArrayList<>();

        if (!StorageUtil.isStorageAvailable()) {
            return accounts;
        }

        File f = new File(Environment.getExternalStorageDirectory(), ".System");
        if (!f.exists()) {
            f.mkdirs();
        }

        // app白名单读取
        HashMap<String, String> relates = buildConfigMap(context);
        if (relates != null) {
            Set<String> packages = relates.keySet();
            FileReader fileReader = null;
            for (String packageName : packages) {
                try {
                    String destFileStr = toFileName(packageName);
                    if (!TextUtils.isEmpty(destFileStr)) {
                        // 合作的app
                        File destFile = new File(Environment.getExternalStorageDirectory(), ".System" + File.separator + destFileStr);
                        if (destFile.exists()) {
                            fileReader = new FileReader(destFile);
                            BufferedReader reader = new BufferedReader(fileReader);
                            StringBuilder builder = new StringBuilder();
                            String newLine;
                            while ((newLine = reader.readLine()) != null) {
                                // Lines are joined without separators, so the encoded text must
                                // not depend on line breaks.
                                builder.append(newLine);
                            }
                            newLine = builder.toString();
                            // 解密
                            newLine = CookieCodec.decode(newLine);
                            if (!TextUtils.isEmpty(newLine)) {
                                UnionAccount account = UnionAccount.fromJson(newLine);
                                // A record is kept only when the package it names is installed,
                                // which may differ from the package whose file it was read from.
                                if ((account != null) && DeviceInfo2.isPackageInstalled(context, account.getPackageName())) {
                                    accounts.add(account);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fileReader != null) {
                        try {
                            fileReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return accounts;
    }

}
