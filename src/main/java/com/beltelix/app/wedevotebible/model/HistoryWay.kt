/*
 * Fixed set of two values, Jump then Read, in ordinal order.
 */
package com.beltelix.app.wedevotebible.model

enum class HistoryWay {
    Jump,
    Read,
}
