/*
 * Splits one expiry entry into separate month and year entries keyed by FormFieldId.h() and
 * FormFieldId.i(); both parse the digits from toExpiryDigits and need exactly four of them.
 */
package app.core

import com.stripe.android.uicore.elements.FormFieldId

object ExpiryDateMapper {

    fun toFieldValues(entry: FormFieldEntry): Map<FormFieldId, FormFieldEntry> {
        return mapOf(
            FormFieldId.h() to expiryMonthEntry(entry),
            FormFieldId.i() to expiryYearEntry(entry),
        )
    }

    fun expiryMonthEntry(entry: FormFieldEntry): FormFieldEntry {
        // For digits "0931" the month is 9, padded to "09"; any other length gives -1, emitted as
        // "-1".
        val month = entry.value
            ?.toExpiryDigits()
            ?.takeIf { it.length == 4 }
            ?.let { requireNotNull(it.take(2).toIntOrNull()) }
            ?: -1

        return entry.copy(
            value = month
                .toString()
                .padStart(2, '0'),
        )
    }

    fun expiryYearEntry(entry: FormFieldEntry): FormFieldEntry {
        // The same digits give 31 + 2000 = 2031; a non-numeric pair makes requireNotNull throw.
        val year = entry.value
            ?.toExpiryDigits()
            ?.takeIf { it.length == 4 }
            ?.let { requireNotNull(it.takeLast(2).toIntOrNull()) + 2000 }
            ?: -1

        return entry.copy(
            value = year.toString(),
        )
    }
}
