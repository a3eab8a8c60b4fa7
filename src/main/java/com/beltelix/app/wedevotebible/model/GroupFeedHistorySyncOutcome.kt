/*
 * Enumerates four named results that a group feed history sync can return.
 */
package com.beltelix.app.wedevotebible.model

enum class GroupFeedHistorySyncOutcome {
    Synced,
    NotReady,
    Unavailable,
    Skipped,
}
