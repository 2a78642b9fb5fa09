/*
 * Holds one block of XQ settings, carried as xqlmConf inside ZsConfigNewEntity; it only stores
 * values and has no logic.
 */
package com.melrevik.data.http.model

import com.melrevik.ui.xingqiu.model.ManagementXQEntry
import com.melrevik.ui.xingqiu.model.TabConfig

data class XQConfigEntity(
        var hb_conf: XQHBConfigEntity?,
        var entrance_list: List<XQEntranceEntity>?,
        var task_guide: String?,
        var settlementRule: UseZsCoinRuleEntity?,
        var guide_tip: String?,
        var softTaskBarrageConf: BarrageInfoEntity?,
        var tabConfig: TabConfig?,
        var taskPageGuide: XQLoginConfigEntity?,
        var inviteIntensify: InviteIntensify?,
        var isXqChannel: Boolean?,
        var enterCasherTabNum: Int,
        var managementXQEntry: ManagementXQEntry?
)
