/*
 * Copies a wash-package entity's report and converts its app list with AppConverter2. A null
 * entity yields null.
 */
package com.rendador;

import com.melrevik.data.http.model.WashPackageEntity;
import com.melrevik.data.model.WashPackageModel;

public class WashPackageMapper {
    public WashPackageModel convertWashPackage(WashPackageEntity source) {
        WashPackageModel list = null;
        if (source != null) {
            list = new WashPackageModel();
            list.report = source.report;
            list.soft = new AppConverter2().convert(source.soft);
        }
        return list;
    }
}
