package app.core

import android.graphics.drawable.Drawable
import com.stripe.android.paymentsheet.model.PaymentSelection

/**
 * Loads the icon `Drawable` for a [PaymentSelection].
 */
internal interface PaymentSelectionIconLoader {
    /**
     * Returns null when no drawable is provided for the selection.
     */
    suspend fun loadDrawable(selection: PaymentSelection): Drawable?
}
