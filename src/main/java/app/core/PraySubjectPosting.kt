/*
 * Holds one subject-to-group posting row, where the group name and status may be null; toString
 * prints it under the Pray_subject_posting label.
 */
package app.core

data class PraySubjectPosting(
    val subject_id: String,
    val group_id: String,
    val group_name: String?,
    val status: Long?,
) {
    override fun toString(): String =
        "Pray_subject_posting(subject_id=$subject_id, group_id=$group_id, group_name=$group_name, status=$status)"
}
