/*
 * Holds one user row (id, optional nickname, avatar path and role); equals and hashCode use all
 * four fields, counting null as hash 0.
 */
package app.core

public class PlanUserRow (
  public val user_id: String,
  public val nickname: String?,
  public val avatar_path: String?,
  public val user_role: Long?,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PlanUserRow) return false
    if (user_id != other.user_id) return false
    if (nickname != other.nickname) return false
    if (avatar_path != other.avatar_path) return false
    if (user_role != other.user_role) return false
    return true
  }

  /**
   * Each step multiplies by 31 and adds the next field's hash; a row with only user_id set hashes
   * to user_id.hashCode() * 29791.
   */
  override fun hashCode(): Int {
    var result = user_id.hashCode()
    result = 31 * result + (nickname?.hashCode() ?: 0)
    result = 31 * result + (avatar_path?.hashCode() ?: 0)
    result = 31 * result + (user_role?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String =
      "SelectPlanUserByInstanceAndUserId(user_id=$user_id, nickname=$nickname, avatar_path=$avatar_path, user_role=$user_role)"
}
