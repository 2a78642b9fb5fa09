/*
 * Copies a clean-library entity's url and md5 into an update record. Only a flag of exactly 1
 * marks it as needing an update, and a null entity yields null.
 */
package com.rendador;

import com.melrevik.data.http.model.CleanRubbishLibraryEntity;

public class CleanLibraryMapper {

    public DbUpdateHolder.DbUpdateInfo convertCleanLibrary(CleanRubbishLibraryEntity entity) {
        DbUpdateHolder.DbUpdateInfo cleanInfo = null;
        if (entity != null) {
            DbUpdateHolder holder = new DbUpdateHolder();
            // DbUpdateInfo is an inner class, so a DbUpdateHolder instance must exist to construct
            // it.
            cleanInfo = holder.new DbUpdateInfo();
            cleanInfo.url = entity.url;
            cleanInfo.md5 = entity.md5;
            cleanInfo.needUpdate = entity.flag == 1;
        }
        return cleanInfo;
    }
}
