/*
 * Sort order, Asc or Desc, that Java serialization can write.
 */
package com.beltelix.app.wedevotebible.model

import java.io.Serializable

/**
 * Java serializes enums by constant name, so renaming a constant breaks stored values.
 */
enum class ReportOrderType: Serializable {
    Asc,
    Desc
}
