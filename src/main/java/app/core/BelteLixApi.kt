package app.core

import com.beltelix.app.wedevotebible.constants.SortType
import com.beltelix.app.wedevotebible.model.AccountAvatarResponse
import com.beltelix.app.wedevotebible.model.AccountRegisterResponse
import com.beltelix.app.wedevotebible.model.AccountType
import com.beltelix.app.wedevotebible.model.AccountUpdateResponse
import com.beltelix.app.wedevotebible.model.AppAuthorizationTokenEntity
import com.beltelix.app.wedevotebible.model.AppVersionEntity
import com.beltelix.app.wedevotebible.model.AuthAnonymousTokenResponse
import com.beltelix.app.wedevotebible.model.AuthExternalLoginResponse
import com.beltelix.app.wedevotebible.model.AuthLoginResponse
import com.beltelix.app.wedevotebible.model.AuthPasswordResetResponse
import com.beltelix.app.wedevotebible.model.AuthPasswordUpdateResponse
import com.beltelix.app.wedevotebible.model.AuthProfileInfoResponse
import com.beltelix.app.wedevotebible.model.AuthTokenMigrateResponse
import com.beltelix.app.wedevotebible.model.AuthVerificationSendResponse
import com.beltelix.app.wedevotebible.model.AuthVerificationVerifyResponse
import com.beltelix.app.wedevotebible.model.DevotionalSearchRequestEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchResourceType
import com.beltelix.app.wedevotebible.model.DeviceCredentialChallengeResponse
import com.beltelix.app.wedevotebible.model.DeviceCredentialRegisterResponse
import com.beltelix.app.wedevotebible.model.DeviceCredentialRevokeResponse
import com.beltelix.app.wedevotebible.model.Comment
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.FeedListResponse
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupActivityListResponse
import com.beltelix.app.wedevotebible.model.GroupAnnouncement
import com.beltelix.app.wedevotebible.model.GroupAnnouncementListResponse
import com.beltelix.app.wedevotebible.model.GroupComplexInfoResponse
import com.beltelix.app.wedevotebible.model.GroupMember
import com.beltelix.app.wedevotebible.model.GroupMembersResponse
import com.beltelix.app.wedevotebible.model.MoChallengeEntity
import com.beltelix.app.wedevotebible.model.MoPasswordResetCredentialEntity
import com.beltelix.app.wedevotebible.model.ResourceDownloadUrl
import com.beltelix.app.wedevotebible.model.SystemNotificationReportEntity
import com.beltelix.app.wedevotebible.model.ThirdPartyProviderProfile
import com.beltelix.app.wedevotebible.model.TokenNonceResult
import com.beltelix.app.wedevotebible.model.UserBasicEntity
import com.beltelix.app.wedevotebible.model.UserProfileUpdateType
import com.beltelix.app.wedevotebible.network.model.ApiResponse
import com.beltelix.app.wedevotebible.network.model.ApiStatusEntity
import com.beltelix.app.wedevotebible.network.model.ResponseAudio
import com.beltelix.app.wedevotebible.network.model.ResponseAudioAlbum
import com.beltelix.app.wedevotebible.network.model.ResponseAudioCategory
import com.beltelix.app.wedevotebible.network.model.ResponseCmsArticle
import com.beltelix.app.wedevotebible.network.model.ResponseCmsArticleCategory
import com.beltelix.app.wedevotebible.network.model.ResponseDailySentence
import com.beltelix.app.wedevotebible.network.model.ResponseDailySentenceCategory
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalCategory
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalChannel
import com.beltelix.app.wedevotebible.network.model.ResponseDevotionalEpisode
import com.beltelix.app.wedevotebible.network.model.ResponseGroupPlan
import com.beltelix.app.wedevotebible.network.model.ResponseGroupPlanDayStatus
import com.beltelix.app.wedevotebible.network.model.ResponseGroupPlanDayStatusUploadResult
import com.beltelix.app.wedevotebible.network.model.ResponseGroupPlanMessage
import com.beltelix.app.wedevotebible.network.model.ResponseGroupPlanUser
import com.beltelix.app.wedevotebible.network.model.ResponseHomeWidgetContainer
import com.beltelix.app.wedevotebible.network.model.ResponseHomeWidgetDetail
import com.beltelix.app.wedevotebible.network.model.ResponsePageContainer
import com.beltelix.app.wedevotebible.network.model.ResponsePicture
import com.beltelix.app.wedevotebible.network.model.ResponsePictureCategory
import com.beltelix.app.wedevotebible.network.model.ResponsePlan
import com.beltelix.app.wedevotebible.network.model.ResponsePlanCategory
import com.beltelix.app.wedevotebible.network.model.ResponsePrayBringList
import com.beltelix.app.wedevotebible.network.model.ResponsePrayFrameworkList
import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectWallList
import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectWallListItem
import com.beltelix.app.wedevotebible.network.model.ResponsePrayTopicList
import com.beltelix.app.wedevotebible.network.model.ResponsePrayPracticeKeep
import com.beltelix.app.wedevotebible.network.model.ResponsePrayPracticeList
import com.beltelix.app.wedevotebible.network.model.ResponsePrayPracticeListItem
import com.beltelix.app.wedevotebible.network.model.ResponsePrayPracticeMemberList
import com.beltelix.app.wedevotebible.network.model.ResponsePrayReflectionId
import com.beltelix.app.wedevotebible.network.model.ResponsePrayReflectionList
import com.beltelix.app.wedevotebible.network.model.ResponsePrayReflectionListItem
import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectKeep
import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectList
import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectListItem
import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectMomentItem
import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectMomentList
import com.beltelix.app.wedevotebible.network.model.ResponsePraySubjectProgress
import com.beltelix.app.wedevotebible.network.model.ResponsePublishedArticleContent
import com.beltelix.app.wedevotebible.network.model.ResponsePurchaseItem
import com.beltelix.app.wedevotebible.network.model.ResponseResourceCategory
import com.beltelix.app.wedevotebible.network.model.ResponseResourceDetail
import com.beltelix.app.wedevotebible.network.model.ResponseResourceSeries
import com.beltelix.app.wedevotebible.network.model.ResponseResourceType
import com.beltelix.app.wedevotebible.network.model.ResponseSystemDictionary
import com.beltelix.app.wedevotebible.network.model.ResponseSystemParameter
import com.beltelix.app.wedevotebible.network.model.ResponseSystemMessage
import com.beltelix.app.wedevotebible.network.model.ResponseFeedbackHistory
import com.beltelix.app.wedevotebible.network.model.PlaybackHistoryDeleteRequest
import com.beltelix.app.wedevotebible.network.model.PlaybackHistoryReportRequest
import com.beltelix.app.wedevotebible.network.model.ResponsePlaybackHistoryDelete
import com.beltelix.app.wedevotebible.network.model.ResponsePlaybackHistorySync
import com.beltelix.app.wedevotebible.network.model.ResponseSystemString
import com.beltelix.app.wedevotebible.network.model.ResponseTrialItem
import com.beltelix.app.wedevotebible.network.model.ResponseUploadFile
import com.beltelix.app.wedevotebible.network.model.ResponseUserRecordsDownload
import com.beltelix.app.wedevotebible.network.model.ResponseUserRecordsUpload
import com.beltelix.app.wedevotebible.network.model.ResponseVideoSubtitles
import com.beltelix.app.wedevotebible.network.model.ResponseWidgetContainer
import com.beltelix.app.wedevotebible.network.model.ResponseWidgetContainerVersion
import com.beltelix.app.wedevotebible.network.model.ResponseWidgetDetail
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.ByteArrayContent
import io.ktor.http.content.TextContent
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.serializer
import java.io.File

/** The app's client of its own server: each member is one request on [httpClient] to [SdkConfig.apiServer], its answer read from the errno/msg/data envelope. */
class BelteLixApi(private val sdkConfig: SdkConfig, var httpClient: HttpClient, private val eventBus: NotificationCenter) {
    private val json = Json { ignoreUnknownKeys = true; coerceInputValues = true; isLenient = true }

    // ---- account and session: the whole envelope goes back, the session reads errno itself ----

    suspend fun authAnonymousToken(headers: Map<String, String>, deviceInformation: Any?, timeoutSeconds: Long?): ApiResponse<AuthAnonymousTokenResponse> =
        call(HttpMethod.Post, "/v3/auth/anonymous", serializer(), headers, body = body("deviceInfo" to deviceInformation), timeoutSeconds = timeoutSeconds)

    suspend fun loginWithCipherInfo(loginCipherInfo: String, account: String, authHeaders: Map<String, String>, requestContext: Any?, timeoutSeconds: Long?): ApiResponse<AuthLoginResponse> =
        call(HttpMethod.Post, "/v3/auth/login", serializer(), authHeaders, body = body("loginValue" to account, "cipherInfo" to loginCipherInfo, "deviceInfo" to requestContext), timeoutSeconds = timeoutSeconds)

    suspend fun refreshToken(refreshToken: String, authHeaders: Map<String, String>, accessToken: String, timeoutSeconds: Long?): ApiResponse<AuthLoginResponse> =
        call(HttpMethod.Post, "/v3/auth/refresh", serializer(), authHeaders, body = body("refreshToken" to refreshToken, "accessToken" to accessToken), timeoutSeconds = timeoutSeconds)

    suspend fun logoutRequest(headers: Map<String, String>): ApiResponse<JsonElement> = call(HttpMethod.Post, "/v3/auth/logout", JsonElement.serializer(), headers)

    suspend fun moLogout(headers: Map<String, String>): ApiResponse<JsonElement> = logoutRequest(headers)

    suspend fun migrateLegacyToken(legacyAccessToken: String, legacyRefreshToken: String, headers: Map<String, String>, requestContext: Any?, timeoutSeconds: Long?): ApiResponse<AuthTokenMigrateResponse> =
        call(HttpMethod.Post, "/v3/auth/legacy", serializer(), headers, body = body("legacyToken" to legacyAccessToken, "legacyRefreshToken" to legacyRefreshToken, "deviceInfo" to requestContext), timeoutSeconds = timeoutSeconds)

    suspend fun getAppAuthorizationToken(sign: String, accessToken: String, refreshToken: String): AppAuthorizationTokenEntity =
        data(HttpMethod.Post, "/v3/auth/app", serializer(), body = body("sign" to sign, "accessToken" to accessToken, "refreshToken" to refreshToken)) ?: AppAuthorizationTokenEntity()

    suspend fun externalLogin(platformId: String, profile: ThirdPartyProviderProfile, openId: String, token: String, headers: Map<String, String>, requestContext: Any?): ApiResponse<AuthExternalLoginResponse> =
        call(HttpMethod.Post, "/v3/auth/external", serializer(), headers, body = body("provider" to platformId, "openId" to openId, "token" to token, "profile" to profile, "nickName" to profile.name, "deviceInfo" to requestContext))

    suspend fun requestVerificationCode(accountType: AccountType, account: String, scene: String, captchaToken: String?, deviceId: String, headers: Map<String, String>): ApiResponse<AuthVerificationSendResponse> =
        call(HttpMethod.Post, "/v3/auth/verificationcode", serializer(), headers, body = body("targetType" to accountType.authTargetType, "target" to account, "purpose" to scene, "captchaToken" to captchaToken, "deviceId" to deviceId))

    suspend fun checkVerificationCode(accountType: AccountType, account: String, scene: String, verificationCodeId: String, verificationCode: String, headers: Map<String, String>): ApiResponse<AuthVerificationVerifyResponse> =
        call(HttpMethod.Post, "/v3/auth/verificationcode/check", serializer(), headers, body = body("targetType" to accountType.authTargetType, "target" to account, "purpose" to scene, "verificationCodeId" to verificationCodeId, "code" to verificationCode))

    suspend fun registerAccount(accountType: AccountType, loginValue: String, verificationTicket: String, password: String, userBasicEntity: UserBasicEntity, headers: Map<String, String>, requestContext: Any?): ApiResponse<AccountRegisterResponse> =
        call(HttpMethod.Post, "/v3/auth/register", serializer(), headers, body = body("accountType" to accountType.authTargetType, "loginValue" to loginValue, "verificationTicket" to verificationTicket, "password" to password,
            "nickName" to userBasicEntity.nickname, "gender" to userBasicEntity.genderKey, "ageRange" to userBasicEntity.ageRangeKey, "deviceInfo" to requestContext))

    suspend fun resetPasswordRequest(accountType: AccountType, account: String, validToken: String, cipher: String, headers: Map<String, String>): ApiResponse<AuthPasswordResetResponse> =
        call(HttpMethod.Post, "/v3/auth/password/reset", serializer(), headers, body = body("accountType" to accountType.authTargetType, "target" to account, "verificationTicket" to validToken, "cipherInfo" to cipher))

    suspend fun moPasswordResetChallenge(mobile: String, deviceInfo: Any?, headers: Map<String, String>): ApiResponse<MoChallengeEntity> =
        call(HttpMethod.Post, "/v3/auth/mo/challenge", serializer(), headers, body = body("mobile" to mobile, "deviceInfo" to deviceInfo))

    suspend fun moPasswordResetCredential(challengeId: String, challenge: String, mobile: String, deviceInfo: Any?, headers: Map<String, String>): ApiResponse<MoPasswordResetCredentialEntity> =
        call(HttpMethod.Post, "/v3/auth/mo/credential", serializer(), headers, body = body("challengeId" to challengeId, "challenge" to challenge, "mobile" to mobile, "deviceInfo" to deviceInfo))

    suspend fun userInfo(headers: Map<String, String>): ApiResponse<AuthProfileInfoResponse> = call(HttpMethod.Get, "/v3/user/info", serializer(), headers)

    suspend fun updateUserInfo(updateType: UserProfileUpdateType, nickname: String, avatarPath: String, gender: String, ageRange: String, convertTime: String, headers: Map<String, String>): ApiResponse<AccountUpdateResponse> =
        call(HttpMethod.Post, "/v3/user/info", serializer(), headers, body = body("updateType" to updateType.value, "nickname" to nickname, "avatarPath" to avatarPath, "gender" to gender, "ageRange" to ageRange, "convertTime" to convertTime))

    suspend fun updatePassword(cipher: String, verificationTicket: String, headers: Map<String, String>): ApiResponse<AuthPasswordUpdateResponse> =
        call(HttpMethod.Post, "/v3/user/password", serializer(), headers, body = body("cipherInfo" to cipher, "verificationTicket" to verificationTicket))

    suspend fun updateEmail(email: String, newTicket: String, oldTicket: String, authHeaders: Map<String, String>): ApiResponse<AccountUpdateResponse> =
        call(HttpMethod.Post, "/v3/user/email", serializer(), authHeaders, body = body("email" to email, "verificationTicket" to newTicket, "oldVerificationTicket" to oldTicket))

    suspend fun updatePhone(phone: String, newTicket: String, oldTicket: String, headers: Map<String, String>): ApiResponse<AccountUpdateResponse> =
        call(HttpMethod.Post, "/v3/user/phone", serializer(), headers, body = body("mobile" to phone, "verificationTicket" to newTicket, "oldVerificationTicket" to oldTicket))

    suspend fun deleteAccount(headers: Map<String, String>): ApiResponse<JsonElement> = call(HttpMethod.Delete, "/v3/user/account", JsonElement.serializer(), headers)

    suspend fun uploadAvatarFile(localPath: String, headers: Map<String, String>): ApiResponse<AccountAvatarResponse> =
        call(HttpMethod.Post, "/v3/file/upload", serializer(), headers, mapOf("purpose" to "avatar"), raw = File(localPath).readBytes())

    internal suspend fun requestDeviceChallenge(credentialId: String, headers: Map<String, String>, client: Any?): ApiResponse<DeviceCredentialChallengeResponse> =
        call(HttpMethod.Post, "/v3/auth/device/challenge", serializer(), headers, body = body("credentialId" to credentialId, "deviceInfo" to client))

    suspend fun submitDeviceSignature(credentialId: String, challengeId: String, challenge: String, signature: String, headers: Map<String, String>, client: Any?): ApiResponse<AuthLoginResponse> =
        call(HttpMethod.Post, "/v3/auth/device/login", serializer(), headers, body = body("credentialId" to credentialId, "challengeId" to challengeId, "challenge" to challenge, "signature" to signature, "deviceInfo" to client))

    suspend fun registerDeviceCredential(publicKeyDer: String, secureAreaType: String, keySignature: String, headers: Map<String, String>, client: Any?): ApiResponse<DeviceCredentialRegisterResponse> =
        call(HttpMethod.Post, "/v3/auth/device/register", serializer(), headers, body = body("publicKey" to publicKeyDer, "secureAreaType" to secureAreaType, "signature" to keySignature, "deviceInfo" to client))

    suspend fun registerBiometricCredential(publicKeyDer: String, secureAreaType: String, keySignature: String, account: String, proof: String, verificationTicket: String, headers: Map<String, String>, client: Any?): ApiResponse<DeviceCredentialRegisterResponse> =
        call(HttpMethod.Post, "/v3/auth/device/register", serializer(), headers, body = body("kind" to "biometric", "publicKey" to publicKeyDer, "secureAreaType" to secureAreaType, "signature" to keySignature, "account" to account, "proof" to proof, "verificationTicket" to verificationTicket, "deviceInfo" to client))

    suspend fun revokeBiometricCredential(credentialId: String, headers: Map<String, String>): ApiResponse<DeviceCredentialRevokeResponse> =
        call(HttpMethod.Post, "/v3/auth/device/revoke", serializer(), headers, body = body("credentialId" to credentialId))

    internal suspend fun biometricLogin(credentialId: String, headers: Map<String, String>, client: Any?): ApiResponse<DeviceCredentialChallengeResponse> = requestDeviceChallenge(credentialId, headers, client)

    suspend fun verifyBiometricSignature(credentialId: String, challengeId: String, challenge: String, signature: String, headers: Map<String, String>, client: Any?): ApiResponse<AuthLoginResponse> =
        submitDeviceSignature(credentialId, challengeId, challenge, signature, headers, client)

    // ---- content and sync: the data of a successful answer, an ApiException otherwise ----

    suspend fun fetchTokenNonce(): TokenNonceResult {
        val response = call(HttpMethod.Get, "/v3/auth/nonce", JsonElement.serializer())
        val nonce = (response.data as? JsonObject)?.get("nonce")?.jsonPrimitive?.contentOrNull ?: (response.data as? JsonPrimitive)?.contentOrNull
        return TokenNonceResult(if (response.ok) 0 else response.errno, nonce.orEmpty())
    }

    suspend fun fetchAppVersion(): AppVersionEntity {
        val o = data(HttpMethod.Get, "/v3/app/version", JsonObject.serializer(), query = mapOf("platform" to "android", "appKey" to sdkConfig.appKey)) ?: return AppVersionEntity()
        return AppVersionEntity(o.int("versionId"), o.str("appKey"), o.int("versionCode"), o.str("versionName"), o.str("downloadUrl"), o.long("fileSize"), o.str("versionDescription"))
    }

    suspend fun fetchLanguageCode(): String = data(HttpMethod.Get, "/v3/system/language", String.serializer()).orEmpty()

    suspend fun fetchDownloadUrl(resourceTypeId: String, fileId: String): ResourceDownloadUrl {
        val o = data(HttpMethod.Get, "/v3/media/downloadurl/$fileId", JsonObject.serializer(), query = mapOf("resourceTypeId" to resourceTypeId))
            ?: throw ApiException("download url of $fileId is empty")
        return ResourceDownloadUrl(o.str("url").ifEmpty { o.str("downloadUrl") }, o.long("fileSize"))
    }

    suspend fun uploadImage(localPath: String): ResponseUploadFile? = data(HttpMethod.Post, "/v3/file/upload", serializer(), raw = File(localPath).readBytes())

    suspend fun deleteFile(fileId: String): JsonElement? = data(HttpMethod.Delete, "/v3/file/$fileId", JsonElement.serializer()) ?: JsonNull

    suspend fun postUserRecords(records: String, status: Int): List<ResponseUserRecordsUpload>? =
        data(HttpMethod.Post, "/v3/user/records", list(), query = mapOf("status" to status), rawJson = records)

    suspend fun fetchUserRecords(dataType: String, syncId: Long): List<ResponseUserRecordsDownload>? =
        data(HttpMethod.Get, "/v3/user/records", list(), query = mapOf("dataType" to dataType, "syncId" to syncId))

    /** Which kinds of data changed on the server (the sync modules take their own kinds from it). */
    suspend fun fetchApiStatus(): List<ApiStatusEntity>? = data(HttpMethod.Get, "/v3/system/apistatus", list())

    suspend fun querySystemParameters(offset: Number): List<ResponseSystemParameter>? = data(HttpMethod.Get, "/v3/system/parameters", list(), query = page(offset))

    suspend fun querySystemDictionary(offset: Number): List<ResponseSystemDictionary>? = data(HttpMethod.Get, "/v3/system/dictionary", list(), query = page(offset))

    suspend fun querySystemStrings(offset: Number): List<ResponseSystemString>? = data(HttpMethod.Get, "/v3/system/strings", list(), query = page(offset))

    suspend fun fetchPlanCategories(syncTime: Number): List<ResponsePlanCategory>? = data(HttpMethod.Get, "/v3/plan/categories", list(), query = mapOf("publishId" to syncTime))

    suspend fun fetchPlans(syncTime: Number): List<ResponsePlan>? = data(HttpMethod.Get, "/v3/plans", list(), query = mapOf("publishId" to syncTime))

    suspend fun fetchDevotionalCategories(language: String, syncKey: Long): List<ResponseDevotionalCategory>? =
        data(HttpMethod.Get, "/v3/devotional/categories", list(), query = mapOf("language" to language, "syncKey" to syncKey))

    suspend fun fetchDevotionalChannels(language: String, syncKey: Long): List<ResponseDevotionalChannel>? =
        data(HttpMethod.Get, "/v3/devotional/channels", list(), query = mapOf("language" to language, "syncKey" to syncKey))

    suspend fun fetchChannelEpisodes(channelId: Long, albumId: Long?, sortType: SortType, limit: Int): List<ResponseDevotionalEpisode>? =
        data(HttpMethod.Get, "/v3/devotional/episodes/$channelId", list(), query = mapOf("albumId" to albumId, "sortType" to sortType.value, "limit" to limit))

    suspend fun fetchEpisode(episodeId: Long): ResponseDevotionalEpisode? = data(HttpMethod.Get, GroupPlanUrls.episodeUrl(episodeId), serializer())

    suspend fun fetchEpisodeContent(episodeId: Long): String? =
        data(HttpMethod.Get, "/v3/devotional/episode/content/$episodeId", JsonElement.serializer())?.let { (it as? JsonObject)?.str("content") ?: (it as? JsonPrimitive)?.contentOrNull }

    suspend fun getVideoSubtitles(videoId: Long): List<ResponseVideoSubtitles>? = data(HttpMethod.Get, "/v3/devotional/video/subtitles/$videoId", list())

    suspend fun fetchEncryptionKey(fileId: String): String? = data(HttpMethod.Get, "/v3/file/encryption/$fileId", String.serializer())

    suspend fun fetchArticleContent(articleId: Long, token: String): ResponsePublishedArticleContent? =
        data(HttpMethod.Get, "/v2/cms/published/article/$articleId", serializer(), query = mapOf("token" to token))

    suspend fun fetchSearchRecommend(language: String, locale: String, resourceType: DevotionalSearchResourceType, from: Int, size: Int): String? =
        data(HttpMethod.Get, "/v3/devotional/search/recommend", String.serializer(), query = mapOf("language" to language, "locale" to locale, "resourceType" to resourceType.value, "from" to from, "size" to size))

    suspend fun searchResources(request: DevotionalSearchRequestEntity): String? = data(HttpMethod.Get, "/v3/devotional/search", String.serializer(), query = mapOf(
        "keyword" to request.keywords, "language" to request.language, "locale" to request.locale, "resourceType" to request.resourceType.value,
        "sortType" to request.sortType.value, "from" to request.from, "size" to request.size, "itemTypes" to request.itemTypes))

    suspend fun getCmsArticleCategories(publishId: Number, language: String): List<ResponseCmsArticleCategory>? = data(HttpMethod.Get, "/v2/cms/categories", list(), query = since(publishId, language))

    suspend fun getCmsArticles(publishId: Number, language: String): List<ResponseCmsArticle>? = data(HttpMethod.Get, "/v2/cms/articles", list(), query = since(publishId, language))

    suspend fun getDailySentenceCategories(publishId: Number, language: String): List<ResponseDailySentenceCategory>? = data(HttpMethod.Get, "/v3/dailysentence/categories", list(), query = since(publishId, language))

    suspend fun getDailySentences(publishId: Number, language: String): List<ResponseDailySentence>? = data(HttpMethod.Get, "/v3/dailysentences", list(), query = since(publishId, language))

    suspend fun getAudioCategories(offset: Number): List<ResponseAudioCategory>? = data(HttpMethod.Get, "/v3/audio/categories", list(), query = page(offset))

    suspend fun getAudioAlbums(offset: Number): List<ResponseAudioAlbum>? = data(HttpMethod.Get, "/v3/audio/albums", list(), query = page(offset))

    suspend fun getAudios(offset: Number): List<ResponseAudio>? = data(HttpMethod.Get, "/v3/audios", list(), query = page(offset))

    suspend fun fetchResourceTypes(syncKey: Number): List<ResponseResourceType>? = data(HttpMethod.Get, "/v3/resource/types", list(), query = mapOf("syncKey" to syncKey))

    suspend fun fetchResourceCategories(syncKey: Number): List<ResponseResourceCategory>? = data(HttpMethod.Get, "/v3/resource/categories", list(), query = mapOf("syncKey" to syncKey))

    suspend fun fetchResourceSeries(syncKey: Number): List<ResponseResourceSeries>? = data(HttpMethod.Get, "/v3/resource/series", list(), query = mapOf("syncKey" to syncKey))

    suspend fun fetchPublicResources(syncKey: Number): List<ResponseResourceDetail>? = data(HttpMethod.Get, "/v3/resource/public", list(), query = mapOf("syncKey" to syncKey))

    suspend fun fetchPurchasedResources(syncKey: Number): List<ResponseResourceDetail>? = data(HttpMethod.Get, "/v3/user/resources/detail", list(), query = mapOf("syncKey" to syncKey))

    suspend fun fetchPurchases(syncKey: Number): List<ResponsePurchaseItem>? = data(HttpMethod.Get, "/v3/user/resources", list(), query = mapOf("syncKey" to syncKey))

    suspend fun fetchTrialResource(resourceId: String): ResponseTrialItem? = data(HttpMethod.Post, "/v3/user/resource/trial/$resourceId", serializer())

    suspend fun fetchTrialResources(syncKey: Number): List<ResponseTrialItem>? = data(HttpMethod.Get, "/v3/user/resources/trial", list(), query = mapOf("syncKey" to syncKey))

    suspend fun fetchUpdatedTrialResources(syncKey: Number): List<ResponseResourceDetail>? =
        data(HttpMethod.Get, "/v3/user/resources/trial", list(), query = mapOf("syncKey" to syncKey, "updated" to 1))

    suspend fun fetchFrameworkList(language: String, syncKey: Number): ResponsePrayFrameworkList? = data(HttpMethod.Get, "/v3/pray/frameworks", serializer(), query = since(syncKey, language, "syncKey"))

    suspend fun fetchBringList(language: String, syncKey: Number): ResponsePrayBringList? = data(HttpMethod.Get, "/v3/pray/brings", serializer(), query = since(syncKey, language, "syncKey"))

    suspend fun fetchTopicList(frameId: String, syncKey: Number): ResponsePrayTopicList? = data(HttpMethod.Get, "/v3/pray/topics", serializer(), query = mapOf("frameId" to frameId, "syncKey" to syncKey))

    /** The signed-in user's prayer items, practices, reflections and an item's progress moments changed after [syncKey] (removed ones with a negative status). */
    suspend fun fetchPraySubjects(syncKey: Number): ResponsePraySubjectList? = data(HttpMethod.Get, "/v3/pray/subjects", serializer(), query = mapOf("syncKey" to syncKey, "limit" to PAGE_SIZE))

    suspend fun fetchPrayPractices(syncKey: Number): ResponsePrayPracticeList? = data(HttpMethod.Get, "/v3/pray/practices", serializer(), query = mapOf("syncKey" to syncKey, "limit" to PAGE_SIZE))

    suspend fun fetchPrayReflections(syncKey: Number): ResponsePrayReflectionList? = data(HttpMethod.Get, "/v3/pray/reflections", serializer(), query = mapOf("syncKey" to syncKey, "limit" to PAGE_SIZE))

    suspend fun fetchPraySubjectMoments(subjectId: String, syncKey: Number): ResponsePraySubjectMomentList? =
        data(HttpMethod.Get, "/v3/pray/subject/$subjectId/moments", serializer(), query = mapOf("syncKey" to syncKey, "limit" to PAGE_SIZE))

    /** A practice as the signed-in user has it (a group practice of one of her groups too, joined or not), with who prayed in it today. */
    suspend fun fetchPrayPractice(practiceId: String): ResponsePrayPracticeListItem? = data(HttpMethod.Get, "/v3/pray/practice/$practiceId", serializer())

    /** A group practice's members changed after [syncKey]. */
    suspend fun fetchPrayPracticeMembers(practiceId: String, syncKey: Number): ResponsePrayPracticeMemberList? =
        data(HttpMethod.Get, "/v3/pray/practice/$practiceId/members", serializer(), query = mapOf("syncKey" to syncKey, "limit" to PAGE_SIZE))

    /** Keeps a prayer item, practice or reflection on the server as this device holds it (under its own id), in the shape the lists give it. */
    suspend fun keepPraySubject(item: ResponsePraySubjectListItem): ResponsePraySubjectKeep? =
        data(HttpMethod.Post, "/v3/pray/subject/${item.subjectId}", serializer(), rawJson = json.encodeToString(ResponsePraySubjectListItem.serializer(), item))

    suspend fun keepPrayPractice(item: ResponsePrayPracticeListItem): ResponsePrayPracticeKeep? =
        data(HttpMethod.Post, "/v3/pray/practice/${item.practiceId}", serializer(), rawJson = json.encodeToString(ResponsePrayPracticeListItem.serializer(), item))

    suspend fun keepPrayReflection(item: ResponsePrayReflectionListItem): ResponsePrayReflectionId? =
        data(HttpMethod.Post, "/v3/pray/reflection/${item.reflectionId}", serializer(), rawJson = json.encodeToString(ResponsePrayReflectionListItem.serializer(), item))

    suspend fun postPraySubjectProgress(subjectId: String, moment: ResponsePraySubjectMomentItem): ResponsePraySubjectProgress? =
        data(HttpMethod.Post, "/v3/pray/subject/$subjectId/progress", serializer(), rawJson = json.encodeToString(ResponsePraySubjectMomentItem.serializer(), moment))

    suspend fun getGroupPlans(statusTime: Number): List<ResponseGroupPlan>? = data(HttpMethod.Get, "/v2/groupplans", list(), query = mapOf("statusTime" to statusTime))

    suspend fun uploadGroupPlanDayStatus(payload: String): List<ResponseGroupPlanDayStatusUploadResult>? = data(HttpMethod.Post, "/v2/groupplan/daystatus", list(), rawJson = payload)

    suspend fun getGroupPlanDayStatuses(updateSequence: Number): List<ResponseGroupPlanDayStatus>? = data(HttpMethod.Get, "/v2/groupplan/daystatus", list(), query = mapOf("updateSequence" to updateSequence))

    suspend fun getGroupPlanUsers(instanceId: String, updateSequence: Number): List<ResponseGroupPlanUser>? =
        data(HttpMethod.Get, "/v2/groupplan/users/$instanceId", list(), query = mapOf("updateSequence" to updateSequence))

    suspend fun getGroupMessages(createTime: Number): List<ResponseGroupPlanMessage>? = data(HttpMethod.Get, "/v2/groupplan/messages", list(), query = mapOf("createTime" to createTime))

    suspend fun fetchPictureCategories(publishId: Number, language: String): List<ResponsePictureCategory>? = data(HttpMethod.Get, "/v3/picture/categories", list(), query = since(publishId, language))

    suspend fun fetchPictures(publishId: Number, language: String): List<ResponsePicture>? = data(HttpMethod.Get, "/v3/pictures", list(), query = since(publishId, language))

    suspend fun fetchPageContainers(syncKey: Number): List<ResponsePageContainer>? = data(HttpMethod.Get, "/v3/home/pagecontainers", list(), query = mapOf("syncKey" to syncKey))

    suspend fun fetchWidgetDetails(syncKey: Number): List<ResponseWidgetDetail>? = data(HttpMethod.Get, "/v3/home/widgets", list(), query = mapOf("syncKey" to syncKey))

    suspend fun fetchWidgetContainers(syncKey: Number): List<ResponseWidgetContainer>? = data(HttpMethod.Get, "/v3/home/widgetcontainers", list(), query = mapOf("syncKey" to syncKey))

    suspend fun fetchWidgetVersions(syncKey: Number): List<ResponseWidgetContainerVersion>? = data(HttpMethod.Get, "/v3/home/widgetversions", list(), query = mapOf("syncKey" to syncKey))

    /** The home widget containers of [language]'s widget file published after [publishId]. */
    suspend fun fetchHomeWidgetContainers(publishId: Number, language: String): List<ResponseHomeWidgetContainer>? = data(HttpMethod.Get, "/v3/homepage/containers", list(), query = since(publishId, language))

    suspend fun fetchHomeWidgetDetails(publishId: Number, language: String): List<ResponseHomeWidgetDetail>? = data(HttpMethod.Get, "/v3/homepage/widgets", list(), query = since(publishId, language))

    suspend fun fetchSystemMessages(publishId: Number): List<ResponseSystemMessage>? = data(HttpMethod.Get, "/v3/system/messages", list(), query = mapOf("publishId" to publishId))

    /** The read and noticed marks of system notifications ([reports]) for the signed-in user. */
    suspend fun reportSystemNotifications(reports: List<SystemNotificationReportEntity>): JsonElement? =
        data(HttpMethod.Post, "/v3/system/messages/report", JsonElement.serializer(), rawJson = json.encodeToString(ListSerializer(SystemNotificationReportEntity.serializer()), reports))

    /** The device's push token and whether it may be pushed to (1/0), for the user signed in now. */
    suspend fun registerPushToken(token: String, deviceId: String, allowPush: Int): JsonElement? =
        data(HttpMethod.Post, "/v3/push/token", JsonElement.serializer(), body = body("token" to token, "deviceId" to deviceId, "allowPush" to allowPush, "platform" to "android"))

    suspend fun postFeedback(messageText: String): JsonElement? = data(HttpMethod.Post, "/v3/feedback", JsonElement.serializer(), body = body("messageText" to messageText))

    suspend fun fetchFeedbackHistory(createTime: Number): List<ResponseFeedbackHistory>? = data(HttpMethod.Get, "/v3/feedback/history", list(), query = mapOf("createTime" to createTime))

    suspend fun reportPlaybackHistory(request: PlaybackHistoryReportRequest): JsonElement? =
        data(HttpMethod.Post, "/v3/user/playhistory/report", JsonElement.serializer(), rawJson = json.encodeToString(PlaybackHistoryReportRequest.serializer(), request))

    suspend fun deletePlaybackHistory(request: PlaybackHistoryDeleteRequest): ResponsePlaybackHistoryDelete? =
        data(HttpMethod.Post, "/v3/user/playhistory/delete", serializer(), rawJson = json.encodeToString(PlaybackHistoryDeleteRequest.serializer(), request))

    suspend fun pullPlayHistory(syncKey: Long, historyId: String): ResponsePlaybackHistorySync? =
        data(HttpMethod.Get, "/v3/user/playhistory", serializer(), query = mapOf("syncKey" to syncKey, "historyId" to historyId, "limit" to PAGE_SIZE))

    // ---- groups and feeds: the groups store's calls (GroupBl) and the group list's sync (GlobalSyncModule), as the signed-in user ----

    /** The user's groups, each with its activities. */
    suspend fun getGroupComplexInfos(): GroupComplexInfoResponse? = data(HttpMethod.Get, "/v3/groups", serializer())

    /** [groupId]'s member rows changed after [syncKey] (requests to join among them). */
    suspend fun getGroupMembers(groupId: String, syncKey: Long): GroupMembersResponse? = data(HttpMethod.Get, "/v3/group/$groupId/members", serializer(), query = mapOf("syncKey" to syncKey))

    suspend fun fetchGroup(groupId: String): Group? = data(HttpMethod.Get, "/v3/group/$groupId", serializer())

    /** [groupId]'s activities (its prayer practices among them). */
    suspend fun getActivities(groupId: String): GroupActivityListResponse? = data(HttpMethod.Get, "/v3/group/$groupId/activities", serializer())

    suspend fun createGroup(name: String, avatarPath: String, avatarBackground: Int, allowJoin: Boolean, needApproval: Boolean): Group? = data(HttpMethod.Post, "/v3/group", serializer(),
        body = body("groupName" to name, "groupAvatarPath" to avatarPath, "groupAvatarBackground" to avatarBackground, "groupAllow" to flag(allowJoin), "groupApproval" to flag(needApproval)))

    /** The owner's change of [groupId]'s settings: [fields] by the names of its row (groupName, groupAllow ...); a null one stays. */
    suspend fun updateGroup(groupId: String, vararg fields: Pair<String, Any?>): Group? = data(HttpMethod.Post, "/v3/group/$groupId", serializer(), body = body(*fields))

    suspend fun deleteGroup(groupId: String): Group? = data(HttpMethod.Delete, "/v3/group/$groupId", serializer())

    suspend fun enableGroupCommunity(groupId: String, code: String): Group? = data(HttpMethod.Post, "/v3/group/$groupId/community", serializer(), body = body("code" to code))

    suspend fun joinGroup(groupId: String, needApproval: Boolean): GroupMember? = data(HttpMethod.Post, "/v3/group/$groupId/join", serializer(), body = body("needApproval" to needApproval))

    suspend fun quitGroup(groupId: String): GroupMember? = data(HttpMethod.Post, "/v3/group/$groupId/quit", serializer())

    /** The owner's [action] (agree, refuse, remove, invite, admin, revoke, owner) on the members [userIds]: the rows it changed. */
    suspend fun updateGroupMembers(groupId: String, action: String, userIds: List<String>): GroupMembersResponse? =
        data(HttpMethod.Post, "/v3/group/$groupId/members/$action", serializer(), body = body("userIds" to userIds.joinToString(",")))

    suspend fun createFeed(groupId: String, feedType: String, feedContent: String, extraInfo: String, activityId: String?, sessionId: String?): Feed? = data(HttpMethod.Post, "/v3/group/$groupId/feed",
        serializer(), body = body("feedType" to feedType, "feedContent" to feedContent, "extraInfo" to extraInfo, "activityId" to activityId, "sessionId" to sessionId))

    /** A page of [groupId]'s feeds changed after [syncKey] (ending 1 on the last), with their comments and likes. */
    suspend fun fetchFeeds(groupId: String, syncKey: Long): FeedListResponse? = data(HttpMethod.Get, "/v3/group/$groupId/feeds", serializer(), query = mapOf("syncKey" to syncKey, "limit" to PAGE_SIZE))

    /** Its author's edit of a feed: a null field stays. */
    suspend fun updateFeed(feedId: String, feedContent: String?, extraInfo: String?): Feed? = data(HttpMethod.Post, "/v3/feed/$feedId", serializer(), body = body("feedContent" to feedContent, "extraInfo" to extraInfo))

    suspend fun deleteFeed(feedId: String): Feed? = data(HttpMethod.Delete, "/v3/feed/$feedId", serializer())

    suspend fun pinFeed(feedId: String, pinned: Boolean): Feed? = data(HttpMethod.Post, "/v3/feed/$feedId/pin", serializer(), body = body("pinned" to pinned))

    suspend fun likeFeed(feedId: String, liked: Boolean): Feed? = data(HttpMethod.Post, "/v3/feed/$feedId/like", serializer(), body = body("liked" to liked))

    suspend fun createComment(feedId: String, parentId: String?, content: String): Comment? = data(HttpMethod.Post, "/v3/feed/$feedId/comment", serializer(), body = body("parentId" to parentId, "commentContent" to content))

    suspend fun editComment(commentId: String, content: String): Comment? = data(HttpMethod.Post, "/v3/comment/$commentId", serializer(), body = body("commentContent" to content))

    suspend fun deleteComment(commentId: String): Comment? = data(HttpMethod.Delete, "/v3/comment/$commentId", serializer())

    suspend fun createAnnouncement(groupId: String, title: String, content: String, pinned: Boolean): GroupAnnouncement? =
        data(HttpMethod.Post, "/v3/group/$groupId/announcement", serializer(), body = body("title" to title, "content" to content, "pinned" to pinned))

    suspend fun updateAnnouncement(announcementId: String, title: String, content: String): GroupAnnouncement? =
        data(HttpMethod.Post, "/v3/announcement/$announcementId", serializer(), body = body("title" to title, "content" to content))

    suspend fun deleteAnnouncement(announcementId: String): GroupAnnouncement? = data(HttpMethod.Delete, "/v3/announcement/$announcementId", serializer())

    /** [groupId]'s announcements changed after [syncKey], [limit] of them; hasMore while more follow. */
    suspend fun listAnnouncements(groupId: String, syncKey: Long, limit: Int): GroupAnnouncementListResponse? =
        data(HttpMethod.Get, "/v3/group/$groupId/announcements", serializer(), query = mapOf("syncKey" to syncKey, "limit" to limit))

    /** The signed-in member's request [subjectId] on [groupId]'s prayer wall: posted, or its [fields] changed (subjectName, subjectText, endType, answerText, answeredTime, status). */
    suspend fun keepWallSubject(groupId: String, subjectId: String, vararg fields: Pair<String, Any?>): ResponsePraySubjectWallListItem? =
        data(HttpMethod.Post, "/v3/group/$groupId/wall/$subjectId", serializer(), body = body(*fields))

    suspend fun postWallProgress(groupId: String, subjectId: String, momentId: String, momentText: String): ResponsePraySubjectWallListItem? =
        data(HttpMethod.Post, "/v3/group/$groupId/wall/$subjectId/progress", serializer(), body = body("momentId" to momentId, "momentText" to momentText))

    /** [groupId]'s prayer wall rows changed after [syncKey]. */
    suspend fun fetchPrayerWall(groupId: String, syncKey: Long): ResponsePraySubjectWallList? = data(HttpMethod.Get, "/v3/group/$groupId/wall", serializer(), query = mapOf("syncKey" to syncKey))

    // ---- transport ----

    private val ApiResponse<*>.ok get() = errno == 0 || errno == 200

    private inline fun <reified T> list(): KSerializer<List<T>> = ListSerializer(serializer<T>())

    private fun flag(on: Boolean) = if (on) 1 else 0

    private fun page(offset: Number) = mapOf("offset" to offset, "limit" to PAGE_SIZE)

    private fun since(key: Number, language: String, name: String = "publishId") = mapOf(name to key, "language" to language, "limit" to PAGE_SIZE)

    /** A JSON object of the given fields; null fields are left out, @Serializable values are encoded by their serializer. */
    private fun body(vararg fields: Pair<String, Any?>): JsonObject = JsonObject(fields.filter { it.second != null }.associate { (k, v) -> k to toJson(v) })

    private fun toJson(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is JsonElement -> value
        is String -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to toJson(it.value) })
        else -> runCatching { json.encodeToJsonElement(serializer(value.javaClass), value) }.getOrElse { JsonPrimitive(value.toString()) }
    }

    /** A call as the signed-in user: [token] goes as the bearer (none when empty); the data of a successful answer, an ApiException otherwise. */
    suspend fun callWithToken(method: HttpMethod, path: String, token: String?, query: Map<String, Any?>): JsonElement? =
        data(method, path, JsonElement.serializer(), query, headers = if (token.isNullOrEmpty()) emptyMap() else mapOf("Authorization" to "Bearer $token"))

    private suspend fun <T> data(method: HttpMethod, path: String, ser: KSerializer<T>, query: Map<String, Any?> = emptyMap(), body: JsonObject? = null, raw: ByteArray? = null, rawJson: String? = null, headers: Map<String, String> = emptyMap()): T? {
        val response = call(method, path, ser, headers, query, body, raw, rawJson)
        if (!response.ok) throw ApiException(response.errno, response.msg, true)
        return response.data
    }

    private suspend fun <T> call(
        method: HttpMethod, path: String, ser: KSerializer<T>, headers: Map<String, String> = emptyMap(), query: Map<String, Any?> = emptyMap(),
        body: JsonObject? = null, raw: ByteArray? = null, rawJson: String? = null, timeoutSeconds: Long? = null,
    ): ApiResponse<T> {
        val send: suspend () -> ApiResponse<T> = {
            val response = httpClient.request(sdkConfig.apiServer.trimEnd('/') + path) {
                this.method = method
                headers.forEach { (name, value) -> header(name, value) }
                query.forEach { (name, value) -> if (value != null) parameter(name, value) }
                when {
                    raw != null -> setBody(ByteArrayContent(raw, ContentType.Application.OctetStream))
                    rawJson != null -> setBody(TextContent(rawJson, ContentType.Application.Json))
                    body != null -> setBody(TextContent(body.toString(), ContentType.Application.Json))
                }
            }
            decode(response.status.value, response.bodyAsText(), ser)
        }
        return try {
            if (timeoutSeconds != null && timeoutSeconds > 0) withTimeout(timeoutSeconds * 1000) { send() } else send()
        } catch (e: Exception) {
            if (e !is ApiException) eventBus.reportException(e, "$method $path")
            throw e
        }
    }

    /** A body that is no envelope is an error of the HTTP status; data is read only from a successful envelope. */
    private fun <T> decode(status: Int, text: String, ser: KSerializer<T>): ApiResponse<T> {
        val root = runCatching { json.parseToJsonElement(text).jsonObject }.getOrNull()
            ?: throw ApiException(if (status > 0) status else 997, text.ifEmpty { "empty response" })
        val errno = root["errno"]?.jsonPrimitive?.intOrNull ?: status
        val msg = (root["msg"] as? JsonPrimitive)?.contentOrNull.orEmpty()
        val data = root["data"]?.takeUnless { it is JsonNull || (errno != 0 && errno != 200) }?.let { json.decodeFromJsonElement(ser, it) }
        eventBus.reportNetworkSuccess()
        return ApiResponse(errno, msg, data)
    }

    companion object {
        const val PAGE_SIZE = 200
    }
}

internal fun JsonObject.str(name: String) = (this[name] as? JsonPrimitive)?.contentOrNull.orEmpty()
internal fun JsonObject.long(name: String) = (this[name] as? JsonPrimitive)?.longOrNull ?: (this[name] as? JsonPrimitive)?.contentOrNull?.toDoubleOrNull()?.toLong() ?: 0L
internal fun JsonObject.int(name: String) = long(name).toInt()
internal fun JsonObject.obj(name: String) = this[name] as? JsonObject ?: JsonObject(emptyMap())
