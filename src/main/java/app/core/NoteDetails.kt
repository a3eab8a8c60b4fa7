/*
 * Holds a saved note with its referenced verses and gives it value semantics. Two instances are
 * equal only when all seven fields match, and hashCode mixes those same fields so equal notes hash
 * alike.
 */
package app.core

/**
 * A saved note together with the verses it refers to.
 */
class NoteDetails(
    val id: String,
    val note_title: String?,
    val note_content: String?,
    val reference_verses: String?,
    val verses_content: String?,
    val create_time: Long?,
    val last_update_time: Long?,
) {
    override fun equals(other: Any?): Boolean {
        // Same-reference shortcut skips the field-by-field comparison.
        if (this === other) return true
        if (other !is NoteDetails) return false
        return id == other.id &&
            note_title == other.note_title &&
            note_content == other.note_content &&
            reference_verses == other.reference_verses &&
            verses_content == other.verses_content &&
            create_time == other.create_time &&
            last_update_time == other.last_update_time
    }

    override fun hashCode(): Int {
        // Starts from the non-null id, then folds each nullable field with multiplier 31, using 0
        // for null. For example, a note with only id set hashes to id.hashCode() * 31^6, wrapping
        // on Int overflow.
        var result = id.hashCode()
        result = result * 31 + (note_title?.hashCode() ?: 0)
        result = result * 31 + (note_content?.hashCode() ?: 0)
        result = result * 31 + (reference_verses?.hashCode() ?: 0)
        result = result * 31 + (verses_content?.hashCode() ?: 0)
        result = result * 31 + (create_time?.hashCode() ?: 0)
        result = result * 31 + (last_update_time?.hashCode() ?: 0)
        return result
    }

    /**
     * The output is labeled Note(...) and lists every field in declaration order.
     */
    override fun toString(): String =
        "Note(id=$id, note_title=$note_title, note_content=$note_content, reference_verses=$reference_verses" +
            ", verses_content=$verses_content, create_time=$create_time, last_update_time=$last_update_time)"
}
