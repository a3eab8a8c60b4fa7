/*
 * Tells whether a today row or section holds reading or prayer.
 */
package com.beltelix.app.wedevotebible.model

enum class TodayPracticeKind {
    Reading,
    Prayer
}
