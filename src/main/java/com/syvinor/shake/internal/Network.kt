package com.syvinor.shake.internal

import android.app.Application
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.syvinor.shake.internal.data.api.models.ApiChatMessage
import com.syvinor.shake.internal.data.api.models.FetchTicketsResponse
import com.syvinor.shake.internal.data.api.models.ReadTicketRequest
import com.syvinor.shake.internal.data.api.models.RegisterUserRequest
import com.syvinor.shake.internal.data.api.models.RegisterUserResponse
import com.syvinor.shake.internal.data.api.models.ReplyTicketRequest
import com.syvinor.shake.internal.data.api.models.UpdateUserRequest
import com.syvinor.shake.internal.data.api.models.UpdateUserResponse
import com.syvinor.shake.internal.domain.models.AppRegister
import com.syvinor.shake.internal.domain.models.RemoteShakeFile
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.utils.AppLogger
import com.syvinor.shake.internal.utils.HeaderUtils
import com.syvinor.shake.internal.utils.PreferenceUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/** Timeouts of the SDK's HTTP client. */
internal class NetworkConfig(
    val connectTimeoutSeconds: Long = 15,
    val readTimeoutSeconds: Long = 30
)

/** Answer of the server to a sent report: the ticket that now holds it. */
internal class SendReportResponse {
    @com.google.gson.annotations.SerializedName("id")
    @com.google.gson.annotations.Expose
    var id: String? = null
}

/**
 * HTTP access to the SDK's server at AppContextProvider.baseUrl. Bodies are JSON of the fields
 * marked @Expose; every call runs on the caller's thread and throws IOException on a failed call.
 */
internal class ApiClient(private val application: Application, config: NetworkConfig) {

    val gson: Gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

    private val client = OkHttpClient.Builder()
        .connectTimeout(config.connectTimeoutSeconds, TimeUnit.SECONDS)
        .readTimeout(config.readTimeoutSeconds, TimeUnit.SECONDS)
        .build()

    private fun url(path: String): String = AppContextProvider.baseUrl.trimEnd('/') + "/" + path.trimStart('/')

    private fun request(path: String): Request.Builder {
        val builder = Request.Builder().url(url(path))
        for ((name, value) in HeaderUtils.headers) builder.header(name, value)
        builder.header("X-Api-Key", AppContextProvider.getApiKey() ?: "")
        builder.header("X-Api-Secret", AppContextProvider.getApiSecret() ?: "")
        builder.header("X-App-Uuid", PreferenceUtils.getStoredString(application, "app_uuid"))
        return builder
    }

    private fun <T> execute(request: Request, type: Class<T>): T {
        client.newCall(request).execute().use { response ->
            val text = response.body?.string() ?: ""
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for ${request.url}: $text")
            return gson.fromJson(text, type) ?: throw IOException("Empty answer for ${request.url}")
        }
    }

    fun <T> post(path: String, body: Any, type: Class<T>): T {
        val json = gson.toJson(body).toRequestBody(JSON)
        return execute(request(path).post(json).build(), type)
    }

    fun <T> get(path: String, type: Class<T>): T = execute(request(path).get().build(), type)

    /** Posts the file's bytes as they are. */
    fun <T> upload(path: String, file: File, type: Class<T>): T =
        execute(request(path).post(file.asRequestBody(FILE)).build(), type)

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
        private val FILE = "application/octet-stream".toMediaType()
    }
}

/** The server's calls the SDK makes: app and user registration, reports and ticket chat. */
internal class ReportRepository(
    private val apiClient: ApiClient,
    private val appConfig: AppConfig,
    private val networkRequestRegistry: NetworkRequestRegistry,
    private val appPreferences: AppPreferences
) {
    /** The user the reports and chats belong to: the registered end user, else this install. */
    val userId: String
        get() = appPreferences.getString("end_user_id").ifEmpty { appPreferences.getString("app_uuid") }

    fun registerApp(register: AppRegister): AppRegister =
        apiClient.post("api/1.0/apps/register", register, AppRegister::class.java)

    fun registerUser(request: RegisterUserRequest): RegisterUserResponse =
        apiClient.post("api/1.0/users/register", request, RegisterUserResponse::class.java)

    fun updateUser(request: UpdateUserRequest): UpdateUserResponse =
        apiClient.post("api/1.0/users/update", request, UpdateUserResponse::class.java)

    /** Sends a report, its screenshot uploaded first, and answers the id of the ticket made for it. */
    fun sendReport(report: ShakeReport): String {
        report.userId = userId
        report.localScreenshot?.let { report.remoteScreenshot = apiClient.upload("api/1.0/files", File(it), RemoteShakeFile::class.java).url }
        networkRequestRegistry.track("report")
        val answer = apiClient.post("api/1.0/reports", report, SendReportResponse::class.java)
        return answer.id ?: throw IOException("The server gave no ticket id")
    }

    fun fetchTickets(): FetchTicketsResponse =
        apiClient.get("api/1.0/tickets?user_id=" + java.net.URLEncoder.encode(userId, "UTF-8"), FetchTicketsResponse::class.java)

    fun reply(request: ReplyTicketRequest): ApiChatMessage {
        val body = HashMap<String, String?>()
        body["ticket_id"] = request.ticketId
        body["ticket_type"] = request.ticketType
        body["message"] = request.message
        body["user_id"] = userId
        return apiClient.post("api/1.0/tickets/reply", body, ApiChatMessage::class.java)
    }

    fun readTicket(request: ReadTicketRequest) {
        apiClient.post("api/1.0/tickets/read", request, Any::class.java)
    }
}
