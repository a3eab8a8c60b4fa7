/*
 * Passes each selected card brand to the view-action handler as the value that f.i builds from it.
 */
package app.core

import com.stripe.android.model.CardBrand

internal class CardBrandListener(
    private val viewActionHandler: (com.stripe.android.customersheet.f) -> Unit
) : CardBrandCallback {
    override fun onCardBrandSelected(brand: CardBrand) {
        viewActionHandler(com.stripe.android.customersheet.f.i(brand))
    }
}
