package com.melrevik.ui.infostream.model;

import com.google.gson.JsonObject;

/**
 * Info stream ad filled from the Kuyu ad network.
 */
public class KuyuAdModel extends ThirdAdModel {
    /** The loaded ad, as the network sent it. */
    public JsonObject mEntity;
}
