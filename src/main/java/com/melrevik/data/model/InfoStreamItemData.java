package com.melrevik.data.model;

import java.util.ArrayList;

/**
 * One raw entry of the info stream. An entry with {@code sUrl} is an app ad, otherwise it is a
 * news item.
 */
public class InfoStreamItemData {
    public String topic;
    public ArrayList<InfoStreamImageInfo> miniimg;

    // news fields
    public String infotype;
    public String url;
    public ArrayList<String> clickrep;
    public ArrayList<String> showrep;
    public int changeUa;

    // app ad fields
    public String softlogo;
    public String adDesc;
    public String btnDesc;
    public String softId;
    public String sUrl;
    public String packageName;
    public String sName;
    public int zsSoft;
    public int sourceFrom;
    public String adUrl;
    public String extraInfo;
    public int typeId;
    public int cateId;
    public String cateTitle;
    public String version;
    public int versionCode;
}
