/*
 * Holds an access and refresh token pair and checks each lifetime against the creation time.
 */
package com.beltelix.app.wedevotebible.entity

import a.Clock

data class Token(
    val accessToken: String = "",
    val expiredIn: Float = 0f,
    val refreshToken: String = "",
    val refreshTokenExpiredIn: Float = 0f,
    val userId: String = "",
    val createTime: Long = Clock.currentTimeMillis() / 1000
) {
    /**
     * Reports expiry 100 units early: with createTime 1000 and lifetime 3600, it is expired once
     * the clock value passes 4500.
     */
    fun isRefreshTokenExpired() = createTime + refreshTokenExpiredIn - 100 < Clock.currentTimeMillis() / 1000

    fun isTokenExpired() = createTime + expiredIn - 100 < Clock.currentTimeMillis() / 1000
}
