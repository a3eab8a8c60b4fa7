/*
 * Holds one nullable form entry per billing field: contact details plus a full postal address.
 */
package app.core

internal data class BillingDetailsFormState(
    val name: FormFieldEntry?,
    val email: FormFieldEntry?,
    val phone: FormFieldEntry?,
    val line1: FormFieldEntry?,
    val line2: FormFieldEntry?,
    val city: FormFieldEntry?,
    val postalCode: FormFieldEntry?,
    val state: FormFieldEntry?,
    val country: FormFieldEntry?
)
