package app.core

import android.content.Context
import android.util.Patterns
import android.widget.TextView
import com.beltelix.app.wedevotebible.model.AccountEntity
import com.beltelix.app.wedevotebible.model.UserBasicEntity

/** The signed-in user's profile as this device keeps it with the account ("account" preferences), e-mail and country-code checks. */
object CountryCodeUtil {
    /** Set when a link asks for the mobile's country code to be given at sign-in. */
    @JvmStatic
    var isCountryCodeRequired = false

    private var profile: UserBasicEntity? = null
    private var stale = false

    private val prefs get() = ServiceLocator.context.getSharedPreferences("account", Context.MODE_PRIVATE)

    /** The profile as the "account" preferences hold it now. */
    fun readProfile() = ServiceLocator.startedSessionBl()?.getAccount()?.basicEntity ?: prefs.let {
        UserBasicEntity(
            userName = it.getString("user_name", null).orEmpty(), nickname = it.getString("nickname", null).orEmpty(),
            avatarPath = it.getString("avatar_path", null).orEmpty(), genderKey = it.getString("gender", null).orEmpty(),
            mobile = it.getString("mobile", null).orEmpty(), email = it.getString("email", null).orEmpty(),
            hasPassword = it.getBoolean("has_password", false),
        )
    }

    val currentUser: UserBasicEntity
        get() = profile?.takeIf { !stale } ?: readProfile().also { profile = it; stale = false }

    @JvmStatic
    fun currentUser(): UserBasicEntity = currentUser

    @JvmStatic
    fun currentUserId(): String = SignInState.userId()

    /** The signed-in account (its id and profile), as another app signing in with it receives it. */
    fun getCurrentAccount(): AccountEntity = ServiceLocator.startedSessionBl()?.getAccount() ?: AccountEntity(currentUserId(), currentUser)

    /** Reads the profile again when [force] is set or it was marked stale. */
    @JvmStatic
    fun refresh(force: Boolean) {
        if (force || stale) profile = null
    }

    /** Marks the kept profile as out of date, so the next read takes it afresh. */
    @JvmStatic
    fun setProfileStale(isStale: Boolean) {
        stale = isStale
    }

    @JvmStatic
    fun getUserNickName(): String = currentUser.nickname

    /** The bound mobile with its country code, "+86 13800000000". */
    @JvmStatic
    fun getFormattedMobile(): String {
        val code = prefs.getString("country_code", null).orEmpty()
        return if (code.isEmpty()) currentUser.mobile else "+$code ${currentUser.mobile}"
    }

    @JvmStatic
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /** The code shown in [textView] ("+86") without its plus sign. */
    @JvmStatic
    fun getCountryCode(textView: TextView): String = textView.text.toString().trim().removePrefix("+").trim()
}
