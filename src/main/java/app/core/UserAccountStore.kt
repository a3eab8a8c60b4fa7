/*
 * Keeps login histories, account profiles and biometric credentials for local users in a
 * SQLDelight SQLite database under the platform data directory. Reads query synchronously on the
 * caller's thread. The save, record, touch, remove and clear methods hand their writes to one
 * single-thread executor, so those writes run one after another in submission order and may not
 * yet be visible to a read made right after the call. writeLoginHistory instead writes at once on
 * the calling thread, and the queued tasks call it inside their transactions.
 */
package app.core

import app.cash.sqldelight.db.SqlDriver
import com.beltelix.app.wedevotebible.model.AccountEntity
import com.beltelix.app.wedevotebible.model.BiometricCredentialEntity
import com.beltelix.app.wedevotebible.model.LoginHistoryEntity
import com.beltelix.app.wedevotebible.model.UserBasicEntity

/** 本地用户账号存储（Users/usermanager.wd）。 */
class UserAccountStore(private val sdkConfig: SdkConfig) {
    // 所有写入都经由该执行器提交
    private val writeQueue = java.util.concurrent.Executors.newSingleThreadExecutor()

    /**
     * Trailing slashes or backslashes are trimmed, so "/data/" yields "/data/Users/usermanager.wd"
     * with one separator.
     */
    private val databasePath =
        "${sdkConfig.platform.dataDirectory().trimEnd('/', '\\')}/Users/usermanager.wd"

    /**
     * Initializers run in declaration order, so this readiness check runs before the driver below
     * is built; if it throws, no driver is created.
     */
    init {
        sdkConfig.requireDatabaseReady()
    }

    /**
     * The parent Users directory is created before the path reaches the driver, since SQLite does
     * not create missing folders.
     */
    private val driver: SqlDriver = app.cash.sqldelight.driver.android.AndroidSqliteDriver(
        AccountDatabase.Schema, ServiceLocator.context, databasePath.also { java.io.File(it).parentFile?.mkdirs() })
    private val database = AccountDatabase(driver)
    private val dao = database.accountQueries

    fun getUserIds(): List<String> = dao.selectAllUserIds().executeAsList()

    /**
     * Each row is marked by whether its user has a biometric credential. A row is kept if it is
     * the current user's, has no activity time (zero or less), or was active within 90 days
     * (7,776,000,000 ms); with now at 10,000,000,000, a row active at 2,000,000,000 is
     * 8,000,000,000 ms old and is dropped. The newest login comes first, and ties are ordered by
     * userId.
     */
    fun getRecentLoginHistories(nowEpochMillis: Long, currentUserId: String): List<LoginHistoryEntity> {
        val sessionUserId = sdkConfig.cache.getUid()
        val byUserId = dao.selectBiometricUserIds().executeAsList().toSet()
        return dao.selectAllLoginHistory().executeAsList()
            .map { it.toLoginHistoryEntity(sessionUserId, it.userId in byUserId) }
            .filter { it.userId == currentUserId || it.lastActiveTime <= 0L || nowEpochMillis - it.lastActiveTime <= 90L * 24 * 60 * 60 * 1000 }
            .sortedWith(
                compareByDescending<LoginHistoryEntity> { it.lastLoginTime }
                    .thenBy { it.userId },
            )
    }

    /**
     * An empty id returns null without querying; getCurrentLoginHistory applies the same rule to
     * the cached uid.
     */
    fun getLoginHistory(userId: String): LoginHistoryEntity? =
        if (userId.isEmpty()) null
        else dao.selectLoginHistory(userId).executeAsOneOrNull()?.asLoginHistoryEntity(sdkConfig.cache.getUid())

    fun getCurrentLoginHistory(): LoginHistoryEntity? {
        val userId = sdkConfig.cache.getUid()
        return if (userId.isEmpty()) null else dao.selectLoginHistory(userId).executeAsOneOrNull()?.asLoginHistoryEntity(userId)
    }

    /**
     * 该账号尚无登录记录时写入。
     */
    fun recordLogin(entity: LoginHistoryEntity) {
        if (entity.userId.isEmpty()) return
        if (entity.account.isEmpty()) return
        // The check and the insert share one transaction on the write queue, so an existing
        // history is left unchanged; saveLoginHistory overwrites it instead.
        writeQueue.submit {
            dao.transaction {
                if (dao.selectLoginHistory(entity.userId).executeAsOneOrNull() == null) {
                    writeLoginHistory(entity)
                }
            }
        }
    }

    fun writeLoginHistory(entity: LoginHistoryEntity) {
        dao.upsertLoginHistory(
            entity.userId,
            entity.accountType.toLong(),
            entity.account,
            entity.displayName,
            entity.countryCode,
            entity.avatarPath,
            entity.lastLoginTime,
            0L,
            entity.lastLoginMethod,
            entity.fallbackLoginMethod,
            entity.lastActiveTime,
        )
    }

    /** 直接写入登录记录。 */
    fun saveLoginHistory(
        entity: LoginHistoryEntity,
        allowEmptyAccount: Boolean = false,
    ) {
        if (entity.userId.isEmpty()) return
        // allowEmptyAccount lets through a history with an empty account, but an empty userId is
        // rejected in every case.
        if (!allowEmptyAccount && entity.account.isEmpty()) return
        writeQueue.submit { writeLoginHistory(entity) }
    }

    fun removeLoginHistory(userId: String) {
        if (userId.isEmpty()) return
        writeQueue.submit { dao.deleteLoginHistory(userId) }
    }

    fun touchLoginHistory(userId: String, activeTime: Long) {
        if (userId.isEmpty()) return
        writeQueue.submit { dao.updateActiveTime(activeTime, userId) }
    }

    fun saveAccountSession(userId: String, accountType: Int, account: String, countryCode: String) {
        if (userId.isEmpty()) return
        writeQueue.submit { dao.updateAccountSession(accountType.toLong(), account, countryCode, userId) }
    }

    fun saveLoginMethods(
        userId: String,
        loginMethod: String,
        fallbackLoginMethod: String?,
        loginTime: Long,
        activeTime: Long,
    ) {
        if (userId.isEmpty()) return
        writeQueue.submit {
            dao.updateLoginMethods(loginMethod, fallbackLoginMethod, loginTime, activeTime, userId)
        }
    }

    fun saveDisplayName(userId: String, displayName: String, avatarPath: String) {
        if (userId.isEmpty()) return
        writeQueue.submit { dao.updateDisplayName(displayName, avatarPath, userId) }
    }

    fun saveAccount(entity: AccountEntity) {
        if (entity.userId.isEmpty()) return
        val basic: UserBasicEntity = entity.basicEntity
        writeQueue.submit {
            dao.transaction {
                // basicEntity is read on the caller's thread before queuing; lastUpdateTime is
                // stored as text and hasPassword as 1 or 0.
                dao.upsertAccount(entity.userId, basic.userName, basic.nickname, basic.avatarPath, basic.genderKey, basic.ageRangeKey, basic.country, basic.province, basic.city, basic.convertTimeKey, basic.addressDetail, basic.mobile, basic.email, basic.lastUpdateTime.toString(), if (basic.hasPassword) 1L else 0L)
            }
            // A profile read before this write is out of date: the next read takes the saved one.
            CountryCodeUtil.setProfileStale(true)
        }
    }

    fun saveBiometricCredential(
        credential: BiometricCredentialEntity,
        historyIfAbsent: LoginHistoryEntity?,
    ) {
        // Empty ids throw IllegalArgumentException on the caller's thread, and nothing is queued,
        // where the other writers just return.
        require(
            credential.userId.isNotEmpty() &&
                credential.credentialId.isNotEmpty() &&
                credential.keyAlias.isNotEmpty(),
        ) { "生物识别凭据的 userId、credentialId、keyAlias 必须非空" }
        writeQueue.submit {
            dao.transaction {
                // A history is added only when none exists and it belongs to the same user; it and
                // the credential commit together or not at all.
                if (historyIfAbsent != null &&
                    historyIfAbsent.userId == credential.userId &&
                    dao.selectLoginHistory(credential.userId).executeAsOneOrNull() == null
                ) {
                    writeLoginHistory(historyIfAbsent)
                }
                dao.upsertBiometricCredential(credential.userId, credential.credentialId, credential.keyAlias, credential.biometryDomainState)
            }
        }
    }

    fun clearKeyAlias(userId: String, keyAlias: String?) {
        if (userId.isEmpty()) return
        writeQueue.submit {
            dao.transaction {
                // The key-alias row is deleted only when an alias is given, but the credential row
                // is deleted in every case.
                if (!keyAlias.isNullOrEmpty()) dao.deleteBiometricKeyAlias(userId, keyAlias)
                dao.deleteBiometricCredential(userId)
            }
        }
    }

    fun removeBiometricCredential(userId: String, keyAlias: String) {
        if (userId.isEmpty()) return
        if (keyAlias.isEmpty()) return
        // Only the key-alias row is deleted here; the credential row stays, unlike in
        // clearKeyAlias.
        writeQueue.submit { dao.deleteBiometricKeyAlias(userId, keyAlias) }
    }

    fun getAccount(userId: String): AccountEntity? =
        if (userId.isEmpty()) null else dao.selectAccount(userId).executeAsOneOrNull()?.toAccountEntity()

    fun getBiometricCredential(userId: String): BiometricCredentialEntity? {
        if (userId.isEmpty()) return null
        // The mapper lambda builds the entity straight from the four selected columns.
        return dao.selectBiometricCredential(userId) { id, credentialId, keyAlias, biometryDomainState ->
            BiometricCredentialEntity(
                userId = id,
                credentialId = credentialId,
                keyAlias = keyAlias,
                biometryDomainState = biometryDomainState,
            )
        }.executeAsOneOrNull()
    }

    /** 以字符串存储的时间戳，缺失或无法解析时为 0。 */
    fun getBiometricDomainStateTime(userId: String): Long {
        if (userId.isEmpty()) return 0L
        // A missing row, a null time column and text such as "12a" all end as 0.
        val captured = dao.selectBiometricDomainStateTime(userId).executeAsOneOrNull() ?: return 0L
        return captured.time?.toLongOrNull() ?: 0L
    }

}
