/*
 * Each account kind pairs a numeric code with parameter and auth-target names.
 */
package com.beltelix.app.wedevotebible.model

enum class AccountType(val value: Int, val parameterName: String, val authTargetType: String) {
    Mobile(1, "mobile", "mobile"),
    Email(2, "email", "email")
}
