/*
 * Outcomes of asking to start a download: started, busy, or failed.
 */
package com.beltelix.app.wedevotebible.model

enum class NativeDownloadStartResult {
    Started,
    Busy,
    Failed
}
