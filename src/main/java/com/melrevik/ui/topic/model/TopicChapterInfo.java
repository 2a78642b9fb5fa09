/*
 * Plain holder for one topic chapter: its title, its text, an image URL and the apps listed under
 * it.
 */
package com.melrevik.ui.topic.model;

import com.melrevik.data.model.App;

import java.util.List;

public class TopicChapterInfo {
    public String title;
    public String words;
    public String img_url;
    public List<App> softList;
}
