/*
 * Fixed lookup tables for a storage cleaner: file-name extensions grouped by kind of file, and
 * folder paths in the QQ_-prefixed arrays grouped by what the folders hold (junk caches, photos,
 * short videos, received files, saved images). Every extension is written with its leading dot,
 * and every path begins with a slash so it can be appended to a storage root. The interface adds
 * only constants to BaseCleanConstants, and nothing here is computed beyond joining strings with
 * +.
 */
package com.rendador;

public interface CleanConstants extends BaseCleanConstants {
    String[] DOC_EXTENSIONS = {".doc", ".docx"};
    String[] EXCEL_EXTENSIONS = {".xls", ".xlsx"};
    String[] PPT_EXTENSIONS = {".ppt", ".pptx"};
    /**
     * Includes .gif, which BITMAP_EXTENSIONS leaves out.
     */
    String[] IMAGE_EXTENSIONS = {".gif", ".jpg", ".jpeg", ".bmp", ".png"};
    String[] AUDIO_EXTENSIONS = {".mp3"};
    String[] VIDEO_EXTENSIONS = {".avi", ".mov", ".mp4"};
    /**
     * Disk images (.iso) count as archives here alongside .rar, .zip and .7zip.
     */
    String[] ARCHIVE_EXTENSIONS = {".rar", ".zip", ".7zip", ".iso"};
    /**
     * Same entries as IMAGE_EXTENSIONS except .gif, in a different order.
     */
    String[] BITMAP_EXTENSIONS = { ".bmp", ".jpeg", ".jpg", ".png"};
    /**
     * Junk cache folders, each a path from a storage root; the list mixes top-level folders with
     * ones under /Android/data, so both locations of the same cache can appear.
     */
    String[] QQ_JUNK_PATHS = {
            "/tencent/MobileQQ/data",
            "/tencent/MobileQQ/diskcache",
            "/tencent/MobileQQ/qbiz/html5",
            "/tencent/QQfile_recv/.tbsReaderTemp",
            "/tencent/QQfile_recv/.thumbnails",
            "/tencent/QQfile_recv/.tmp",
            "/tencent/QQfile_recv/.trooptmp",
            "/.qmt",
            "/tencent/blob/mqq",
            "/Tencent/Midas/log",
            "/Qmap/RasterMap/Grid",
            "/tencent/MobileQQ/" + "/Tencent/MobileQQ/iar",
            "/tencent/MobileQQ/" + "/Tencent/MobileQQ/kata",
            "/tencent/MobileQQ/" + "/tencent/MobileQQ/card",
            "/tencent/MobileQQ/" + "/Tencent/MobileQQ/emoji",
            "/tencent/MobileQQ/" + "/Tencent/MobileQQ/thumb",
            "/tencent/MobileQQ/" + "/Tencent/MobileQQ/early",
            "/.AppCenterWebBuffer_QQ",
            "/tencent/MobileQQ/" + "/Tencent/MobileQQ/.gift",
            "/Tencent/tassistant/pic",
            "/Tencent/tassistant/log",
            "/Tencent/tassistant/cache",
            "/tencent/MobileQQ/.apollo",
            "/tencent/MobileQQ/appicon",
            "/tencent/MobileQQ/ar_model",
            "/tencent/MobileQQ/portrait",
            "/tencent/MobileQQ/.pendant",
            "/tencent/MobileQQ/DoutuRes",
            "/tencent/MobileQQ/photoplus",
            "/tencent/MobileQQ/status_ic",
            "/tencent/MobileQQ/RedPacket",
            "/tencent/MobileQQ/qqconnect",
            "/tencent/MobileQQ/voicechange",
            "/tencent/MobileQQ/profilecard",
            "/tencent/MobileQQ/WebViewCheck",
            "/tencent/MobileQQ/babyQIconRes",
            "/tencent/MobileQQ/msgpushnotify",
            "/QQSecureDownload/.CacheADImage",
            "/Tencent/qzone/.AppCenterImgCache",
            "/Tencent/tbs/com.tencent.mobileqq",
            "/tencent/MobileQQ/signaturetemplate",
            "/Tencent/wtlogin/com.tencent.mobileqq",
            "/Android/data/com.tencent.mobileqq/cache/file",
            "/Android/data/com.tencent.mobileqq/files/.info",
            "/Android/data/com.tencent.mobileqq/files/tbslog",
            "/Android/data/com.tencent.mobileqq/qzone/video_cache",
            "/Tencent/TMAssistantSDK/Download/com.tencent.mobileqq",
            "/Android/data/com.tencent.mobileqq/cache/tencent_sdk_download",
            "/tencent/MobileQQ/head",
            "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/head",
            "/Android/data/com.qzone",
            "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/diskcache",
            "/Android/data/com.tencent.mobileqq/qzone/zip_cache",
            "/Android/data/com.tencent.mobileqq/qzone/rapid_comment",
            "/Android/data/com.tencent.mobileqq/qzone/qzone_live_video_like_em_res"
    };

    /**
     * Photo folders in both top-level and /Android/data forms; the shortvideo/thumbs folders sit
     * here even though the broader shortvideo folders in QQ_SHORTVIDEO_PATHS contain them.
     */
    String[] QQ_PHOTO_PATHS = {
            "/tencent/MobileQQ/photo",
            "/tencent/MobileQQ/chatpic",
            "/tencent/MobileQQ/shortvideo/thumbs",
            "/Android/data/com.tencent.mobileqq/tencent/MobileQQ/shortvideo/thumbs",
            "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/chatpic"
    };

    /**
     * One photo and one video extension; .jpg also appears in IMAGE_EXTENSIONS and .mp4 in
     * VIDEO_EXTENSIONS.
     */
    String[] PHOTO_VIDEO_EXTENSIONS = {".jpg",".mp4"};

    /**
     * The trailing comma after the last entry adds no element, so this array holds three paths.
     */
    String[] QQ_SHORTVIDEO_PATHS = {
            "/tencent/MobileQQ/shortvideo",
            "/Android/data/com.tencent.mobileqq/tencent/MobileQQ/shortvideo",
            "/Android/data/com.tencent.mobileqq/cache/superplayer",
    };

    /**
     * Received-file folders, listed in both the top-level and the /Android/data location.
     */
    String[] QQ_RECV_PATHS = {
            "/tencent/QQfile_recv",
            "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"
    };

    /**
     * Voice extensions are kept apart from AUDIO_EXTENSIONS, which holds only .mp3; the two lists
     * share no entry.
     */
    String[] VOICE_EXTENSIONS = {".amr",".slk"};

    /**
     * A single-entry array, so code that loops over path arrays can treat it like the longer
     * lists.
     */
    String[] QQ_IMAGES_PATHS = {
            "/tencent/QQ_Images"
    };

}
