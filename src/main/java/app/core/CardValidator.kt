package app.core

/**
 * Validates card data.
 */
interface CardValidator {
    /**
     * Invalid holds one ValidationError, not a list, so a result reports a single failure.
     */
    sealed interface ValidationResult {
        data object Validated : ValidationResult
        data class Invalid(val error: ValidationError) : ValidationResult
    }

    /**
     * Validates the given card data.
     *
     * @param cardData the card data to validate
     * @return [ValidationResult.Validated] if all validations pass, or
     * [ValidationResult.Invalid] with the error if any validation fails
     */
    fun validate(cardData: CardData): ValidationResult
}
