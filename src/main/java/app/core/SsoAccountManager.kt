/*
 * Reads, creates, updates and removes Android system accounts that hold single-sign-on entries,
 * one account type per SsoProduct, with the type chosen by whether the environment is production.
 * readAccount finds a product's account and turns its user data into a NativeSsoEntry through
 * toEntry. addAccount and updateAccount write only to the account type equal to this app's package
 * name, after validateOwnEntry accepts the entry. Values are stored under the same string keys
 * that toEntry reads back. The public read and write methods catch any Throwable from
 * AccountManager and return it as an AuthError instead of throwing.
 */
package app.core

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.os.Build
import android.os.Bundle

import com.beltelix.app.wedevotebible.constants.AppEnvironment
import com.beltelix.app.wedevotebible.model.AuthError
import com.beltelix.app.wedevotebible.model.AuthErrorReason
import com.beltelix.app.wedevotebible.model.NativeSsoEntry
import com.beltelix.app.wedevotebible.model.NativeSsoReadResult
import com.beltelix.app.wedevotebible.model.SsoProduct

class SsoAccountManager(
    val context: Context,
    val env: AppEnvironment,
) {
    val accountManager: AccountManager
        get() = AccountManager.get(context)
    val appPackageName: String
        get() = context.packageName

    // Account types of the other SSO products, each made visible to the account this app creates.
    val otherAccountTypes: Map<String, Int>
        get() = buildMap {
            // Empty types are dropped like the unconfigured case in readAccount, and so is this
            // app's own type. For example, mapped types "a", "" and the package name leave only
            // "a" -> VISIBILITY_VISIBLE.
            SsoProduct.ORDERED
                .map { it.androidAccountType(env.isProdEnv) }
                .filter { it.isNotEmpty() && it != appPackageName }
                .forEach { put(it, AccountManager.VISIBILITY_VISIBLE) }
        }

    /**
     * An absent account gives entry = null with no error, so callers can tell "none" apart from
     * "failed". Two or more accounts of the type are an error rather than a choice of one.
     */
    fun readAccount(product: SsoProduct): NativeSsoReadResult {
        val type = product.androidAccountType(env.isProdEnv)
        if (product == SsoProduct.Unknown || type.isEmpty()) {
            return NativeSsoReadResult(
                entry = null,
                error = AuthErrorFactory.notConfigured("未配置的 SSO 产品 $product"),
            )
        }
        return try {
            val accounts = accountManager.getAccountsByType(type)
            when {
                accounts.isEmpty() -> NativeSsoReadResult(entry = null)
                accounts.size > 1 -> NativeSsoReadResult(
                    entry = null,
                    error = AuthErrorFactory.failure("来源 $type 存在多个 SSO 账号"),
                )
                else -> {
                    // keyAlias is required only for this app's own account type. For other
                    // products' accounts it stays null.
                    val entry = accounts.single().toEntry(
                        product = product,
                        includeKeyAlias = type == appPackageName,
                    )
                    if (entry == null) {
                        NativeSsoReadResult(
                            entry = null,
                            error = AuthErrorFactory.failure("来源 $type 的 SSO 账号缺少必要字段"),
                        )
                    } else {
                        NativeSsoReadResult(entry = entry)
                    }
                }
            }
        } catch (throwable: Throwable) {
            NativeSsoReadResult(
                entry = null,
                error = AuthErrorFactory.failure("读取来源 $type 的系统账号失败", cause = throwable),
            )
        }
    }

    /**
     * Creates this app's own account, which must carry a keyAlias because toEntry rejects an own
     * entry without one.
     */
    fun addAccount(entry: NativeSsoEntry): AuthError? {
        validateOwnEntry(entry)?.let { return it }
        if (entry.keyAlias.isNullOrEmpty()) {
            return AuthErrorFactory.create(AuthErrorReason.InvalidOperation, "自身条目缺少 keyAlias")
        }
        return try {
            // Allows at most one own account, which matches readAccount treating more than one as
            // an error.
            if (accountManager.getAccountsByType(appPackageName).isNotEmpty()) {
                return AuthErrorFactory.failure("本 App 已存在 SSO 账号，不能重复创建")
            }
            val account = Account(entry.systemAccountName, appPackageName)
            // The overload that takes a visibility map exists only from API 26 (O), so older
            // versions add the account without it.
            val ok = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                accountManager.addAccountExplicitly(account, null, entry.toBundle(), otherAccountTypes)
            } else {
                accountManager.addAccountExplicitly(account, null, entry.toBundle())
            }
            if (ok) {
                null
            } else {
                AuthErrorFactory.failure("addAccountExplicitly 返回 false")
            }
        } catch (throwable: Throwable) {
            AuthErrorFactory.failure("创建 SSO 系统账号失败", cause = throwable)
        }
    }

    /**
     * Returns null without any change when there is no single own account, since singleOrNull also
     * gives null for two or more. It does the same when the stored credentialId or userId differs
     * from the entry's.
     */
    fun updateAccount(entry: NativeSsoEntry): AuthError? {
        validateOwnEntry(entry)?.let { return it }
        return try {
            val current = accountManager.getAccountsByType(appPackageName).singleOrNull()
                ?: return null
            if (accountManager.getUserData(current, "credentialId") != entry.credentialId ||
                accountManager.getUserData(current, "userId") != entry.userId
            ) {
                return null
            }
            // Only profile fields are rewritten here, never userId, credentialId or keyAlias. The
            // fields are set one at a time, so a throw partway leaves the earlier writes in place.
            accountManager.setUserData(current, "displayName", entry.displayName)
            accountManager.setUserData(current, "avatarUrl", entry.avatarUrl)
            accountManager.setUserData(current, "accountType", entry.accountType.toString())
            accountManager.setUserData(current, "account", entry.account)
            accountManager.setUserData(current, "countryCode", entry.countryCode)

            val desiredName = entry.systemAccountName
            if (current.name != desiredName) {
                // .result waits for the rename to finish. The returned account's name is checked
                // because the rename can come back with a different name or none.
                val renamed = accountManager.renameAccount(current, desiredName, null, null)?.result
                if (renamed == null || renamed.name != desiredName) {
                    return AuthErrorFactory.failure("更新 SSO 账号名称失败")
                }
            }
            null
        } catch (throwable: Throwable) {
            AuthErrorFactory.failure("更新 SSO 账号资料未全部完成", cause = throwable)
        }
    }

    /**
     * Can target any product's account type, not just this app's. It matches only the credentialId
     * of the first account found and returns null, doing nothing, when there is no account or the
     * credentialId differs.
     */
    fun removeAccount(expected: NativeSsoEntry): AuthError? {
        if (expected.userId.isEmpty() || expected.credentialId.isEmpty()) {
            return AuthErrorFactory.create(AuthErrorReason.InvalidOperation, "条目缺少 userId 或 credentialId")
        }
        val type = expected.sourceProduct.androidAccountType(env.isProdEnv)
        if (expected.sourceProduct == SsoProduct.Unknown || type.isEmpty()) {
            return AuthErrorFactory.create(AuthErrorReason.InvalidOperation, "未知来源 App 的 SSO 条目")
        }
        return try {
            val account = accountManager.getAccountsByType(type).firstOrNull() ?: return null
            if (accountManager.getUserData(account, "credentialId") != expected.credentialId) {
                return null
            }
            val ok = accountManager.removeAccountExplicitly(account)
            if (ok) null else AuthErrorFactory.failure("removeAccountExplicitly 返回 false")
        } catch (throwable: Throwable) {
            AuthErrorFactory.failure("删除 SSO 系统账号失败", cause = throwable)
        }
    }

    /**
     * Write guard for own entries: the sourceAppId must equal this app's id, and both identifiers
     * must be non-empty.
     */
    fun validateOwnEntry(entry: NativeSsoEntry): AuthError? = when {
        entry.sourceAppId != env.appId -> AuthErrorFactory.create(AuthErrorReason.InvalidOperation, "只能写入本 App 的 SSO 条目")
        entry.userId.isEmpty() || entry.credentialId.isEmpty() -> AuthErrorFactory.create(AuthErrorReason.InvalidOperation, "条目缺少 userId 或 credentialId")
        else -> null
    }

    /**
     * A missing user-data key reads as "". The result is null if userId or credentialId is empty,
     * or if keyAlias is required but empty. A non-numeric accountType such as "abc" becomes 0.
     */
    fun Account.toEntry(product: SsoProduct, includeKeyAlias: Boolean): NativeSsoEntry? {
        fun value(key: String): String = accountManager.getUserData(this, key) ?: ""
        val userId = value("userId")
        val credentialId = value("credentialId")
        if (userId.isEmpty() || credentialId.isEmpty()) {
            return null
        }
        val keyAlias = if (includeKeyAlias) value("keyAlias") else null
        if (includeKeyAlias && keyAlias.isNullOrEmpty()) {
            return null
        }
        return NativeSsoEntry(
            sourceAppId = product.appId,
            userId = userId,
            credentialId = credentialId,
            keyAlias = keyAlias,
            displayName = value("displayName"),
            avatarUrl = value("avatarUrl"),
            accountType = value("accountType").toIntOrNull() ?: 0,
            account = value("account"),
            countryCode = value("countryCode"),
        )
    }

    /**
     * Uses the same keys that toEntry reads. accountType is stored as text, so 2 becomes "2" and
     * comes back through toIntOrNull. A null keyAlias is put as null.
     */
    fun NativeSsoEntry.toBundle(): Bundle = Bundle().apply {
        putString("userId", userId)
        putString("credentialId", credentialId)
        putString("keyAlias", keyAlias)
        putString("displayName", displayName)
        putString("avatarUrl", avatarUrl)
        putString("accountType", accountType.toString())
        putString("account", account)
        putString("countryCode", countryCode)
    }
}
