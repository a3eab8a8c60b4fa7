/*
 * Turns throwables into user-facing strings and formats cent amounts as US dollar text.
 * getUserMessage prefers a localized Stripe message found anywhere in the cause chain; otherwise
 * it classifies the first ApiException, or the error itself, through getErrorMessage. Both money
 * formatters share one NumberFormat, so each call resets its fraction digits before formatting.
 */
package app.core

import android.content.res.Configuration
import com.beltelix.app.wedevotebible.base.APP
import java.text.NumberFormat
import java.util.Locale

object ErrorMessageFormatter {

    private val numberFormat = NumberFormat.getNumberInstance(Locale.US)

    // region Error messages

    fun getErrorMessage(error: Throwable?): String {
        // A wrapped error becomes the resume-failed template around its cause's message, recursing
        // through nested wrappers.
        if (error is WrappedError) {
            return String.format(Strings.messageDonationUpdateResumeFailed, getErrorMessage(error.cause))
        }
        // A null error is treated as Generic.
        val kind = error?.let { DonationUtils.classifyError(it) } ?: ManageLoadError.Generic
        return when (kind) {
            ManageLoadError.AuthRequired -> getAuthRequiredMessage()
            ManageLoadError.Network -> getNetworkMessage()
            ManageLoadError.DuplicateMonthlyGift -> Strings.messageDonationErrorDuplicateGift
            ManageLoadError.Generic -> Strings.messageDonationErrorGeneric
        }
    }

    fun getAuthRequiredMessage(): String = Strings.messageSessionExpired

    fun getNetworkMessage(): String = Strings.planBadInternetPlaceholder

    fun getUserMessage(error: Throwable?): String {
        // Walks the error, its cause, that cause's cause and so on, keeping the first
        // StripeException found.
        val stripeError = generateSequence(error) { it.cause }
            .filterIsInstance<StripeException>()
            .map { it.getStripeError() }
            .firstOrNull()

        return if (stripeError == null) {
            val nonStripeError = generateSequence(error) { it.cause }
                .filter { it is ApiException }
                .firstOrNull()
            // With no ApiException in the chain, the original error is classified instead.
            getErrorMessage(nonStripeError ?: error)
        } else {
            val context = APP.appContext
            val localeConfig = Configuration(context.resources.configuration)
            localeConfig.setLocale(Locale.forLanguageTag(LanguageUtils.resolveLanguageCode()))
            val localizedContext = context.createConfigurationContext(localeConfig)
            val message = stripeError.G().orEmpty()
            val args = stripeError.j()
            // When the localizer returns null, the message comes from the original error, not the
            // Stripe one; a null message value is passed as empty text.
            StripeErrorLocalizer.localize(localizedContext, message, args) ?: getErrorMessage(error)
        }
    }

    fun getMessageForKind(kind: ManageLoadError): String {
        return when (kind) {
            ManageLoadError.AuthRequired -> getAuthRequiredMessage()
            ManageLoadError.Network -> getNetworkMessage()
            // Unlike getErrorMessage, duplicate-gift and generic failures both show the retry
            // label here.
            ManageLoadError.DuplicateMonthlyGift -> Strings.labelTextVideoLoadRetry
            ManageLoadError.Generic -> Strings.labelTextVideoLoadRetry
        }
    }

    // endregion

    // region String range finder

    fun findRange(text: String, title: String = Strings.labelDonationManageTitle): IntRange? {
        // A blank title returns null before searching. Matching is case-insensitive and takes the
        // first hit, so "Manage Donation" with title "donation" gives 7 until 15.
        if (title.isBlank()) return null
        val start = text.indexOf(title, ignoreCase = true)
        return if (start >= 0) start until (start + title.length) else null
    }

    // endregion

    // region Number formatting

    fun formatCents(cents: Long): String {
        // 1250 cents keeps two decimals ("$12.50"), 1200 drops them ("$12"), and US grouping makes
        // 123456 into "$1,234.56".
        val hasCents = cents % 100L != 0L
        numberFormat.minimumFractionDigits = if (hasCents) 2 else 0
        numberFormat.maximumFractionDigits = if (hasCents) 2 else 0
        return "$" + numberFormat.format(cents.toDouble() / 100.0)
    }

    fun formatDollars(cents: Long): String {
        // Always two decimals, so 1200 gives "$12.00".
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
        return "$" + numberFormat.format(cents.toDouble() / 100.0)
    }

    // endregion
}
