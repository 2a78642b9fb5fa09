package com.rendador;

/**
 * A task topic as the task data source hands it on; filled from a TopicEntity by
 * UserEntityDataMapper: size is the topic id, flags the soft id, name the title, url the topic
 * type, versionCode the template, kind the show type, md5 the icon, packageName the middle image,
 * offset the image type and title the end time.
 */
public class UpgradeAppInfo {
    public int size;
    public int flags;
    public String name;
    public String url;
    public int versionCode;
    public int kind;
    public String md5;
    public String packageName;
    public int offset;
    public String title;
}
