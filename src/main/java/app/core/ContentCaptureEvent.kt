/*
 * Immutable record of a content capture event whose equality, hash and text form cover all four
 * fields.
 */
package app.core

internal class ContentCaptureEvent(
    val id: Int,
    val timestamp: Long,
    val type: ContentCaptureEventType,
    val structureCompat: StructureCompat?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentCaptureEvent) return false

        if (id != other.id) return false
        if (timestamp != other.timestamp) return false
        if (type != other.type) return false
        if (structureCompat != other.structureCompat) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields with a multiplier of 31. A null structureCompat contributes 0, so an
        // event with null and one whose structure hashes to 0 share a hash but are still unequal.
        var result = id.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (structureCompat?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ContentCaptureEvent(id=$id, timestamp=$timestamp, " +
                "type=$type, structureCompat=$structureCompat)"
    }
}
