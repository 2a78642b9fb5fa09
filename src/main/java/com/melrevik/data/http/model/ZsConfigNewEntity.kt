/*
 * Configuration payload that bundles switch settings, the XQ block, common tools, update settings
 * and bottom-tab layout for callers to read separately.
 */
package com.melrevik.data.http.model

import com.google.gson.annotations.SerializedName
import com.melrevik.data.model.ActItem
import com.melrevik.data.model.CommonTool

data class ZsConfigNewEntity(
        @SerializedName("switch_list")
        var switchList: SwitchNewEntity?,
        @SerializedName("xqlm_conf")
        var xqlmConf: XQConfigEntity?,
        var serverTime: Int,
        @SerializedName("commontools_list")
        var commontoolsList: List<CommonTool>?,
        @SerializedName("commontools_display")
        var commontoolsDisplay: Int,
        var selfUpgrade: SelfUpgradeConfig?,
        var appUpdate: AppsUpdateConfig?,
        var bottomThirdTabConfig: ActItem?,
        var bottomTabOrder: List<String>?
)
