/*
 * Wraps either an SSO account entity or a login-history entity behind one sealed card type, so the
 * login entry screen can treat both kinds alike. Each subclass forwards every abstract property to
 * its entity through a getter, so values are read from the entity on each access. Only the History
 * card adds a biometric credential flag.
 */
package com.beltelix.app.wedevotebible.user.loginentry

import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.SsoAccountEntity

// ── UI 模型 ─────────────────────────────────────────────────────────────────
//
// 登录入口卡片：SSO 账号或历史账号，各自持有对应的 entity，字段均从 entity 读取。

internal sealed class LoginEntryCard {
    abstract val userId: String
    abstract val displayName: String
    abstract val displayAccount: String
    abstract val avatarText: String
    abstract val avatarUrl: String
    abstract val avatarBgColor: String
    abstract val isLastLogin: Boolean

    /** 展示用标题：displayName 非空时用 displayName，否则用 displayAccount */
    val resolveTitle
        get() = displayName.ifEmpty { displayAccount }

    /**
     * Because this is a data class over a single constructor property, two Sso cards are equal
     * exactly when their entities are equal.
     */
    data class Sso(val entity: SsoAccountEntity) : LoginEntryCard() {
        override val userId get() = entity.userId
        override val displayName get() = entity.displayName
        override val displayAccount get() = entity.displayAccount
        override val avatarText get() = entity.avatarText
        override val avatarUrl get() = entity.avatarUrl
        override val avatarBgColor get() = entity.avatarBgColor
        override val isLastLogin get() = entity.isLastLoginAccount
    }

    data class History(val entity: LoginHistoryEntity) : LoginEntryCard() {
        override val userId get() = entity.userId
        override val displayName get() = entity.displayName
        override val displayAccount get() = entity.displayAccount
        override val avatarText get() = entity.avatarText
        override val avatarUrl get() = entity.avatarUrl
        override val avatarBgColor get() = entity.avatarBgColor
        override val isLastLogin get() = entity.isLastLoginAccount
        /**
         * Only History cards expose this flag, and LoginEntryUiState.autoLoginCard reads it to
         * decide on auto login.
         */
        val hasBiometricCredential get() = entity.hasBiometricCredential
    }
}
