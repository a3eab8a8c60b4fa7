/*
 * Reports a change count for one DataType, optionally with string data or a failure.
 */
package com.beltelix.app.wedevotebible.model

import com.beltelix.app.wedevotebible.constants.DataType

class DataChangeEntity(
    val dataType: DataType,
    val count: Long,
    val data: String? = null,
    val throwable: Throwable? = null //如果有错误，则传递错误
)
