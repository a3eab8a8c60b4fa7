/*
 * Two audience choices, each paired with a lowercase string value.
 */
package com.beltelix.app.wedevotebible.model

enum class PrayAudience(val value: String) {
    Group("group"),
    Private("private")
}
