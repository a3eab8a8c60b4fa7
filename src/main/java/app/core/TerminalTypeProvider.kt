/*
 * Returns a TLV entry whose value bytes are parsed once from a hex constant when the object loads.
 * Every call shares that array, and the metadata argument is ignored.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata

/**
 * Supplies the TLV entry for tag "9F35".
 */
object TerminalTypeProvider : TlvProvider {
    private const val TAG_VALUE = "34"

    @OptIn(ExperimentalStdlibApi::class)
    val tagData = TAG_VALUE.hexToByteArray()

    override fun getTlvEntry(paymentMethodMetadata: PaymentMethodMetadata): TlvProvider.TlvEntry {
        return TlvProvider.TlvEntry(
            tag = "9F35",
            value = tagData
        )
    }
}
