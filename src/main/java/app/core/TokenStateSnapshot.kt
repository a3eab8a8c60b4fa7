package app.core

/**
 * Snapshot of the token state.
 */
data class TokenStateSnapshot(
    val userId: String,
    val isLogin: Boolean,
    val accessToken: String,
    val refreshToken: String,
    val accessTokenExpiredIn: Long,
    val refreshTokenExpiredIn: Long,
    val tokenCreateTime: Long,
    val savedLoginCipherInfo: String,
    val generation: Long,
    val isBiometricVerified: Boolean = false,
    val loginTimestamp: Long = 0L,
    val lastSsoProvider: String = "",
    val assistTokenExpired: Boolean = false,
    val sessionVersion: Long = 0L,
) {
    val token: String get() = accessToken

    /** True if we have an access token that was created recently (within [maxAgeSeconds]). */
    fun hasRecentValidToken(nowSeconds: Long, maxAgeSeconds: Long): Boolean =
        accessToken.isNotEmpty()
            && tokenCreateTime > 0
            && nowSeconds >= tokenCreateTime
            && (nowSeconds - tokenCreateTime) <= maxAgeSeconds

    /** Hard expiry: True if the access token is empty or we are definitively past the declared TTL. */
    fun isAccessTokenExpired(nowSeconds: Long): Boolean {
        if (accessToken.isEmpty()) return true
        // A TTL of zero or less counts as no declared expiry, so the token is treated as still
        // valid.
        if (accessTokenExpiredIn <= 0) return false
        if (tokenCreateTime <= 0) return false
        // A clock behind the creation time gives a negative age, which never counts as expired.
        val age = nowSeconds - tokenCreateTime
        return age > accessTokenExpiredIn
    }

    /** True if the access token is empty or has lived at least 80% of its TTL. */
    fun isAccessTokenNearExpiry(nowSeconds: Long): Boolean {
        if (accessToken.isEmpty()) return true
        if (accessTokenExpiredIn <= 0) return false
        if (tokenCreateTime <= 0) return false
        val age = nowSeconds - tokenCreateTime
        // For example, a 3600-second TTL is near expiry once the age reaches 2880 seconds.
        return age >= (accessTokenExpiredIn * 0.8)
    }
}
