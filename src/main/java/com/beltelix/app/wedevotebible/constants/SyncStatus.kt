package com.beltelix.app.wedevotebible.constants

/**
 * Sync completion flag: Unfinished is stored as 0 and Finished as 1.
 */
enum class SyncStatus(val value: Long) {
	Unfinished(0),
	Finished(1)
}
