/*
 * Stores access and refresh tokens, their lifetimes and a creation stamp from
 * TimeUtils.now()/1000.
 */
package com.beltelix.app.wedevotebible.model

import app.core.TimeUtils

data class Token(
    val accessToken: String = "",
    val expiredIn: Float = 0f,
    val refreshToken: String = "",
    val refreshTokenExpiredIn: Float = 0f,
    val userId: String = "",
    val createTime: Long = TimeUtils.now()/1000,
) {
    /**
     * Expires 100 early: with createTime 1000 and expiredIn 3600 it is expired once now/1000
     * passes 4500; the refresh check works the same way.
     */
    val isTokenExpired: Boolean
        get() = createTime + expiredIn - 100 < TimeUtils.now()/1000
    val isRefreshTokenExpired: Boolean
        get() = createTime + refreshTokenExpiredIn - 100 < TimeUtils.now()/1000
}
