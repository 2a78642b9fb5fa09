package com.melrevik.data.http.model;

/**
 * The server's auto-install solution for one phone model and system version.
 */
public class AutoInstallSolutionEntity
{
    public String osVersion;// 系统版本
    public String solution;// 安装方案
}
