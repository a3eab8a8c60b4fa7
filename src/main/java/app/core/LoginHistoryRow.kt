/*
 * One row of login history as a data class, where display_name and country_code are non-null,
 * every other column is nullable, and flags and times are stored as Long.
 */
package app.core

data class LoginHistoryRow(
    val user_id: String?,
    val account_type: Long?,
    val account: String?,
    val display_name: String,
    val country_code: String,
    val avatar_path: String?,
    val last_login_time: Long?,
    val is_last_login: Long?,
    val last_login_method: String?,
    val fallback_login_method: String?,
    val last_active_time: Long?,
) {
    /**
     * Prints under the label Login_history, not the class name, and lists all eleven fields in
     * constructor order.
     */
    override fun toString(): String {
        return "Login_history(user_id=$user_id, account_type=$account_type, account=$account" +
            ", display_name=$display_name, country_code=$country_code, avatar_path=$avatar_path" +
            ", last_login_time=$last_login_time, is_last_login=$is_last_login" +
            ", last_login_method=$last_login_method, fallback_login_method=$fallback_login_method" +
            ", last_active_time=$last_active_time)"
    }
}
