package com.melrevik.ui.search.entity

import android.support.annotation.Keep

/**
 * 相关专题
 */
data class RelatedSubjectInfoEntity(
    @field:Keep var subjectName: String?,//专题名称
    @field:Keep var softList: List<SearchAppEntity>?
)
