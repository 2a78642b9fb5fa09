/*
 * Plain Serializable holder of public string fields for policy text, titles, links and
 * placeholders, with no logic.
 */
package com.melrevik.targetsdk;

import java.io.Serializable;

public class PolicyInfo implements Serializable{
    public String text;
    public String title;
    public String appNameHolder;
    public String retentionText;
    public String privacyPolicyLink;
    public String userAgreementLink;
    public String privacyPolicyText;
    public String userAgreementText;
    public String replaceHolder;
}
