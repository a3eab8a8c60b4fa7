/*
 * Picks a card brand. The user's choice is kept if it is Unknown or among the possible brands.
 * Otherwise the first merchant-preferred brand that is possible is used, and failing that,
 * Unknown.
 */
package app.core

import com.stripe.android.model.CardBrand

fun chooseBrand(
    userSelectedBrand: CardBrand?,
    possibleBrands: List<CardBrand>,
    merchantPreferredBrands: List<CardBrand>
): CardBrand {
    val selected =
        if (userSelectedBrand == CardBrand.Unknown || userSelectedBrand in possibleBrands) {
            userSelectedBrand
        } else {
            null
        }
    val defaultCardBrand =
        merchantPreferredBrands.firstOrNull { it in possibleBrands } ?: CardBrand.Unknown

    return selected ?: defaultCardBrand
}
