/*
 * Holds a change's data type, a count and an optional text payload.
 */
package com.beltelix.app.wedevotebible.entity

import com.beltelix.app.wedevotebible.constants.DataType

class DataChangeEntity(
    val dataType : DataType,
    val count: Long,
    val data: String? = null,
)
