/*
 * Serializable two-value outcome of an approval: approved or rejected.
 */
package com.beltelix.app.wedevotebible.model

import java.io.Serializable

enum class PlanApproveResult : Serializable {
    Approved,
    Rejected
}
