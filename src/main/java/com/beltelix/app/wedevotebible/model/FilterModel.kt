package com.beltelix.app.wedevotebible.model

/**
 * 筛选条件模型
 *
 * [filterType] 筛选类型
 * [filterValue] 筛选值
 */
class FilterModel {
    /**
     * Mutable, non-serializable counterpart of FilterEntity; both fields default to empty strings.
     */
    var filterType: String = ""
    var filterValue: String = ""
}
