package com.melrevik.data.http.model;

import java.util.List;

/**
 * App found for a download address, with the report the server wants shown about it.
 */
public class WashPackageEntity {
    public String report;
    public List<ListAppEntity> soft;
}
