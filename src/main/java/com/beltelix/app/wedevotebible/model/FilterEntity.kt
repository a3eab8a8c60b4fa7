package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

/**
 * 筛选条件模型
 *
 * [filterType] 筛选类型
 * [filterValue] 筛选值
 *
 * 与 [FilterModel] 的区别：
 * - 此为可序列化模型
 * - 可变属性，支持直接修改
 */
@Serializable
data class FilterEntity(
    /** 筛选类型 */
    var filterType: String = "",
    /** 筛选值 */
    var filterValue: String = ""
)
