package com.melrevik.data.http.model;

/**
 * The fields every app entity from the server carries: identity, package, download address,
 * version and size. AbsListAppEntity2, ListAppEntity and DetailAppEntity build on it; the JSON
 * names are the field names.
 */
public class AbsListAppEntity implements java.io.Serializable
{
    public int     sid;// 软件 id
    public String  title;// 软件名称
    public String  packageName;// 包名
    public String  icon;// 图标
    public String  url;// 下载地址
    public String  version;// 版本名
    public int     versionCode;// 版本号
    public long    fileSize;// 大小(字节)
    public String  fileLength;// 大小(显示)
    public String  totalDown;// 下载次数
    public int     typeId;// 17 软件, 18 游戏
    public String  cateId;// 分类 id
    public String  cateName;// 分类名称
    public String  oneword;// 一句话介绍
    public String  mark;// 评分
    public String  sysIng;// 支持的系统
    public int     minSDK;
    public String  certMd5;// 签名 md5
    public String  imgInfo;// 截图
    public String  smallimgInfo;// 截图缩略图
    public int     isRecom;
    public int     zsSoft;
}
