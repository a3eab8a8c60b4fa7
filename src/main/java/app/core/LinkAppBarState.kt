package app.core

import com.stripe.android.core.strings.ResolvableString
import com.stripe.android.link.j
import com.stripe.android.model.LinkBrand
import com.stripe.android.paymentsheet.R

internal data class LinkAppBarState(
    val showHeader: Boolean,
    val canNavigateBack: Boolean,
    val title: ResolvableString?,
    val isElevated: Boolean,
    val linkBrand: LinkBrand,
) {
    val hidesBack: Boolean get() = !this.canNavigateBack

    companion object {
        /**
         * Derives the correct app bar state from the current back stack entry.
         *
         * @param currentEntry The current back stack entry, to drive appbar title
         * @param previousEntryRoute The route of the previous entry in the back stack, to drive back navigation
         * @param consumerIsSigningUp Whether the consumer is signing up; adds one more route that shows the header
         * @param linkBrand The current link brand
         * @return LinkAppBarState
         */
        fun forNavigation(
            currentEntry: DialogScope?,
            previousEntryRoute: String?,
            consumerIsSigningUp: Boolean,
            linkBrand: LinkBrand,
        ): LinkAppBarState {
            // A null entry gives a null route, so there is no header and no title.
            val currentRoute = currentEntry?.entry()?.route()

            val headerRoutes = buildSet {
                add(j.b.f.c())
                add(j.e.f.c())
                add(j.h.f.c())
                add(j.g.f.c())
                add(j.c.f.c())
                // This route shows the header only during sign-up.
                if (consumerIsSigningUp) {
                    add(j.d.f.c())
                }
            }

            val title = when (currentRoute) {
                // The same route gets the add-payment title only when not signing up, so header
                // and title never both appear for it.
                j.d.f.c() -> {
                    if (!consumerIsSigningUp) {
                        resolvableString(R.string.stripe_add_payment_method)
                    } else {
                        null
                    }
                }

                j.f.f.c() -> titleFor(currentEntry)

                else -> null
            }

            // Back navigation depends only on a previous route existing; elevation is always false
            // here.
            return LinkAppBarState(
                showHeader = currentRoute in headerRoutes,
                canNavigateBack = previousEntryRoute != null,
                title = title,
                isElevated = false,
                linkBrand = linkBrand,
            )
        }

        /**
         * Uses the confirm-payment title when j.d.a returns non-null, and the update-card title
         * otherwise.
         */
        fun titleFor(currentEntry: DialogScope?): ResolvableString =
            if (j.d.a(currentEntry) != null) {
                resolvableString(R.string.stripe_link_confirm_payment_title)
            } else {
                resolvableString(R.string.stripe_link_update_card_title)
            }

        /**
         * Starting state shows the header with no back button and no title.
         */
        fun initial(
            linkBrand: LinkBrand,
        ) = LinkAppBarState(
            showHeader = true,
            canNavigateBack = false,
            title = null,
            isElevated = false,
            linkBrand = linkBrand,
        )
    }
}
