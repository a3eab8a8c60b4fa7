/*
 * Provides a scrolling column for forms and Levenshtein edit distances used to compare addresses.
 * The address functions add up the per-field distances and treat null fields as empty text, so a
 * lower total means two addresses are closer.
 */
package app.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.stripe.android.model.Address
import com.stripe.android.paymentsheet.addresselement.AddressDetails

/**
 * The caller's modifier goes to the inner Column, so padding or sizing set by the caller scrolls
 * with the content.
 */
@Composable
fun ScrollableColumn(
    modifier: Modifier = Modifier,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit,
) {
    val scrollState = rememberScrollState()

    // The modifier passed into this lambda is placed before verticalScroll on the outer Box, so it
    // applies to the fixed viewport rather than to the scrolled content.
    FormScrollProvider(scrollState) {
        Box(
            modifier = Modifier
                .then(it)
                .verticalScroll(scrollState),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = horizontalAlignment,
                content = content
            )
        }
    }
}

/**
 * Keeps only two rows of the edit-distance table, so memory grows with this sequence's length
 * only. Example: "ab" against "b" starts from row [0,1,2], computes [1,1,1] for 'b' and returns 1.
 */
fun CharSequence.levenshteinDistance(other: CharSequence): Int {
    if (this == other) return 0
    if (isEmpty()) return other.length
    if (other.isEmpty()) return length

    var matrix = Array(length + 1) { it }
    var temp1 = Array(length + 1) { 0 }

    for (j in 1 until other.length + 1) {
        temp1[0] = j
        for (i in 1 until length + 1) {
            val substitutionCost = if (this[i - 1] == other[j - 1]) 0 else 1
            val deletion = matrix[i] + 1
            val insertion = temp1[i - 1] + 1
            val substitution = matrix[i - 1] + substitutionCost

            temp1[i] = minOf(deletion, insertion, substitution)
        }
        // The freshly computed row becomes the previous row for the next pass
        val swap = matrix
        matrix = temp1
        temp1 = swap
    }
    return matrix[length]
}

/**
 * Compares six fields, including country. A null address on either side makes each missing field
 * empty text, so city "Paris" against null adds 5.
 */
fun AddressDetails.addressDetailsDistance(otherAddress: AddressDetails?): Int = (
        address?.city.orEmpty().levenshteinDistance(otherAddress?.address?.city.orEmpty())
                + address?.country.orEmpty().levenshteinDistance(otherAddress?.address?.country.orEmpty())
                + address?.line1.orEmpty().levenshteinDistance(otherAddress?.address?.line1.orEmpty())
                + address?.line2.orEmpty().levenshteinDistance(otherAddress?.address?.line2.orEmpty())
                + address?.postalCode.orEmpty().levenshteinDistance(otherAddress?.address?.postalCode.orEmpty())
                + address?.state.orEmpty().levenshteinDistance(otherAddress?.address?.state.orEmpty())
        )

/**
 * Unlike addressDetailsDistance, this leaves country out, so two addresses that differ only by
 * country score 0.
 */
fun addressDistance(autocompleteAddress: Address, billingAddress: Address) =
        autocompleteAddress.line1.orEmpty().levenshteinDistance(billingAddress.line1.orEmpty())	+
        autocompleteAddress.line2.orEmpty().levenshteinDistance(billingAddress.line2.orEmpty())	+
        autocompleteAddress.city.orEmpty().levenshteinDistance(billingAddress.city.orEmpty())	+
        autocompleteAddress.state.orEmpty().levenshteinDistance(billingAddress.state.orEmpty())	+
        autocompleteAddress.postalCode.orEmpty().levenshteinDistance(billingAddress.postalCode.orEmpty())
