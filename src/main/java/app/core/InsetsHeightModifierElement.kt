/*
 * Builds an InsetsHeightNode from insets and a Density-based height function, and pushes new
 * values into an existing node on update.
 */
package app.core

private class InsetsHeightModifierElement(
    val insets: WindowInsets,
    val inspectorInfo: InspectorInfo.() -> Unit,
    val heightCalc: WindowInsets.(
        Density
    ) -> Int
) : ModifierNodeElement<InsetsHeightNode>() {

    override fun create(): InsetsHeightNode {
        return InsetsHeightNode(insets, heightCalc)
    }

    override fun update(node: InsetsHeightNode) {
        node.update(insets, heightCalc)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsetsHeightModifierElement) return false

        // heightCalc is compared by identity, so a new lambda instance counts as a change;
        // inspectorInfo is ignored here and in hashCode.
        return insets == other.insets && heightCalc === other.heightCalc
    }

    override fun hashCode(): Int {
        return insets.hashCode() * 31 + heightCalc.hashCode()
    }
}
