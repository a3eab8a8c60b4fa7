package app.core

/** The PayPal checkout's answer as a payment result (see PaymentCallback). */
object DonationResultMapper {
    /** The payment server answers 1 once the donation is paid; any other answer is a failed payment. */
    fun fromResponseCode(code: Int): Int = if (code == 1) 1 else 0

    /** The server refused the checkout: failed; it could not be reached or read: the progress failed. */
    fun fromException(e: Exception): Int = if (e is DisplayableException) 0 else -1
}
