package app.core

/** The donor's name and email as the payment sheet is given them. */
data class BillingDetails(val name: String, val email: String)
