/*
 * Gives two modifier helpers that each append a ChildAlignmentElement to the given modifier, and
 * attach inspector metadata only while InspectorDebug reports it enabled.
 */
package app.core

object Alignments : Alignment2 {
    /**
     * Uses Alignment3.matchParentAlignment and passes true as the second argument, where align
     * passes false.
     */
    override fun matchParentSize(modifier: Modifier2): Modifier2 =
        modifier.then(ChildAlignmentElement(Alignment3.matchParentAlignment, true, if (InspectorDebug.isEnabled()) {
            { info: InspectorInfoBuilder ->
                info.setName("matchParentSize")
            }
        } else {
            InspectorDebug.noInfo()
        }))

    override fun align(modifier: Modifier2, alignment: Alignment3): Modifier2 =
        modifier.then(ChildAlignmentElement(alignment, false, if (InspectorDebug.isEnabled()) {
            { info: InspectorInfoBuilder ->
                info.setName("align")
                info.setValue(alignment)
            }
        } else {
            InspectorDebug.noInfo()
        }))
}
