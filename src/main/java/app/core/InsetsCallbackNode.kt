/*
 * Reports the insets consumed by ancestors to a replaceable callback and returns them unchanged,
 * consuming nothing itself; setBlock swaps in only a different lambda instance.
 */
package app.core

class InsetsCallbackNode(
    @JvmField var block: (InsetsValue) -> Unit
) : ConsumedInsetsNode() {

    override fun computeInsets(ancestorConsumedInsets: InsetsValue): InsetsValue {
        block(ancestorConsumedInsets)
        return ancestorConsumedInsets
    }

    fun setBlock(block: (InsetsValue) -> Unit) {
        if (block !== this.block) {
            this.block = block
        }
    }
}
