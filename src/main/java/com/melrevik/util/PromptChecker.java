/*
 * Decides whether to show a periodic prompt. It returns true only when prompting is not disabled,
 * the configured period has passed since the last prompt, Wi-Fi is connected and do-not-disturb is
 * off.
 */
package com.melrevik.util;

import com.melrevik.ui.dumpclean.DateUtils;
import com.melrevik.os.AppContext;
import com.rendador.NetworkChecker;

public class PromptChecker {

        public static boolean shouldPrompt;

        public static boolean shouldPrompt(){

            if (AdConfig.promptDisabled){
                return false;
            }
            boolean b = false;

            /** 提示周期检测 */
            long t = System.currentTimeMillis() - AppSettings2.getLastPromptTime(AppContext.getContext());
            // Converts days to milliseconds; for example, 3 days is 259200000. A period of 0 turns
            // the prompt off.
            long prompt_period = AppSettings2.getPromptPeriodDays(AppContext.getContext()) * 86400000L;
            boolean b1 = prompt_period != 0 && t > prompt_period;

            /** 免打扰模式检测 */
            int prompt_disturb = AppSettings2.getDisturbMode(AppContext.getContext());
            boolean b3 = prompt_disturb != 0
                    && AppSettings2.isDisturbChecked(AppContext.getContext())
                    && AppSettings2.isDisturbEnabled(AppContext.getContext())
                    && DateUtils.isTimeUp(prompt_disturb, AppSettings2.getDisturbSetTime(AppContext.getContext()));
            // An expired do-not-disturb window is switched off here, before the check below reads
            // it, so the prompt can show in the same call.
            if (b3) {
                AppSettings2.setDisturbChecked(AppContext.getContext(), false);
                AppSettings2.setDisturbEnabled(AppContext.getContext(), false);
            }

            if (b1 && NetworkChecker.isWifiConnected(AppContext.getContext())
                    && !AppSettings2.isDisturbEnabled(AppContext.getContext())){
                b = true;
            }
            return b;
        }

}
