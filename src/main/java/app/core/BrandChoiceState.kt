/*
 * Holds the card brand choice state: either Idle, or Eligible with the preferred CardBrands and an
 * optional initial brand.
 */
package app.core

import com.stripe.android.model.CardBrand

sealed interface BrandChoiceState {
    object Idle : BrandChoiceState
    data class Eligible(
        val preferredBrands: List<CardBrand>,
        val initialBrand: CardBrand?,
    ) : BrandChoiceState
}
