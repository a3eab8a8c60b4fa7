package com.beltelix.app.wedevotebible.user.Donate

import com.ralterix.lib.tools.singleton.SPSingleton

/** The donor's card the donation pages keep on this device (StripePaymentUtil); dropped on sign-out. */
object Cache {
    fun clear() = listOf("SavedCardLast4", "SavedCardBrand", "SavedPaymentMethodId").forEach { SPSingleton.getInstance().remove(it) }
}
