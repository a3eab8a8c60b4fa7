/*
 * Declares how an implementer reports alignment offsets and optional parent data.
 */
package app.core
import androidx.compose.ui.layout.AlignmentLine

interface AlignmentLineProvider {

    fun getAlignmentOffset(alignmentLine: AlignmentLine): Int

    fun getParentData(): Any? = null
}
