/*
 * Merges several rulers into one: start alignments are combined with AlignmentLine.maximumOf and
 * end alignments with minimumOf, while start and end dimensions use AlignmentRuler.minimumOf and
 * maximumOf.
 */
package app.core

class CombinedRulers(vararg val rulers: Ruler) : Ruler {

    override val startAlignments = AlignmentLine.maximumOf(
        lines = Array(rulers.size) { rulers[it].startAlignments }
    )

    override val startDimensions = AlignmentRuler.minimumOf(
        lines = Array(rulers.size) { rulers[it].startDimensions }
    )

    override val endAlignments = AlignmentLine.minimumOf(
        lines = Array(rulers.size) { rulers[it].endAlignments }
    )

    override val endDimensions = AlignmentRuler.maximumOf(
        lines = Array(rulers.size) { rulers[it].endDimensions }
    )

    override fun toString(): String {
        return rulers.joinToString(prefix = "innermostOf(", postfix = ")")
    }
}
