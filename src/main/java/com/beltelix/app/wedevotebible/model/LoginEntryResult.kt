package com.beltelix.app.wedevotebible.model

/** Login entry result. */
class LoginEntryResult(
    val target: LoginEntryTarget,
    val historyAccounts: List<LoginHistoryEntity>,
    val ssoAccounts: SsoAccountListResult,
    val thirdPartyTypes: List<ThirdPartyLoginType>
)
