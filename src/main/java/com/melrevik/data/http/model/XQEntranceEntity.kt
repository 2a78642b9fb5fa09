/*
 * Describes one entrance item from XQConfigEntity.entrance_list; values only, with four non-null
 * Int fields.
 */
package com.melrevik.data.http.model

data class XQEntranceEntity(
        var type: Int,
        var title: String?,
        var content: List<String>?,
        var icon: String?,
        var actIcon: String?,
        var activityId: Int,
        var xqlmUserState: Int,
        var xqlmPage: Int //第几页
)
