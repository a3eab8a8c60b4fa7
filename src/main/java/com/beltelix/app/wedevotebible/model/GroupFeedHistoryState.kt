/*
 * Enumerates five named states that a group feed history can be in.
 */
package com.beltelix.app.wedevotebible.model

enum class GroupFeedHistoryState {
    NotReady,
    NotStarted,
    Partial,
    Complete,
    Unavailable,
}
