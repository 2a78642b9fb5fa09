package com.melrevik.ui.xingqiu.model;

/**
 * The user's planet account in the task center: coins earned today, coins that can be withdrawn,
 * their value in yuan, whether the user is new and whether the account is frozen.
 */
public class AccountInfo {
    public String goldToday;
    public String goldWithdraw;
    public String yuanTotal;
    /** 1 for a new user. */
    public int isNew;
    public int freeze;
}
