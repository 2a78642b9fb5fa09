package com.melrevik.data.http.model;

/**
 * Server rule for settling task coins, the settlementRule object of the XQ config. It is only
 * stored as it arrives; the app reads none of its fields.
 */
public class UseZsCoinRuleEntity {
}
