/*
 * Fixed set of four values; declaration order sets each ordinal.
 */
package com.beltelix.app.wedevotebible.model

enum class HistoryResource {
    Bible,
    Cbol,
    Bdag,
    Dictionary,
}
