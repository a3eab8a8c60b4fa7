package app.core

import java.util.Locale

/** Sizes as the settings show them ("0 B", "512 B", "1.5 KB", "12.3 MB", "1.02 GB"); donation amounts with their currency. */
object FileSizeFormatter {
    @JvmStatic
    fun format(bytes: Long): String {
        if (bytes < 1024) return "${maxOf(bytes, 0L)} B"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = bytes / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        val pattern = if (value >= 100) "%.0f %s" else if (value >= 10) "%.1f %s" else "%.2f %s"
        return String.format(Locale.US, pattern, value, units[unit])
    }

    /** A play time of [millis] ms as m:ss (formatTime). */
    @JvmStatic
    fun formatMillis(millis: Int): String = formatTime(millis / 1000)

    /** The symbol an amount in [currency] is written with ("$", "HK$", "€"); the code itself when it has none. */
    @JvmStatic
    fun formatCurrencyPrefix(currency: String, amount: Float): String =
        try {
            java.util.Currency.getInstance(currency.uppercase(Locale.ROOT)).getSymbol(Locale.US)
        } catch (e: IllegalArgumentException) {
            currency
        }

    /** An amount with its currency: "$20", "$20.5". */
    @JvmStatic
    fun formatAmount(currency: String, amount: Float): String =
        formatCurrencyPrefix(currency, amount) + java.text.DecimalFormat("0.##", java.text.DecimalFormatSymbols(Locale.US)).format(amount)
}
