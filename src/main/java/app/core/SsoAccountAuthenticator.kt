/*
 * Account authenticator that turns down the AccountManager requests it handles. Adding, editing,
 * confirming and updating credentials, and fetching tokens, all return one unsupported-operation
 * error bundle. Feature checks answer false, and there is no token label.
 */
package app.core

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.os.Bundle

class SsoAccountAuthenticator(
    context: Context
) : AbstractAccountAuthenticator(context) {

    override fun editProperties(
        response: AccountAuthenticatorResponse?,
        accountType: String?
    ): Bundle = createErrorBundle()

    /**
     * An add-account request gets the error bundle rather than an intent to a login screen.
     */
    override fun addAccount(
        response: AccountAuthenticatorResponse?,
        accountType: String?,
        authTokenType: String?,
        requiredFeatures: Array<out String>?,
        options: Bundle?
    ): Bundle = createErrorBundle()

    override fun confirmCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        options: Bundle?
    ): Bundle = createErrorBundle()

    /**
     * No token is issued; callers get the error bundle instead of a KEY_AUTHTOKEN entry.
     */
    override fun getAuthToken(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?
    ): Bundle = createErrorBundle()

    override fun getAuthTokenLabel(authTokenType: String?): String? = null

    override fun updateCredentials(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        authTokenType: String?,
        options: Bundle?
    ): Bundle = createErrorBundle()

    override fun hasFeatures(
        response: AccountAuthenticatorResponse?,
        account: Account?,
        features: Array<out String>?
    ): Bundle = Bundle().apply {
        // False reports the account as lacking the requested features, whatever was asked.
        putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false)
    }

    /** Error result for every operation; these accounts are maintained only inside the app. */
    fun createErrorBundle(): Bundle = Bundle().apply {
        // The code and message are set together, and each call builds a fresh bundle.
        putInt(
            AccountManager.KEY_ERROR_CODE,
            AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION
        )
        putString(
            AccountManager.KEY_ERROR_MESSAGE,
            "SSO 账号只能由应用内部维护"
        )
    }
}
