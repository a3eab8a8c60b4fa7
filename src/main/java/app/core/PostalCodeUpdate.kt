/*
 * Scans the children of the given form elements for one target element and one source element,
 * then collects the source's flow, with the outcome per emission depending on the target's current
 * text.
 */
package app.core

import com.stripe.android.uicore.elements.d0
import com.stripe.android.uicore.elements.k0
import com.stripe.android.uicore.elements.q

// Copies each postal code value into the address element's field while that field is blank.
internal suspend fun updatePostalCodeAsync(elements: List<FormElement>) {
    // Suspends until collection inside updatePostalCode ends.
    updatePostalCode(elements)
}

private suspend fun updatePostalCode(elements: List<FormElement>) {
    val addressElement = (
        elements
            .filterIsInstance<k0>()
            .flatMap { it.b() }
            .filterIsInstance<d0>()
            .firstOrNull()
        )
    // Only the first matching child is used; if none matches q, the first SectionWrapper's wrapped
    // element is tried instead.
    val postalCode = (
        (
            elements
                .filterIsInstance<k0>()
                .flatMap { it.b() }
                .filterIsInstance<q>()
                .firstOrNull()
            )
            ?: (
                (
                    elements
                        .filterIsInstance<k0>()
                        .flatMap { it.b() }
                        .filterIsInstance<SectionWrapper>()
                        .firstOrNull()
                    )
                    ?.wrappedElement()
                )
        )
        ?.l()
    // With no source found, nothing is collected and the function returns at once.
    postalCode?.K()?.toFlow()?.collect { postalCodeText ->
        // Don't override a value that is already filled in.
        addressElement?.l()?.V()?.let {
            if (it.isNotBlank()) {
                // This skips only the current emission; collection continues with later values.
                return@collect
            }
        }
        addressElement?.l()?.S()?.x(postalCodeText)
    }
}
