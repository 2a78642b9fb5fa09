package com.melrevik.data.model;

import com.melrevik.data.http.model.ListAppEntity;

import java.util.List;

/**
 * The refined ("must have") apps the server recommends to this device.
 */
public class RefinedOpResponse {

    public List<ListAppEntity> soft;
}
