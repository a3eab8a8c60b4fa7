/*
 * Turns raw account sources into screen state, and maps a fallback target to form input.
 * buildUiState uses partitionAccounts for deduplication and SSO precedence, then wraps the
 * remaining entities in cards. accountTypeFor and buildFallbackInput are independent helpers.
 */
package com.beltelix.app.wedevotebible.user.loginentry

import app.core.FallbackInput
import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.LoginFallbackTarget
import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.SsoAccountEntity
import com.beltelix.app.wedevotebible.model.ThirdPartyLoginType

/**
 * 把 SSO + 历史两路输入合并成 [LoginEntryUiState]。
 *
 * 合并规则：
 *  - SSO 账号按 userId 去重；
 *  - 同一用户既是 SSO 账号又在 history 里 → 只展示 SSO 卡片；
 *  - 第三方登录方式只保留 [ThirdPartyLoginType.Google]，且仅在 allowGoogle 为 true 时保留。
 */
internal fun buildUiState(
    ssoAccounts: List<SsoAccountEntity>,
    historyAccounts: List<LoginHistoryEntity>,
    thirdPartyTypes: List<ThirdPartyLoginType>,
    allowGoogle: Boolean,
    isManaging: Boolean,
    loadingUserId: String?,
): LoginEntryUiState {
    val (filteredSso, filteredHistory) = partitionAccounts(
        ssoAccounts = ssoAccounts,
        historyAccounts = historyAccounts,
        ssoUserId = { it.userId },
        historyUserId = { it.userId },
    )

    return LoginEntryUiState(
        ssoCards = filteredSso.map { LoginEntryCard.Sso(it) },
        historyCards = filteredHistory.map { LoginEntryCard.History(it) },
        thirdPartyTypes = thirdPartyTypes.filter {
            // Non-Google types are always dropped. When allowGoogle is false the list ends up
            // empty.
            it == ThirdPartyLoginType.Google && allowGoogle
        },
        isManaging = isManaging,
        loadingUserId = loadingUserId,
    )
}

internal fun <S : Any, H : Any> partitionAccounts(
    ssoAccounts: List<S>,
    historyAccounts: List<H>,
    ssoUserId: (S) -> String,
    historyUserId: (H) -> String,
): Pair<List<S>, List<H>> {
    val seenSsoUserIds = HashSet<String>()
    // HashSet.add returns false for an id already seen, so only the first SSO entry per userId
    // survives. For example, ids a, b, a keep the first a and b, in order.
    val filteredSso = ssoAccounts.filter { seenSsoUserIds.add(ssoUserId(it)) }
    val ssoUserIds = HashSet<String>()
    filteredSso.forEach { ssoUserIds += ssoUserId(it) }

    // History entries whose userId matches a kept SSO account are removed. Repeated history ids
    // among themselves are kept.
    val filteredHistory = historyAccounts.filter { historyUserId(it) !in ssoUserIds }
    return filteredSso to filteredHistory
}

/**
 * 把账号类型值转为 [AccountType]；ignoreLastUser 为 false 或类型值无法识别时返回 null。
 */
internal fun accountTypeFor(accountType: Int, ignoreLastUser: Boolean): AccountType? =
    when {
        // When ignoreLastUser is false, the type value is never examined.
        !ignoreLastUser -> null
        accountType == AccountType.Mobile.value -> AccountType.Mobile
        accountType == AccountType.Email.value -> AccountType.Email
        else -> null
    }

internal fun buildFallbackInput(
    target: LoginFallbackTarget?,
    account: String,
    countryCode: String,
): FallbackInput {
    return when (target) {
        // The email branch passes an empty string instead of countryCode. The final argument is
        // true only when account is empty.
        LoginFallbackTarget.EmailPassword ->
            FallbackInput(
                AccountType.Email.value,
                account,
                "",
                account.isEmpty(),
            )

        LoginFallbackTarget.MobilePassword ->
            FallbackInput(
                AccountType.Mobile.value,
                account,
                countryCode,
                account.isEmpty(),
            )

        // A null target gives empty input with the final argument false, while any other unmatched
        // target sets it true.
        null ->
            FallbackInput(0, "", "", false)

        else ->
            FallbackInput(0, "", "", true)
    }
}
