/*
 * Holds the fields of one session operation response, such as verification codes and tokens, plus
 * errors raised after commit.
 */
package com.beltelix.app.wedevotebible.model

data class SessionOperationResult(
    val code: Int = 0,
    val msg: String = "",
    val verificationCodeId: String = "",
    val verificationTicket: String = "",
    val expireIn: Int = 0,
    val cooldownIn: Int = 0,
    val userId: String = "",
    val accessToken: String = "",
    val refreshToken: String = "",
    val accessTokenExpiredIn: Long = 0,
    val refreshTokenExpiredIn: Long = 0,
    val hasServerResponse: Boolean = false,
    val postCommitErrors: List<AuthError> = emptyList()
) {
    val hasPostCommitErrors: Boolean
        get() = postCommitErrors.isNotEmpty()

    /**
     * Both 0 and 200 count as success, so an instance built with the default code of 0 reports
     * success.
     */
    val isSuccess: Boolean
        get() = code == 0 || code == 200
}
