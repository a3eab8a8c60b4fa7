/*
 * Statuses a download event can carry, from progress through completion, pause, cancellation or
 * failure.
 */
package com.beltelix.app.wedevotebible.model

enum class NativeDownloadEventStatus {
    Progress,
    Completed,
    Paused,
    Cancelled,
    Failed
}
