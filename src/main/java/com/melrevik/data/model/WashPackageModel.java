package com.melrevik.data.model;

import java.util.List;

/**
 * Apps found for a download address, with the report the server wants shown about it.
 */
public class WashPackageModel {
    public String report;
    public List<App> soft;
}
