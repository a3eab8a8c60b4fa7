package com.beltelix.app.wedevotebible.user.donation.intl

import kotlinx.coroutines.CoroutineScope

/** Effect body that reports [flag] to [onValue] once launched. */
internal fun intlDonationRootEffect(
    onValue: (Boolean) -> Unit,
    flag: Boolean,
): suspend CoroutineScope.() -> Unit = {
    onValue(flag)
}
