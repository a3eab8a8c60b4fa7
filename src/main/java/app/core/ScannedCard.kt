/*
 * Holds a card's pan with an expiration month and year that may be null.
 */
package app.core

data class ScannedCard(
    val pan: String,
    val expirationMonth: Int?,
    val expirationYear: Int?
)
