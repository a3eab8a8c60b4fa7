/*
 * Defines four states: Missing, Building, Ready and Invalid.
 */
package com.beltelix.app.wedevotebible.model

enum class BibleFtsState {
    Missing,
    Building,
    Ready,
    Invalid
}
