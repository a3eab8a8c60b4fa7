/*
 * Fetches up to GIFT_RECORD_LIMIT gift records from the donation business layer for the manage
 * page.
 */
package com.beltelix.app.wedevotebible.user.donation.intl

import com.beltelix.app.wedevotebible.model.DonationGiftRecordEntity

internal suspend fun IntlDonationViewModel.LoadManageGiftRecords(): List<DonationGiftRecordEntity> = donationBl.listGiftRecords(IntlDonationViewModel.GIFT_RECORD_LIMIT)
