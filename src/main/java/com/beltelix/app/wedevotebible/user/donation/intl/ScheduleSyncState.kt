package com.beltelix.app.wedevotebible.user.donation.intl

import kotlinx.coroutines.delay

/**
 * A non-immediate sync waits 500 ms before running.
 */
internal suspend fun IntlDonationViewModel.ScheduleSyncState(immediate: Boolean) {
    // non-immediate syncs wait briefly first
    if (!immediate) delay(500L)
    performSync()
}
