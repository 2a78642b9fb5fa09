/*
 * Turns an auto-install solution entity into InstallSchemeResponseData, copying its OS version and
 * solution into an InstallScheme. It also stores the object's own JSON in the data field.
 */
package com.rendador;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.melrevik.data.http.model.AutoInstallSolutionEntity;
import com.melrevik.os.accessibility.autoinstall.model.InstallScheme;
import com.melrevik.os.accessibility.autoinstall.model.InstallSchemeResponseData;

public class AutoInstallSchemeMapper {

    public @NonNull InstallSchemeResponseData convertInstallScheme(@NonNull AutoInstallSolutionEntity entity) {
        InstallSchemeResponseData responseData = new InstallSchemeResponseData();
        // For a null entity, list stays unset and only the JSON snapshot is filled in.
        if (entity != null) {
            InstallScheme schemeInfo = new InstallScheme();
            schemeInfo.osVersion = entity.osVersion;
            schemeInfo.solution = entity.solution;
            responseData.list = schemeInfo;
        }
        // The JSON is taken while data is still unset, so the string describes list but not data
        // itself.
        responseData.data = new Gson().toJson(responseData);
        return responseData;
    }
}
