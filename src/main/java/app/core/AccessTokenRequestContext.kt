package app.core

/** Context for a single access-token request. */
data class AccessTokenRequestContext(
    val userId: String,
    val isLogin: Boolean,
    val accessToken: String,
)
