package com.melrevik.ui.infostream.model;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Ads returned by the Kuyu ad network. Each ad is kept as the JSON object it came as and handed
 * on to a KuyuAdModel.
 */
public class KuyuAdResponse {
    public List<JsonObject> adList;
}
