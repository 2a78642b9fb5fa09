/*
 * Plain data holder pairing a banner image with a nested gift target.
 */
package com.melrevik.ui.account.model;

public class GameGiftBanner {
    public String img;
    public TargetGame target;

    public static class TargetGame {
        public String giftId;
        public int softId;
    }

}
