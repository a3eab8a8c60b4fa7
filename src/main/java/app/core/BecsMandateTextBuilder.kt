/*
 * Formats the BECS mandate acceptance string with the company name, then parses its HTML markup
 * into a styled CharSequence.
 */
package app.core

import android.content.Context
import android.text.Html
import com.stripe.android.R

internal class BecsMandateTextBuilder(private val context: Context) {

    fun buildMandateText(
        companyName: String,
    ): CharSequence {
        val stringWithLinks = context.getString(
            R.string.stripe_becs_mandate_acceptance,
            companyName
        )

        // Flag 0 is Html.FROM_HTML_MODE_LEGACY, so markup tags in the formatted string become
        // spans.
        val nestedMandateTextSpan = Html.fromHtml(stringWithLinks, 0)

        return nestedMandateTextSpan
    }
}
