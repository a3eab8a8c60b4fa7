/*
 * Turns UserDto and LoginHistory records into AccountEntity and LoginHistoryEntity values,
 * replacing most nulls with empty strings or zero. The extension functions only forward to the
 * build functions. Those pass fields by position, so the argument order must match the entity
 * constructors.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AccountEntity
import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.UserBasicEntity

/**
 * setOf keeps insertion order, so iteration follows this listing.
 */
val tableNames: Set<String> = setOf(
    "register_user",
    "register_user_bind_info",
    "login_history",
    "biometric_credential"
)

fun UserDto.toAccountEntity(): AccountEntity = buildAccountEntity(this)

fun LoginHistory.toLoginHistoryEntity(
    lastLoginUserId: String,
    hasBiometricCredential: Boolean
): LoginHistoryEntity = buildLoginHistoryEntity(this, lastLoginUserId, hasBiometricCredential)

fun buildAccountEntity(userDto: UserDto): AccountEntity {
    val userId = userDto.userId ?: ""
    val userName = userDto.userName ?: ""
    val setSex = userDto.sex ?: ""
    val address = userDto.address ?: ""
    val thirdOpenId = userDto.thirdOpenId ?: ""
    val setExtraInfo = userDto.extraInfo ?: ""
    val setBirthDate = userDto.birthDate ?: ""
    val avatarUrl = userDto.avatarUrl ?: ""
    val countryCode = userDto.countryCode ?: ""
    val accountName = userDto.accountName ?: ""
    val wechatId = userDto.wechatId ?: ""
    val phone = userDto.phone ?: ""
    val email = userDto.email ?: ""
    // Only a value of exactly 1L counts as bound; null or any other number gives false.
    val isBound = userDto.bound == 1L
    // Null or non-numeric text becomes 0: for example "3" gives 3 and "web" gives 0.
    val lastLoginSource = userDto.lastLoginSource?.toLongOrNull() ?: 0L

    return AccountEntity(
        userId,
        UserBasicEntity(
            userName,
            setSex,
            address,
            thirdOpenId,
            setExtraInfo,
            setBirthDate,
            avatarUrl,
            countryCode,
            accountName,
            wechatId,
            phone,
            email,
            isBound,
            lastLoginSource
        )
    )
}

fun buildLoginHistoryEntity(
    loginHistory: LoginHistory,
    lastLoginUserId: String,
    hasBiometricCredential: Boolean = false
): LoginHistoryEntity {
    val userId = loginHistory.userId ?: ""
    // A null account type becomes 0, and toInt keeps only the low 32 bits of larger values.
    val accountType = (loginHistory.accountType ?: 0L).toInt()
    val account = loginHistory.account ?: ""
    // displayName and countryCode are passed on unchanged, nulls included.
    val displayName = loginHistory.displayName
    val countryCode = loginHistory.countryCode
    val avatarUrl = loginHistory.avatarPath ?: ""
    val lastLoginTimestamp = loginHistory.lastLoginTime ?: 0L
    // An empty lastLoginUserId marks no record as the last login, even one whose userId is also
    // empty.
    val isLastLogin = if (loginHistory.userId == lastLoginUserId && lastLoginUserId.isNotEmpty()) 1 else 0
    val lastLoginMethod = loginHistory.lastLoginMethod ?: ""
    val fallbackLoginMethod = loginHistory.fallbackLoginMethod ?: ""
    val lastActiveTime = loginHistory.lastActiveTime ?: 0L

    return LoginHistoryEntity(
        userId,
        accountType,
        account,
        displayName,
        countryCode,
        avatarUrl,
        lastLoginTimestamp,
        isLastLogin,
        lastLoginMethod,
        fallbackLoginMethod,
        lastActiveTime,
        hasBiometricCredential
    )
}
