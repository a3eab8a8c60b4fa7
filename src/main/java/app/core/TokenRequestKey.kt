package app.core

/**
 * Defines the inputs that uniquely describe an in-flight silent login request.
 *
 * @param userId Unique identifier for the user
 * @param savedLoginCipherInfo Saved encrypted login information
 */
internal data class TokenRequestKey(
    val userId: String,
    val savedLoginCipherInfo: String,
) {
    /**
     * The string form carries both fields as they are, including the saved cipher info.
     */
    override fun toString(): String =
        "SilentLoginFlightKey(userId=$userId, savedLoginCipherInfo=$savedLoginCipherInfo)"
}
