package com.melrevik.data.model;

import java.util.List;

/**
 * Server config of the common functions shown after a clean: the function entries and whether the
 * QQ and WeChat cleaners are shown ("no" hides them).
 */
public class CommonFunctionData {
    public List<FunctionInfo> funcList;
    public String qq_and_wechat_show;
}
