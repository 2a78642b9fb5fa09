/*
 * Decides whether the back red packet is shown and whether an automatic jump may happen. It
 * combines the red packet switch, the account state and the red packet config from AppSettings2
 * with a channel flag and a jump counter kept through PrefUtil. canAutoJump joins these checks,
 * and the image and URL getters return empty strings rather than null.
 */
package com.rendador;

import android.text.TextUtils;

import com.melrevik.data.http.model.XQHBConfigEntity;
import com.melrevik.os.AppContext;
import com.melrevik.ui.account.model.Account;
import com.melrevik.util.AppSettings2;
import com.melrevik.util.PrefUtil;

public class XqDefaults {

    /**
     * Returns false when the switch is off or the account is logged in with a phone. Otherwise it
     * is true only if the interval is positive, more than that many days have passed since the
     * last time, and backImg is set. Example: an interval of 3 gives 259,200,000 ms, so a last
     * time four days ago passes and two days ago fails; an interval of 0 or less always fails.
     */
    public static boolean shouldShowBackRedPacket() {
        boolean switchState = AppSettings2.isXqRedPacketEnabled();
        if(!switchState){
            return false;
        }
        //未登录或者登录了没有手机号
        if(Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext()) &&
                Account.getExistedInstance().hasPhone(AppContext.getContext())){
            return false;
        }
        int dayTime = AppSettings2.getXqRedPacketIntervalDays();
        long actionTime = System.currentTimeMillis()  - AppSettings2.getXqRedPacketLastTime();
        if(dayTime > 0 && actionTime > dayTime * 24 * 60*60*1000L){
            XQHBConfigEntity configEntity = AppSettings2.getXqHbConfig();
            if (configEntity != null && !TextUtils.isEmpty(configEntity.backImg)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Uses the same switch and account gates as shouldShowBackRedPacket but has no interval check,
     * so it can be true while that method is false.
     */
    public static boolean hasBackImage(){
        boolean switchState = AppSettings2.isXqRedPacketEnabled();
        if(!switchState){
            return false;
        }
        //未登录或者登录了没有手机号
        if(Account.getExistedInstance().isLocalAccountLogin(AppContext.getContext()) &&
                Account.getExistedInstance().hasPhone(AppContext.getContext())){
            return false;
        }
        XQHBConfigEntity configEntity = AppSettings2.getXqHbConfig();
        if (configEntity != null && !TextUtils.isEmpty(configEntity.backImg)) {
            return true;
        }
        return false;
    }
    public static String getBackImg(){
        XQHBConfigEntity configEntity = AppSettings2.getXqHbConfig();
        if (configEntity == null) {
            return "";
        }
        return TextUtils.isEmpty(configEntity.backImg) ? "" : configEntity.backImg;
    }

    public static String getLoginImg(){
        XQHBConfigEntity configEntity = AppSettings2.getXqHbConfig();
        if (configEntity == null) {
            return "";
        }
        return TextUtils.isEmpty(configEntity.loginImg) ? "" : configEntity.loginImg;
    }

    public static String getJumpUrl(){
        XQHBConfigEntity configEntity = AppSettings2.getXqHbConfig();
        if (configEntity == null) {
            return "";
        }
        return TextUtils.isEmpty(configEntity.jumpUrl) ? "" : configEntity.jumpUrl;
    }

    public static AppTag buildFailEvent() {
        AppTag appTag = new AppTag();
        appTag.label = "showXQRedPacketFail";
        return appTag;
    }

    public static void setFromXqChannel(boolean fromXqChannel){
        PrefUtil.put("key_from_xqlm_channel",fromXqChannel);
    }

    public static boolean isFromXqChannel(){
        return PrefUtil.get("key_from_xqlm_channel",false);
    }

    public static void setAutoJumpMaxNum(int autoJumpMaxNum){
        PrefUtil.put("key_auto_jump_xqtab_max_num",autoJumpMaxNum);
    }

    public static void incrementAutoJumpNum(){
        int num = PrefUtil.get("key_auto_jump_xqtab_num",0);
        num ++;
        PrefUtil.put("key_auto_jump_xqtab_num",num);
    }

    /**
     * With the default maximum of 3 and a counter starting at 0, three incrementAutoJumpNum calls
     * reach the limit.
     */
    private static boolean reachedAutoJumpLimit(){
        int autoJumpMaxNum = PrefUtil.get("key_auto_jump_xqtab_max_num",3);
        int autoJumpNum = PrefUtil.get("key_auto_jump_xqtab_num",0);
        return autoJumpNum >= autoJumpMaxNum;
    }

    public static boolean canAutoJump(){
        // The && chain stops at the first false, so the channel flag and the counter are read only
        // after shouldShowBackRedPacket passes.
        return shouldShowBackRedPacket() && isFromXqChannel() && !reachedAutoJumpLimit();
    }

    public static boolean fromXqChannel = false;


    /**
     * stateCode is a static int that starts at 0, so this stays false until some code assigns -1.
     */
    public static boolean isStateUnset(){
        return stateCode == -1;
    }

    public static int stateCode;
}
