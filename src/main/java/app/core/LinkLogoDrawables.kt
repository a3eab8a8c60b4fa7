/*
 * Maps each pair of LinkBrand and LogoStyle to a drawable resource ID, giving four logo variants
 * for each of the two brands.
 */
package app.core

import com.stripe.android.model.LinkBrand
import com.stripe.android.paymentsheet.R

fun LinkBrand.getLogoDrawable(style: LogoStyle): Int {
    // Neither when has an else branch, so adding a brand or a style value breaks compilation until
    // a drawable is chosen for every new pair.
    return when (this) {
        LinkBrand.Link -> {
            when (style) {
                LogoStyle.InlineKnockout -> R.drawable.stripe_link_logo_knockout
                LogoStyle.Primary -> R.drawable.stripe_link_logo
                LogoStyle.TermsKnockoutBlack -> R.drawable.stripe_link_logo_knockout_black
                LogoStyle.TermsKnockoutWhite -> R.drawable.stripe_link_logo_knockout_white
            }
        }
        LinkBrand.Onelink -> {
            when (style) {
                LogoStyle.InlineKnockout -> R.drawable.stripe_onelink_logo_knockout
                LogoStyle.Primary -> R.drawable.stripe_onelink_logo
                LogoStyle.TermsKnockoutBlack -> R.drawable.stripe_onelink_logo_knockout_black
                LogoStyle.TermsKnockoutWhite -> R.drawable.stripe_onelink_logo_knockout_white
            }
        }
    }
}
