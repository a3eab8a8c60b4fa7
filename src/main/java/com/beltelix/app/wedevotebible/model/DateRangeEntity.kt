/*
 * Groups months under one year; defaults give year 0 and no months.
 */
package com.beltelix.app.wedevotebible.model

data class DateRangeEntity  constructor(
    val year:Int=0,
    val monthList:List<Int> = emptyList()
)
