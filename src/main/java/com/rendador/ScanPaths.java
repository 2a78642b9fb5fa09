package com.rendador;

/**
 * Folders and file suffixes the cleaning scans look at besides the ones they are given. Folders
 * are relative to {@link StorageConfig#basePath} and start with a separator; suffixes are lower
 * case, as {@link ScanTask2#matchesSuffix} expects.
 */
public class ScanPaths {

    /**
     * WeChat's media folders, scanned for {@link #weChatSuffixes}.
     */
    public static String[] weChatDirs = {"/tencent/MicroMsg/WeiXin", "/tencent/MicroMsg/Download"};

    /**
     * Media files WeChat keeps.
     */
    public static String[] weChatSuffixes = {".jpg", ".jpeg", ".png", ".gif", ".mp4"};

    /**
     * Folder of the files saved from WeChat chats, scanned for {@link #weChatExportSuffixes}.
     */
    public static String[] weChatExportDirs = {"/tencent/MicroMsg/WeiXin"};

    /**
     * Files saved from WeChat chats.
     */
    public static String[] weChatExportSuffixes = {".jpg", ".jpeg", ".png", ".gif", ".mp4"};

    /**
     * Further picture folders whose files are all counted as images, whatever their suffix.
     */
    public static String[] extraDirs = {"/DCIM/Screenshots", "/Pictures/Screenshots"};
}
