package app.core

/**
 * A utility class to validate credit card numbers using the Luhn algorithm.
 */
object CardNumberValidator {
    /**
     * Validates a card number using the Luhn algorithm.
     *
     * @param cardNumber The card number to validate. This string should consist of digits only.
     * @return `true` if the card number is valid, `false` otherwise.
     */
    fun isValidCardNumber(cardNumber: String?): Boolean {
        if (cardNumber == null || cardNumber.isEmpty()) return false

        var sum = 0
        var alternate = false

        // Iterate through the digits from right to left
        for (i in cardNumber.length - 1 downTo 0) {
            val char = cardNumber[i]
            // Any non-digit, including spaces or dashes, rejects the number.
            if (!char.isDigit()) {
                // Luhn algorithm should only contain digits.
                return false
            }

            var n = Character.getNumericValue(char)

            // Every second digit from the right is doubled. The rightmost digit is never doubled.
            if (alternate) {
                n *= 2
                // 7 doubled is 14, and 14 - 9 = 5, which equals its digit sum 1 + 4.
                if (n > 9) {
                    n -= 9
                }
            }

            sum += n
            alternate = !alternate
        }
        return sum % 10 == 0
    }
}
