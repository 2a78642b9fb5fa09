/*
 * Decides whether a targeted push message may be shown on this device by running it through a
 * chain of independent checks. matchesPush calls one private matcher for each condition the push
 * carries (a positive silent or game flag, or a non-null area, resolution, package, OS, version,
 * channel or network block) and rejects on the first failure. Each matcher first lets exempt
 * pushes through, then reads device state such as preferences, location, resources, installed
 * apps, OS and channel info. The silent-user check reads the timestamp that recordActiveUser
 * stores, and the game-user check sends the installed package list to a server and waits for its
 * answer.
 */
package com.rendador;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrevik.R;
import com.melrevik.data.http.model.SoftIdEntity;
import com.melrevik.data.model.InstalledApp;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.ListBean;
import com.melrevik.library.http.bean.ListResponse;
import com.melrevik.library.http.exception.ConvertException;
import com.melrevik.os.AppContext;
import com.melrevik.os.datacenter.DataCenter;
import com.melrevik.os.push.medium.AccuratePush;
import com.melrevik.util.NetworkUtil;

import java.io.IOException;
import java.util.Collection;

/**
 * 功能描述：精准Push过滤器, 它根据已安装的应用列表等信息对Push消息进行过滤
 */
public class AccuratePushFilter {

    /**
     * 判断当前用户的消息与推送的过滤条件比较，如果满足条件，则返回true，否则返回false
     * <p/>
     * 过滤项列表：
     * <p/>
     * 1. 静默用户、游戏用户<br>
     * 2. 区域<br>
     * 3. 当前系统是否满足条件，包括：操作系统、版本号、分辨率<br>
     * 4. 本地已安装的包名<br>
     * 5. 所在的渠道<br>
     * 6. 当前使用的网络<br>
     *
     * @param push 推送信息
     * @return true代表消息与设备环境匹配成功，从而可以推送；否则代表不匹配，消息不能推送
     */
    public static boolean matchesPush(AccuratePush push) {
        // A null push counts as a match rather than a rejection.
        if (push == null) {
            return true;
        }

        // Conditions are checked in a fixed order, and the first one that fails ends the call with
        // false; a push whose condition fields are all null or zero passes. Because the game-user
        // check sits last, its server request is made only after every other check has passed.
        if (push.silentUser > 0
                && !matchesSilentUser(push)) {
            // 静默用户不匹配
            return false;
        }
        if (push.area != null
                && !matchesArea(push)) {
            // 区域不匹配
            return false;
        }
        if (push.resolution != null
                && !matchesResolution(push)) {
            // 分辨率不匹配
            return false;
        }
        if (push.locPackageName != null
                && !matchesLocPackage(push)) {
            // 本地安装包名不匹配
            return false;
        }
        if (push.androidOs != null
                && !matchesAndroidOs(push)) {
            // Android系统不匹配
            return false;
        }
        if (push.zsVersion != null
                && !matchesZsVersion(push)) {
            // 版本号不匹配
            return false;
        }
        if (push.channel != null
                && !matchesChannel(push)) {
            // 渠道不匹配
            return false;
        }
        if (push.networkType != null
                && !matchesNetworkType(push)) {
            // 网络类型不匹配
            return false;
        }
        if (push.gameUser > 0
                && !matchesGameUser(push)) {
            // 游戏用户不匹配
            return false;
        }

        return true;
    }

    /**
     * 记录当前用户的活跃时间
     */
    public static void recordActiveUser() {
        // Stores the current wall-clock time in milliseconds under the key that matchesSilentUser
        // reads. Until this has run once, a non-exempt push with positive silentUser and silentDay
        // fails the silent-user check.
        AppContext.getPreferences().edit().putLong("com.melrevik.key.activeUser", System.currentTimeMillis()).apply();
    }

    /**
     * 静默用户匹配：1-不活跃用户，超过silentDay天未活跃的用户；2-活跃用户，silentDay天内活跃过的用户。
     *
     * @param push push
     * @return 静默用户匹配是否成功
     */
    private static boolean matchesSilentUser(AccuratePush push) {
        // 豁免的push直接判定为通过
        if (CommentValidator.isExempt(push)) {
            // Every private matcher starts with this exemption check, so an exempt push passes
            // each condition regardless of device state.
            return true;
        }

        // 有静默时间时才过滤，没有记录上次活跃时间则不通过
        if (push.silentDay > 0) {
            // -1 is the default returned when recordActiveUser has never written the key.
            long activeTime = AppContext.getPreferences().getLong("com.melrevik.key.activeUser", -1);
            if (activeTime == -1) {
                // 没有记录上次活跃的时间，不通过
                return false;
            }

            // 毫秒数
            long silentMillis = push.silentDay * 24 * 60 * 60 * 1000L;
            // Example: silentDay 3 gives 3 * 86,400,000 = 259,200,000 ms. With silentUser 1 the
            // push passes only if the last activity is at least that old, and with 2 only if it is
            // at most that old. Any other silentUser value falls through and passes.
            if (push.silentUser == 1) {
                // 不活跃用户则看上次活跃，与当前时间是否大于一定的时间差
                return System.currentTimeMillis() - activeTime >= silentMillis;
            } else if (push.silentUser == 2) {
                // 活跃用户则看上次活跃，与当前时间是否小于一定的时间差
                return System.currentTimeMillis() - activeTime <= silentMillis;
            }
        }

        // 通过
        return true;
    }

    /**
     * 区域匹配：0-包含；1-不包含。
     *
     * @param push push
     */
    private static boolean matchesArea(AccuratePush push) {
        // 豁免的push直接判定为通过
        if (CommentValidator.isExempt(push)) {
            return true;
        }

        // 比较push的区域列表和当前用户的区域信息，如果有处于区域列表中，则是可以发送的用户
        if (push.area.value != null) {
            // The region is compared with type-1 entries and the city with type-2 entries; both
            // are read once before the loop.
            String king = LocationInfo.getRegion();
            String channel = LocationInfo.getCity();

            // 0-包含
            if (push.area.operate == 0) {
                // Include mode: the first entry matching the device's region or city passes. A
                // null entry or one of an unknown type also passes at once, and only a list with
                // no hit at all rejects.
                for (AccuratePush.AreaBean.AreaValueBean area : push.area.value) {
                    // 类型1，且当前用户区域与push的区域一致，则允许发送
                    if (area != null && 1 == area.type) {
                        if (king.equals(area.name)) {
                            return true;
                        }
                    }
                    // 类型2，且当前用户区域与push的区域一致，则允许发送
                    else if (area != null && 2 == area.type) {
                        if (channel.equals(area.name)) {
                            return true;
                        }
                    }
                    // 有错误值，那么返回发送
                    else {
                        return true;
                    }
                }

                return false;
            }
            // 1-不包含
            else if (push.area.operate == 1) {
                // Exclude mode: a matching region or city rejects, a null or unknown-type entry
                // passes at once, and reaching the end of the list falls through to the final
                // pass.
                for (AccuratePush.AreaBean.AreaValueBean area : push.area.value) {
                    // 类型1，且当前用户区域与push的区域一致，则不允许发送
                    if (area != null && 1 == area.type) {
                        if (king.equals(area.name)) {
                            return false;
                        }
                    }
                    // 类型2，且当前用户区域与push的区域一致，则不允许发送
                    else if (area != null && 2 == area.type) {
                        if (channel.equals(area.name)) {
                            return false;
                        }
                    }
                    // 有错误值，那么返回发送
                    else {
                        return true;
                    }
                }
            }
        }

        // 通过校验
        return true;
    }

    /**
     * 分辨率匹配：0-包含；1-不包含。
     *
     * @param push push
     */
    private static boolean matchesResolution(AccuratePush push) {
        // 豁免的push直接判定为通过
        if (CommentValidator.isExempt(push)) {
            return true;
        }

        // 比较push的分辨率列表和当前用户的手机分辨率，如果处于分辨率列表中，则是可以发送的用户
        AccuratePush.StringValueBean newResolution = push.resolution;
        // A null or empty list, or an operate value other than 0 or 1, leaves the push passing.
        if (newResolution.value != null && newResolution.value.size() > 0) {
            // 包含
            if (newResolution.operate == 0) {
                // The device's density label comes from the R.string.dpi resource, which Android
                // resolves for the current configuration, and a list entry must equal it exactly.
                String dps = AppContext.getContext().getString(R.string.dpi);
                return newResolution.value.contains(dps);
            }
            // 不包含
            else if (newResolution.operate == 1) {
                String dps = AppContext.getContext().getString(R.string.dpi);
                return !newResolution.value.contains(dps);
            }
        }

        // 最终通过校验，返回发送
        return true;
    }

    /**
     * 判断本地安装包是否满足安装包名的push过滤条件。
     * <p/>
     * 包含：value中至少有一个安装时，才允许显示消息
     * 不包含：value中全部不安装时，才允许显示消息
     *
     * @param push push
     */
    private static boolean matchesLocPackage(AccuratePush push) {
        // 豁免的push直接判定为通过
        if (CommentValidator.isExempt(push)) {
            return true;
        }

        // 比较push的安装包列表，若包含在本地包名中，则可以发送
        AccuratePush.StringValueBean newPackage = push.locPackageName;
        // A null or empty list passes. Include mode passes when any listed package is installed
        // and fails when none is. Exclude mode fails on the first installed package and otherwise
        // falls through to pass.
        if (newPackage.value != null && newPackage.value.size() > 0) {
            // 包含
            if (newPackage.operate == 0) {
                for (String pkgName : newPackage.value) {
                    // 有一个包已安装，那么通过校验，允许消息发送
                    if (DataCenter.getInstance(AppContext.getContext()).isInstalled(pkgName)) {
                        return true;
                    }
                }
                return false;
            }
            // 不包含
            else if (newPackage.operate == 1) {
                for (String pkgName : newPackage.value) {
                    // 有一个包已安装，那么不通过校验，不允许消息发送
                    if (DataCenter.getInstance(AppContext.getContext()).isInstalled(pkgName)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Android操作系统匹配。
     *
     * @param push push
     */
    private static boolean matchesAndroidOs(AccuratePush push) {
        // 豁免的push直接判定为通过
        if (CommentValidator.isExempt(push)) {
            return true;
        }

        // 比较push的android系统列表，若当前系统处于指定的push操作系统中，则可以发送
        AccuratePush.IntValueBean newOs = push.androidOs;
        // Operate codes 0 (include) and 1 (exclude) test the OS version code against every entry.
        // Codes 2 (greater), 3 (less), 4 (greater-or-equal) and 5 (less-or-equal) compare it with
        // the first entry only, and any other code passes. Example: operate 4 with list [21]
        // passes a device at 23 and rejects one at 19.
        if (newOs.value != null && newOs.value.size() > 0) {
            // 包含
            if (newOs.operate == 0) {
                for (Integer version : newOs.value) {
                    if (version == OsInfo.getOsVersionCode()) {
                        return true;
                    }
                }
                // In include mode, a list with no equal entry rejects the push.
                return false;
            }
            // 不包含
            else if (newOs.operate == 1) {
                for (Integer version : newOs.value) {
                    if (version == OsInfo.getOsVersionCode()) {
                        return false;
                    }
                }
                return true;
            }
            // 小于
            else if (newOs.operate == 3) {
                int version = newOs.value.get(0);
                return OsInfo.getOsVersionCode() < version;
            }
            // 小于等于
            else if (newOs.operate == 5) {
                int version = newOs.value.get(0);
                return OsInfo.getOsVersionCode() <= version;
            }
            // 大于
            else if (newOs.operate == 2) {
                int version = newOs.value.get(0);
                return OsInfo.getOsVersionCode() > version;
            }
            // 大于等于
            else if (newOs.operate == 4) {
                int version = newOs.value.get(0);
                return OsInfo.getOsVersionCode() >= version;
            }
        }

        // 通过检验，允许信息发送
        return true;
    }

    /**
     * 应用版本号匹配。
     *
     * @param push push
     */
    private static boolean matchesZsVersion(AccuratePush push) {
        // 豁免的push直接判定为通过
        if (CommentValidator.isExempt(push)) {
            return true;
        }

        // 比较push的app版本号是否处于列表中，若在列表中，则当前用户可以接收消息
        AccuratePush.IntValueBean newVersion = push.zsVersion;
        if (newVersion.value != null && newVersion.value.size() > 0) {
            // The app version compared against the push is this fixed value rather than one read
            // at runtime.
            int versionCode = 134;

            // 包含
            if (newVersion.operate == 0) {
                // Uses the same operate codes as matchesAndroidOs, and each Integer entry is
                // unboxed for a numeric comparison against the int. Example: operate 3 with [200]
                // passes because 134 < 200, while operate 2 with [200] rejects.
                for (Integer value : newVersion.value) {
                    if (value == versionCode) {
                        return true;
                    }
                }
                return false;
            }
            // 不包含
            else if (newVersion.operate == 1) {
                for (Integer value : newVersion.value) {
                    if (value == versionCode) {
                        return false;
                    }
                }
                return true;
            }
            // 小于
            else if (newVersion.operate == 3) {
                int value = newVersion.value.get(0);
                return versionCode < value;
            }
            // 小于等于
            else if (newVersion.operate == 5) {
                int value = newVersion.value.get(0);
                return versionCode <= value;
            }
            // 大于
            else if (newVersion.operate == 2) {
                int value = newVersion.value.get(0);
                return versionCode > value;
            }
            // 大于等于
            else if (newVersion.operate == 4) {
                int value = newVersion.value.get(0);
                return versionCode >= value;
            }
        }

        return true;
    }

    /**
     * 渠道匹配：0-包含；1-不包含。
     *
     * @param push push
     */
    private static boolean matchesChannel(AccuratePush push) {
        // 豁免的push直接判定为通过
        if (CommentValidator.isExempt(push)) {
            return true;
        }

        // 获取渠道信息
        AccuratePush.StringValueBean newChannel = push.channel;
        // NetworkUtil.getChannel() must equal a list entry exactly. Null or empty lists and other
        // operate codes pass.
        if (newChannel.value != null && newChannel.value.size() > 0) {
            // 0-包含
            if (newChannel.operate == 0) {
                return newChannel.value.contains(NetworkUtil.getChannel());
            }
            // 1-不包含
            else if (newChannel.operate == 1) {
                return !newChannel.value.contains(NetworkUtil.getChannel());
            }
        }
        return true;
    }

    /**
     * 网络类型匹配：0-包含；1-不包含。
     *
     * @param push push
     */
    private static boolean matchesNetworkType(AccuratePush push) {
        // 豁免的push直接判定为通过
        if (CommentValidator.isExempt(push)) {
            return true;
        }

        // 比较当前网络类型和push的网络类型是否一致，一致则可以接受
        AccuratePush.StringValueBean newNetworkType = push.networkType;
        // A null or empty list, or an operate value other than 0 or 1, passes. Matching is exact
        // against NetworkUtil.getNetworkType().
        if (newNetworkType.value != null && newNetworkType.value.size() > 0) {
            // 包含
            if (newNetworkType.operate == 0) {
                return newNetworkType.value.contains(NetworkUtil.getNetworkType());
            }
            // 不包含
            else if (newNetworkType.operate == 1) {
                return !newNetworkType.value.contains(NetworkUtil.getNetworkType());
            }
        }

        return true;
    }

    /**
     * 游戏用户：1-是；2-不是。
     *
     * @param push 消息
     */
    private static boolean matchesGameUser(AccuratePush push) {
        // 豁免的push直接判定为通过
        if (CommentValidator.isExempt(push)) {
            return true;
        }

        // 是游戏用户
        if (push.gameUser == 1) {
            // Sends the installed package list with the category "game" and waits on execute(). A
            // successful response with a non-empty list means the server found at least one
            // installed game, so gameUser 1 passes.
            Call2<ListResponse<SoftIdEntity>> call = ApiClient.getInstance().
                    getSoftList(toInstalledAppsJson(AppContext.getContext()), "game");
            try {
                ListResponse<SoftIdEntity> response = call.execute();
                if (ServiceProxy.isSuccess(response)) {
                    ListBean<SoftIdEntity> listBean = response.getData();
                    // 当前用户安装了游戏应用，那么是游戏用户，则通过，允许消息发送
                    if (listBean != null && listBean.getList() != null && !listBean.getList().isEmpty()) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (IOException | ConvertException e) {
                // An I/O or conversion failure falls through to the final return true, as does an
                // unsuccessful response, so in this method a missing server answer never rejects
                // the push.
                e.printStackTrace();
            }
        }
        // 不是游戏用户
        else if (push.gameUser == 2) {
            // Mirrors the case above with the result inverted: a non-empty game list rejects,
            // while an empty or missing list passes.
            Call2<ListResponse<SoftIdEntity>> call = ApiClient.getInstance().
                    getSoftList(toInstalledAppsJson(AppContext.getContext()), "game");
            try {
                ListResponse<SoftIdEntity> response = call.execute();
                if (ServiceProxy.isSuccess(response)) {
                    ListBean<SoftIdEntity> listBean = response.getData();
                    // 当前用户没有安装游戏应用，那么是普通用户，则通过，允许消息发送
                    if (listBean != null && listBean.getList() != null && !listBean.getList().isEmpty()) {
                        // 当前用户是游戏用户，那么不通过，不允许发送消息
                        return false;
                    } else {
                        return true;
                    }
                }
            } catch (IOException | ConvertException e) {
                e.printStackTrace();
            }
        }

        // 除此之外，通过验证，允许发送消息
        return true;
    }

    /**
     * Convert the installed apps to JsonArray string.
     *
     * @param context Context
     * @return JsonArray string
     */
    private static String toInstalledAppsJson(Context context) {
        // Takes every installed app known to DataCenter and serialises only its package name.
        return toJsonArray(DataCenter.getInstance(context).getInstalledApps().values());
    }

    /**
     * Convert Collection<InstalledApp> to JsonArray string.
     *
     * @param apps the installed apps
     * @return JsonArray string
     */
    private static String toJsonArray(Collection<InstalledApp> apps) {
        // With no apps, the request receives an empty string rather than an empty JSON array.
        if (apps == null || apps.isEmpty()) {
            return "";
        }

        // Each app becomes an object with a single pn field, for example two apps give
        // [{"pn":"a.b"},{"pn":"c.d"}].
        JsonArray jsonArray = new JsonArray();
        for (InstalledApp app : apps) {
            JsonObject jsonApp = new JsonObject();
            jsonApp.addProperty("pn", app.packageName);
            jsonArray.add(jsonApp);
        }

        return jsonArray.toString();
    }

}
