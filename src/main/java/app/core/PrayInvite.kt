/*
 * Carries an invite's ten read-only fields, of which only message_id is non-null, and gives the
 * class value semantics. Two invites are equal only when every field matches. hashCode mixes the
 * same fields in the same order, so equal invites hash alike.
 */
package app.core

public class PrayInvite(
  public val message_id: String,
  public val practice_id: String?,
  public val group_id: String?,
  public val group_name: String?,
  public val frame_family_id: String?,
  public val frame_id: String?,
  public val frame_name: String?,
  public val cadence: String?,
  public val end_time: Long?,
  public val member_count: Long?,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // The type check runs first, so null or any other class returns false before a field is read.
    if (other !is PrayInvite) return false
    if (message_id != other.message_id) return false
    if (practice_id != other.practice_id) return false
    if (group_id != other.group_id) return false
    if (group_name != other.group_name) return false
    if (frame_family_id != other.frame_family_id) return false
    if (frame_id != other.frame_id) return false
    if (frame_name != other.frame_name) return false
    if (cadence != other.cadence) return false
    if (end_time != other.end_time) return false
    if (member_count != other.member_count) return false
    return true
  }

  override fun hashCode(): Int {
    // Starts from message_id; each later field multiplies the running value by 31 and adds its own
    // hash, using 0 for null. Example: if all nine nullable fields are null, the result is
    // message_id.hashCode() multiplied by 31 nine times, wrapping on Int overflow.
    var result = message_id.hashCode()
    result = 31 * result + (practice_id?.hashCode() ?: 0)
    result = 31 * result + (group_id?.hashCode() ?: 0)
    result = 31 * result + (group_name?.hashCode() ?: 0)
    result = 31 * result + (frame_family_id?.hashCode() ?: 0)
    result = 31 * result + (frame_id?.hashCode() ?: 0)
    result = 31 * result + (frame_name?.hashCode() ?: 0)
    result = 31 * result + (cadence?.hashCode() ?: 0)
    result = 31 * result + (end_time?.hashCode() ?: 0)
    result = 31 * result + (member_count?.hashCode() ?: 0)
    return result
  }

  /**
   * The printed label is Pray_invite rather than the class name PrayInvite.
   */
  override fun toString(): String = "Pray_invite(message_id=$message_id, practice_id=$practice_id, group_id=${group_id}, group_name=$group_name, frame_family_id=$frame_family_id, frame_id=$frame_id, frame_name=$frame_name, cadence=$cadence, end_time=${end_time}, member_count=$member_count)"
}
