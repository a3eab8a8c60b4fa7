/*
 * Models a card number with its expiration year and month: Validated requires both values, while
 * Unvalidated allows either to be null.
 */
package app.core

public sealed interface CardExpiration {

    public val expirationMonth: Int?

    public val cardNumber: String

    public val expirationYear: Int?

    public data class Validated(
        override val cardNumber: String,
        override val expirationYear: Int,
        override val expirationMonth: Int,
    ) : CardExpiration

    public data class Unvalidated(
        override val cardNumber: String,
        override val expirationYear: Int?,
        override val expirationMonth: Int?
    ) : CardExpiration

}
