package com.galdetix.goldcoin;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the gold-coin SDK's reward popup: shows the number of coins the caller got as a
 * short toast.
 */
public class GoldCoinHelper {

    private GoldCoinHelper() {
    }

    /** Shows a reward of {@code coins}. */
    public static void showGoldReward(Context context, int coins) {
        show(context, coins);
    }

    /** Shows a coin gain of {@code coins}. */
    public static void showGoldCoin(Context context, int coins) {
        show(context, coins);
    }

    private static void show(Context context, int coins) {
        if (context == null || coins <= 0) {
            return;
        }
        Toast.makeText(context, "+" + coins, Toast.LENGTH_SHORT).show();
    }
}
