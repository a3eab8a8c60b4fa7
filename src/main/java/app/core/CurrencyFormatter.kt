package app.core

import java.text.DecimalFormat
import java.util.Locale

/** Donation amounts with what they come to in the local currency. */
object CurrencyFormatter {
    /** "20", or with a known [rate] to the local currency "20" followed by [label] formatted with the local value ("（约 CNY %.1f）"). */
    fun formatLocalCurrency(amount: Float, rate: Float?, label: String): String {
        val plain = DecimalFormat("0.##").format(amount)
        return if (rate == null || rate == 0f) plain else plain + String.format(Locale.US, label, amount * rate)
    }

    /** Runs [block]; a failure gives null. */
    suspend fun <T> runSafely(block: suspend () -> T): T? = try {
        block()
    } catch (e: Exception) {
        null
    }
}
