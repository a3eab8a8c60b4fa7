/*
 * Three overview kinds, made serializable so they can travel inside serialized objects.
 */
package com.beltelix.app.wedevotebible.model

import java.io.Serializable

enum class UserOverviewType : Serializable {
    Complete,
    MaxComboComplete,
    ExpiredComplete
}
