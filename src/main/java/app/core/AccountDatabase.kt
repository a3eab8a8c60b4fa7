package app.core

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.beltelix.app.wedevotebible.model.LoginHistoryEntity

/** The local accounts database (Users/usermanager.wd): accounts, login history, biometric credentials. */
class AccountDatabase(driver: SqlDriver) {
    val accountQueries = AccountQueries(driver)

    companion object {
        val Schema: SqlSchema<QueryResult.Value<Unit>> = object : SqlSchema<QueryResult.Value<Unit>> {
            override val version: Long = 1
            override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
                listOf(
                    "CREATE TABLE IF NOT EXISTS register_user (user_id TEXT PRIMARY KEY, user_name TEXT, nickname TEXT, avatar_path TEXT, gender TEXT, age_range TEXT, country TEXT, province TEXT, city TEXT, convert_time TEXT, address_detail TEXT, mobile TEXT, email TEXT, last_update_time TEXT, password_status INTEGER)",
                    "CREATE TABLE IF NOT EXISTS register_user_bind_info (user_id TEXT, bind_type TEXT, bind_value TEXT)",
                    "CREATE TABLE IF NOT EXISTS login_history (user_id TEXT PRIMARY KEY, account_type INTEGER, account TEXT, display_name TEXT, country_code TEXT, avatar_path TEXT, last_login_time INTEGER, default_login INTEGER, last_login_method TEXT, fallback_login_method TEXT, last_active_time INTEGER)",
                    "CREATE TABLE IF NOT EXISTS biometric_credential (user_id TEXT PRIMARY KEY, credential_id TEXT, key_alias TEXT, biometry_domain_state BLOB, time TEXT)",
                ).forEach { driver.execute(null, it, 0) }
                return QueryResult.Unit
            }
            override fun migrate(driver: SqlDriver, oldVersion: Long, newVersion: Long, vararg callbacks: app.cash.sqldelight.db.AfterVersion) = QueryResult.Unit
        }
    }
}

/** A login_history row. */
data class LoginHistory(
    val userId: String?, val accountType: Long?, val account: String?, val displayName: String, val countryCode: String,
    val avatarPath: String?, val lastLoginTime: Long?, val lastLoginMethod: String?, val fallbackLoginMethod: String?, val lastActiveTime: Long?,
)

/** A register_user row, in its column order. */
data class UserDto(
    val userId: String?, val userName: String?, val sex: String?, val address: String?, val thirdOpenId: String?, val extraInfo: String?,
    val birthDate: String?, val avatarUrl: String?, val countryCode: String?, val accountName: String?, val wechatId: String?,
    val phone: String?, val email: String?, val lastLoginSource: String?, val bound: Long?,
)

data class BiometricDomainStateTime(val time: String?)

fun LoginHistory.asLoginHistoryEntity(lastLoginUserId: String): LoginHistoryEntity = buildLoginHistoryEntity(this, lastLoginUserId)

class AccountQueries(driver: SqlDriver) : TransacterImpl(driver) {
    private inner class Select<T : Any>(private val sql: String, private val args: List<Any?>, mapper: (SqlCursor) -> T) : Query<T>(mapper) {
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(null, sql, mapper, args.size) { bindAll(args) }
        override fun addListener(listener: Listener) = driver.addListener(*TABLES, listener = listener)
        override fun removeListener(listener: Listener) = driver.removeListener(*TABLES, listener = listener)
    }

    private fun app.cash.sqldelight.db.SqlPreparedStatement.bindAll(args: List<Any?>) = args.forEachIndexed { i, v ->
        when (v) {
            is Long -> bindLong(i, v)
            is ByteArray -> bindBytes(i, v)
            else -> bindString(i, v as String?)
        }
    }

    private fun exec(sql: String, vararg args: Any?) {
        driver.execute(null, sql, args.size) { bindAll(args.toList()) }
        notifyQueries(0) { emit -> TABLES.forEach(emit) }
    }

    private fun loginHistory(c: SqlCursor) = LoginHistory(c.getString(0), c.getLong(1), c.getString(2), c.getString(3).orEmpty(), c.getString(4).orEmpty(),
        c.getString(5), c.getLong(6), c.getString(7), c.getString(8), c.getLong(9))

    private val historyColumns = "user_id, account_type, account, display_name, country_code, avatar_path, last_login_time, last_login_method, fallback_login_method, last_active_time"

    fun selectAllUserIds(): Query<String> = Select("SELECT user_id FROM register_user", emptyList()) { it.getString(0)!! }
    fun selectBiometricUserIds(): Query<String> = Select("SELECT user_id FROM biometric_credential WHERE key_alias <> ''", emptyList()) { it.getString(0)!! }
    fun selectAllLoginHistory(): Query<LoginHistory> = Select("SELECT $historyColumns FROM login_history", emptyList(), ::loginHistory)
    fun selectLoginHistory(userId: String): Query<LoginHistory> = Select("SELECT $historyColumns FROM login_history WHERE user_id = ?", listOf(userId), ::loginHistory)
    fun selectAccount(userId: String): Query<UserDto> = Select("SELECT * FROM register_user WHERE user_id = ?", listOf(userId)) { c ->
        UserDto(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7),
            c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getLong(14))
    }
    fun <T : Any> selectBiometricCredential(userId: String, mapper: (String, String, String, ByteArray?) -> T): Query<T> =
        Select("SELECT user_id, credential_id, key_alias, biometry_domain_state FROM biometric_credential WHERE user_id = ?", listOf(userId)) { c ->
            mapper(c.getString(0)!!, c.getString(1).orEmpty(), c.getString(2).orEmpty(), c.getBytes(3))
        }
    fun selectBiometricDomainStateTime(userId: String): Query<BiometricDomainStateTime> =
        Select("SELECT time FROM biometric_credential WHERE user_id = ?", listOf(userId)) { BiometricDomainStateTime(it.getString(0)) }

    fun upsertLoginHistory(userId: String, accountType: Long, account: String, displayName: String, countryCode: String, avatarPath: String,
                           lastLoginTime: Long, defaultLogin: Long, lastLoginMethod: String, fallbackLoginMethod: String, lastActiveTime: Long) =
        exec("INSERT OR REPLACE INTO login_history VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", userId, accountType, account, displayName, countryCode,
            avatarPath, lastLoginTime, defaultLogin, lastLoginMethod, fallbackLoginMethod, lastActiveTime)
    fun deleteLoginHistory(userId: String) = exec("DELETE FROM login_history WHERE user_id = ?", userId)
    fun updateActiveTime(activeTime: Long, userId: String) = exec("UPDATE login_history SET last_active_time = ? WHERE user_id = ?", activeTime, userId)
    fun updateAccountSession(accountType: Long, account: String, countryCode: String, userId: String) =
        exec("UPDATE login_history SET account_type = ?, account = ?, country_code = ? WHERE user_id = ?", accountType, account, countryCode, userId)
    fun updateLoginMethods(loginMethod: String, fallbackLoginMethod: String?, loginTime: Long, activeTime: Long, userId: String) =
        exec("UPDATE login_history SET last_login_method = ?, fallback_login_method = COALESCE(?, fallback_login_method), last_login_time = ?, last_active_time = ? WHERE user_id = ?",
            loginMethod, fallbackLoginMethod, loginTime, activeTime, userId)
    fun updateDisplayName(displayName: String, avatarPath: String, userId: String) =
        exec("UPDATE login_history SET display_name = ?, avatar_path = ? WHERE user_id = ?", displayName, avatarPath, userId)
    fun upsertAccount(userId: String, userName: String, nickname: String, avatarPath: String, gender: String, ageRange: String, country: String,
                      province: String, city: String, convertTime: String, addressDetail: String, mobile: String, email: String, lastUpdateTime: String, passwordStatus: Long) =
        exec("INSERT OR REPLACE INTO register_user VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", userId, userName, nickname, avatarPath, gender,
            ageRange, country, province, city, convertTime, addressDetail, mobile, email, lastUpdateTime, passwordStatus)
    fun upsertBiometricCredential(userId: String, credentialId: String, keyAlias: String, biometryDomainState: ByteArray?) =
        exec("INSERT OR REPLACE INTO biometric_credential VALUES (?, ?, ?, ?, ?)", userId, credentialId, keyAlias, biometryDomainState, Clock.nowMillis().toString())
    fun deleteBiometricKeyAlias(userId: String, keyAlias: String) =
        exec("UPDATE biometric_credential SET key_alias = '' WHERE user_id = ? AND key_alias = ?", userId, keyAlias)
    fun deleteBiometricCredential(userId: String) = exec("DELETE FROM biometric_credential WHERE user_id = ?", userId)

    private companion object {
        val TABLES = arrayOf("register_user", "login_history", "biometric_credential")
    }
}
