/*
 * Turns saved login history entries and basic profile data into an AccountIdentity and a
 * LoginFallback. An AccountIdentity holds a type value, an account and a country code, and a
 * LoginFallback names a fallback target. contactFromBasic and resolveContact read the contact from
 * the profile. confirmedContact accepts a confirmed value only when it fits the entry's stored
 * type. fallbackFor picks a target and, where the data allows, an account to go with it. Every
 * mobile identity comes from mobileContact, which splits a known country code off the number.
 */
package app.core

import com.beltelix.app.wedevotebible.model.AccountDisplayFormatter
import com.beltelix.app.wedevotebible.model.LoginContactType
import com.beltelix.app.wedevotebible.model.LoginFallback
import com.beltelix.app.wedevotebible.model.LoginFallbackTarget
import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.LoginMethod
import com.beltelix.app.wedevotebible.model.UserBasicEntity

object HistoryAccountMapper {
    /**
     * Email wins over mobile, so a profile with both gives an Email identity. A null profile or
     * blank fields give None with empty strings.
     */
    fun contactFromBasic(basic: UserBasicEntity?): AccountIdentity {
        val email = basic?.email?.trim().orEmpty()
        if (email.isNotEmpty()) {
            return AccountIdentity(LoginContactType.Email.value, email, "")
        }

        val mobile = basic?.mobile?.trim().orEmpty()
        if (mobile.isNotEmpty()) {
            return AccountIdentity(LoginContactType.Mobile.value, mobile, "")
        }

        return AccountIdentity(LoginContactType.None.value, "", "")
    }

    fun resolveContact(
        existing: LoginHistoryEntity,
        basic: UserBasicEntity
    ): AccountIdentity? {
        // The stored type is kept and only the value is refreshed from the profile, and Unknown
        // yields null. The Email branch does not check for blank, so an empty profile email gives
        // an Email identity with an empty account.
        return when (existing.accountTypeEnum) {
            LoginContactType.None -> contactFromBasic(basic)
            LoginContactType.Unknown -> null
            LoginContactType.Email -> {
                AccountIdentity(LoginContactType.Email.value, basic.email.trim(), "")
            }

            LoginContactType.Mobile -> {
                mobileContact(
                    mobile = basic.mobile.trim(),
                    knownCountryCode = existing.countryCode
                )
            }
        }
    }

    fun confirmedContact(
        existing: LoginHistoryEntity,
        type: LoginContactType,
        confirmedValue: String,
        confirmedCountryCode: String
    ): AccountIdentity? {
        val current = existing.accountTypeEnum
        // An entry with no type yet takes any confirmation, but a typed entry only accepts the
        // same type. For example, an Email entry confirmed as Mobile returns null.
        if (current != LoginContactType.None && current != type) return null

        return when (type) {
            LoginContactType.Email -> {
                AccountIdentity(LoginContactType.Email.value, confirmedValue.trim(), "")
            }

            LoginContactType.Mobile -> {
                // The value is passed in untrimmed because mobileContact trims it itself.
                mobileContact(confirmedValue, confirmedCountryCode)
            }

            else -> null
        }
    }

    fun fallbackFor(
        entry: LoginHistoryEntity,
        basic: UserBasicEntity?
    ): LoginFallback {
        // An explicit fallback method comes first. Without one, the stored account type decides,
        // and every type other than Mobile falls back to email.
        return when (entry.fallbackLoginMethodEnum) {
            LoginMethod.Apple -> LoginFallback(LoginFallbackTarget.Apple)
            LoginMethod.Google -> LoginFallback(LoginFallbackTarget.Google)
            LoginMethod.Mobile -> mobileFallback(entry, basic)
            LoginMethod.Email -> emailFallback(entry, basic)
            else -> when (entry.accountTypeEnum) {
                LoginContactType.Mobile -> mobileFallback(entry, basic)
                else -> emailFallback(entry, basic)
            }
        }
    }

    private fun emailFallback(
        entry: LoginHistoryEntity,
        basic: UserBasicEntity?
    ): LoginFallback {
        // The entry's own address is tried first, then the profile email. If neither looks like an
        // email, the target carries no account.
        if (entry.accountTypeEnum == LoginContactType.Email && entry.account.isEmailAddress()) {
            return LoginFallback(
                target = LoginFallbackTarget.EmailPassword,
                account = entry.account.trim()
            )
        }

        val savedEmail = basic?.email?.trim().orEmpty()
        if (savedEmail.isEmailAddress()) {
            return LoginFallback(
                target = LoginFallbackTarget.EmailPassword,
                account = savedEmail
            )
        }
        return LoginFallback(LoginFallbackTarget.EmailPassword)
    }

    private fun mobileFallback(
        entry: LoginHistoryEntity,
        basic: UserBasicEntity?
    ): LoginFallback {
        if (entry.accountTypeEnum == LoginContactType.Mobile && entry.account.isPhoneNumber()) {
            // If the code normalizes to empty, nothing is prefilled, even though the number passed
            // the check.
            val code = AccountDisplayFormatter.normalizeCountryCode(entry.countryCode)
            return if (code.isEmpty()) {
                LoginFallback(LoginFallbackTarget.MobilePassword)
            } else {
                LoginFallback(
                    target = LoginFallbackTarget.MobilePassword,
                    account = entry.account,
                    countryCode = code
                )
            }
        }
        return LoginFallback(LoginFallbackTarget.MobilePassword)
    }

    fun mobileContact(
        mobile: String,
        knownCountryCode: String
    ): AccountIdentity {
        val normalizedMobile = mobile.trim()
        val normalizedCode = AccountDisplayFormatter.normalizeCountryCode(knownCountryCode)
        // An empty number still gives a Mobile identity, with no country code.
        if (normalizedMobile.isEmpty()) {
            return AccountIdentity(LoginContactType.Mobile.value, "", "")
        }
        // If the normalized code is "44", the mobile "447700" becomes account "7700" with code
        // "44".
        if (normalizedCode.isNotEmpty() && normalizedMobile.startsWith(normalizedCode)) {
            return AccountIdentity(
                accountType = LoginContactType.Mobile.value,
                account = normalizedMobile.removePrefix(normalizedCode),
                countryCode = normalizedCode
            )
        }
        // A number starting with "+" that does not start with the code is kept whole, and the
        // known code is dropped.
        if (normalizedCode.isNotEmpty() && !normalizedMobile.startsWith("+")) {
            return AccountIdentity(
                accountType = LoginContactType.Mobile.value,
                account = normalizedMobile,
                countryCode = normalizedCode
            )
        }
        return AccountIdentity(LoginContactType.Mobile.value, normalizedMobile, "")
    }

    private fun String.isEmailAddress(): Boolean {
        val value = trim()
        val atIndex = value.indexOf('@')
        // The string needs an '@' that is neither first nor last. "a@b" passes while "@b" and "a@"
        // fail, and more than one '@' is not rejected.
        return atIndex > 0 && atIndex < value.lastIndex
    }

    private fun String.isPhoneNumber(): Boolean {
        // One leading '+' is allowed, followed only by digits. "+123" passes while "+" and "12-3"
        // fail.
        val value = trim().removePrefix("+")
        return value.isNotEmpty() && value.all { it.isDigit() }
    }
}
