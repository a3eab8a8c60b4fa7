/*
 * An immutable value holding a work spec id, a generation and a system id, whose equality and hash
 * both cover all three fields.
 */
package app.core

class SystemIdInfo(
    val workSpecId: String,

    val generation: Int,

    val systemId: Int
) {
    override fun toString(): String {
        return "SystemIdInfo(workSpecId=$workSpecId, generation=$generation, systemId=$systemId)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SystemIdInfo) return false

        if (workSpecId != other.workSpecId) return false
        if (generation != other.generation) return false
        return systemId == other.systemId
    }

    override fun hashCode(): Int {
        var result = workSpecId.hashCode()
        // Each field is folded in with the multiplier 31, so objects that are equal under equals
        // always produce the same hash.
        result = 31 * result + generation.hashCode()
        result = 31 * result + systemId.hashCode()
        return result
    }
}
