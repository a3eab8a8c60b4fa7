package app.core

import com.beltelix.app.wedevotebible.constants.AppPlatform

/** The signed-in session's tokens as the SDK keeps them in its preferences (AppPrefs' aat/art/uid/ap keys). */
class TokenStore(private val prefs: AppPrefs) {
    fun getUserId(): String = prefs.getUid()
    fun getAccessToken(): String = prefs.getAat()
    fun getRefreshToken(): String = prefs.getArt()
    fun userId(): String = getUserId()
    fun accessToken(): String = getAccessToken()
    fun refreshToken(): String = getRefreshToken()
    fun accessTokenExpiredIn(): Long = prefs.getAatExpiredIn()
    fun refreshTokenExpiredIn(): Long = prefs.getArtExpiredIn()
    fun tokenCreateTime(): Long = prefs.getTokenCreateTime()
    fun savedLoginCipherInfo(): String = prefs.getAp()
    fun setUserId(value: String) = prefs.setUid(value)
    fun setAccessToken(value: String) = prefs.setAat(value)
    fun setRefreshToken(value: String) = prefs.setArt(value)
    fun setAccessTokenExpiredIn(value: Long) = prefs.setAatExpiredIn(value)
    fun setRefreshTokenExpiredIn(value: Long) = prefs.setArtExpiredIn(value)
    fun setTokenCreateTime(value: Long) = prefs.setTokenCreateTime(value)
    fun setSavedLoginCipherInfo(value: String) = prefs.setAp(value)
    fun getDeviceId(platform: AppPlatform): String = prefs.getDeviceId(platform)
    fun saveDeviceId(platform: AppPlatform, value: String) = prefs.setDeviceId(platform, value)

    /** Drops the tokens, the user id and their times (the saved login bundle stays). */
    fun clear() = prefs.clearAll()
}
