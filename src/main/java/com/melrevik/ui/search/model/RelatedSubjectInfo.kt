package com.melrevik.ui.search.model

import com.melrevik.data.model.App

/**
 * 相关专题
 */
data class RelatedSubjectInfo(
        var subjectName: String?,//专题名称
        var softList: List<App>?)
