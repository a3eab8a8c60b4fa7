package app.core

import android.content.Context
import com.beltelix.app.lib.businesslayer.AccountBl
import com.beltelix.app.lib.businesslayer.AccountEntity
import com.beltelix.app.lib.businesslayer.AccountInterfaceTransfer
import com.beltelix.app.lib.businesslayer.AccountType
import com.beltelix.app.lib.businesslayer.FeedbackHistory
import com.beltelix.app.lib.businesslayer.Response
import com.beltelix.app.lib.businesslayer.SystemMessage
import com.beltelix.app.lib.businesslayer.UserBasicEntity
import com.beltelix.app.lib.businesslayer.VerificationCodePurpose
import com.beltelix.app.wedevotebible.base.SDKBusinessPatch
import com.beltelix.app.wedevotebible.model.VerificationScene
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.beltelix.app.wedevotebible.model.AccountType as ApiAccountType

/**
 * The account business interface (whose implementation was native) over the app's client of its server: verification
 * codes and password resets. Each request answers through the transfer with the request id and 0, or the server's error.
 * What no screen in the build calls answers [UNAVAILABLE].
 */
class AccountBlImpl(val context: Context) : AccountBl() {
    private val api: BelteLixApi by lazy {
        val config = SdkConfig(PlatformStorage(context), SDKBusinessPatch, AppEnvironmentHolder.environment,
            PreferencesStore(context.getSharedPreferences("appConfig", Context.MODE_PRIVATE), false))
        BelteLixApi(config, HttpClient(OkHttp), NotificationCenter(config))
    }
    private val codeIds = HashMap<String, String>()

    private fun request(requestId: Int, transfer: AccountInterfaceTransfer, block: suspend () -> Unit): Int {
        CoroutineScope(AppDispatchers.background).launch {
            val code = try { block(); 0 } catch (e: ApiException) { e.code } catch (e: Exception) { UNAVAILABLE }
            transfer.saveInterfaceResult(requestId, code, "")
        }
        return 0
    }

    private fun <T> com.beltelix.app.wedevotebible.network.model.ApiResponse<T>.checked(): T? =
        if (errno == 0 || errno == 200) data else throw ApiException(errno, msg, true)

    private fun sendCode(requestId: Int, type: ApiAccountType, purpose: VerificationCodePurpose, target: String, transfer: AccountInterfaceTransfer) =
        request(requestId, transfer) {
            val sent = api.requestVerificationCode(type, target, scene(purpose).value, null, "", emptyMap()).checked()
            codeIds[target] = sent?.verificationCodeId.orEmpty()
        }

    private fun resetPassword(requestId: Int, type: ApiAccountType, account: String, newPassword: String, code: String, transfer: AccountInterfaceTransfer) =
        request(requestId, transfer) {
            val scene = VerificationScene.ResetPassword.value
            val ticket = api.checkVerificationCode(type, account, scene, codeIds[account].orEmpty(), code, emptyMap()).checked()?.verificationTicket.orEmpty()
            val cipher = JSONObject().put("username", account).put("password", newPassword).toString()
            api.resetPasswordRequest(type, account, ticket, cipher, emptyMap()).checked()
        }

    private fun scene(purpose: VerificationCodePurpose) = when (purpose) {
        VerificationCodePurpose.REGISTER -> VerificationScene.RegisterAccount
        VerificationCodePurpose.RESET_PASSWORD -> VerificationScene.ResetPassword
        VerificationCodePurpose.CHANGE_EMAIL -> VerificationScene.EmailModify
    }

    override fun getEmailVerificationCode(requestId: Int, purpose: VerificationCodePurpose, email: String, transfer: AccountInterfaceTransfer) =
        sendCode(requestId, ApiAccountType.Email, purpose, email, transfer)

    override fun getMobileVerificationCode(requestId: Int, purpose: VerificationCodePurpose, mobile: String, transfer: AccountInterfaceTransfer) =
        sendCode(requestId, ApiAccountType.Mobile, purpose, mobile, transfer)

    override fun resetEmailPassword(requestId: Int, email: String, newPassword: String, code: String, transfer: AccountInterfaceTransfer) =
        resetPassword(requestId, ApiAccountType.Email, email, newPassword, code, transfer)

    override fun resetMobilePassword(requestId: Int, mobile: String, newPassword: String, code: String, transfer: AccountInterfaceTransfer) =
        resetPassword(requestId, ApiAccountType.Mobile, mobile, newPassword, code, transfer)

    override fun getAccountEntity(): AccountEntity? = null
    override fun checkEmailVerificateCode(requestId: Int, email: String, code: String, transfer: AccountInterfaceTransfer) = UNAVAILABLE
    override fun checkMobileVerificateCode(requestId: Int, mobile: String, code: String, transfer: AccountInterfaceTransfer) = UNAVAILABLE
    override fun checkPassword(requestId: Int, password: String, transfer: AccountInterfaceTransfer) = UNAVAILABLE
    override fun deleteAccount(requestId: Int, transfer: AccountInterfaceTransfer) = UNAVAILABLE
    override fun exitCurrentAccount() {}
    override fun getFeedbackUnreadCount() = 0
    override fun getHistoryFeedback() = ArrayList<FeedbackHistory>()
    override fun getPopMessageList() = ArrayList<SystemMessage>()
    /** The registration agreement the protocol page shows: the app's own text (assets/register_protocol.html). */
    override fun getRegisterProtocol() = context.assets.open("register_protocol.html").bufferedReader().use { it.readText() }
    override fun getSystemMessageById(systemMsgId: Int): SystemMessage? = null
    override fun getSystemMessageContent(id: Int, isRead: Boolean) = ""
    override fun getSystemMessageList() = ArrayList<SystemMessage>()
    override fun hasSystemMessageUnread() = false
    override fun loginAccount(requestId: Int, account: String, password: String, transfer: AccountInterfaceTransfer) = UNAVAILABLE
    override fun loginThirdpartyAccount(requestId: Int, name: String, openId: String, accessToken: String, refreshToken: String, transfer: AccountInterfaceTransfer) = UNAVAILABLE
    override fun registerAccount(requestId: Int, type: AccountType, account: String, password: String, basicEntity: UserBasicEntity, transfer: AccountInterfaceTransfer) = UNAVAILABLE
    override fun sendFeedback(messageContent: String, response: Response) = UNAVAILABLE
    override fun updateAgeRange(requestId: Int, ageRange: String, transfer: AccountInterfaceTransfer) = UNAVAILABLE
    override fun updateConvertTime(requestId: Int, convertTime: String, transfer: AccountInterfaceTransfer) = UNAVAILABLE
    override fun updateEmail(requestId: Int, email: String, code: String, transfer: AccountInterfaceTransfer) = UNAVAILABLE
    override fun updateGender(requestId: Int, gender: String, transfer: AccountInterfaceTransfer) = UNAVAILABLE
    override fun updateNickname(requestId: Int, nickname: String, transfer: AccountInterfaceTransfer) = UNAVAILABLE
    override fun updatePassword(requestId: Int, oldPassword: String, newPassword: String, transfer: AccountInterfaceTransfer) = UNAVAILABLE
    override fun updatePhone(requestId: Int, mobile: String, code: String, transfer: AccountInterfaceTransfer) = UNAVAILABLE
    override fun uploadAvatar(requestId: Int, filePath: String, transfer: AccountInterfaceTransfer) = UNAVAILABLE

    companion object {
        const val UNAVAILABLE = -1
    }
}
