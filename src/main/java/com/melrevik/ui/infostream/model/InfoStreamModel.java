package com.melrevik.ui.infostream.model;

import java.io.Serializable;
import java.util.List;

/**
 * One news item of the info stream. Field names are the feed's JSON keys.
 */
public class InfoStreamModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String group_id;
    public String item_id;
    public String title;
    public String source;
    public String article_url;
    /** Time the item became hot, in seconds; used to page the stream. */
    public long behot_time;
    /** Non-zero when the item is an ad of the feed itself. */
    public long ad_id;
    public boolean has_video;
    public ImageInfo middle_image;
    public List<ImageInfo> image_list;
    public List<ImageInfo> large_image_list;
    /** Reasons the user may pick when dismissing the item. */
    public List<FilterWord> filter_words;

    /** Set locally once the user opened the item. */
    public boolean hasRead;

    /**
     * @return 1 for one big picture, 2 for three pictures, 3 for one picture on the right, 0 for
     * text only.
     */
    public int getImageMode() {
        if (large_image_list != null && !large_image_list.isEmpty()) {
            return 1;
        }
        if (image_list != null && image_list.size() >= 3) {
            return 2;
        }
        if (middle_image != null) {
            return 3;
        }
        return 0;
    }

    /**
     * One picture of an item.
     */
    public static class ImageInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String url;
    }

    /**
     * One dismiss reason.
     */
    public static class FilterWord implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        public String name;
        public boolean is_selected;
    }
}
