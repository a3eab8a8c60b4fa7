/*
 * Roles a user can hold within a plan; Reader is PlanUserEntity's default.
 */
package com.beltelix.app.wedevotebible.model

enum class PlanUserRole {
    Admin,
    Reader
}
