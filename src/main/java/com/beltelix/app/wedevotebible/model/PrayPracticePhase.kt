/*
 * Names three practice phases; ordinals follow declaration order, from NotStarted to Ended.
 */
package com.beltelix.app.wedevotebible.model

enum class PrayPracticePhase {
    NotStarted,
    Ongoing,
    Ended,
}
