/*
 * Fetches the donor's subscriptions from the donation business layer, leaving out incomplete ones.
 */
package com.beltelix.app.wedevotebible.user.donation.intl

import com.beltelix.app.wedevotebible.model.DonationSubscriptionEntity

internal suspend fun IntlDonationViewModel.LoadManageSubscriptions(): List<DonationSubscriptionEntity> =
    donationBl.getSubscriptions(includeIncomplete = false)
