/*
 * Separates a fresh response from a request already agreed or refused.
 */
package com.beltelix.app.wedevotebible.model

/**
 * 响应入队申请后的归类。
 */
enum class JoinRequestRespondOutcome {
    Responded,
    AlreadyAgreed,
    AlreadyRefused,
}
