/*
 * Returns a context-menu label as a function of a composer and change flags, via text.h(composer,
 * 0). The call is wrapped in a balanced Y/S pair, and the n63 calls run only while n63.m() is
 * true.
 */
package app.core

import app.core.gll
import app.core.n63
import app.core.v53

internal class ContextMenuTextItem(
    private val text: gll,
) : (v53, Int) -> String {
    override fun invoke(composer: v53, changed: Int): String {
        // Group and trace markers around the text lookup
        composer.Y(-35972707)
        if (n63.m()) {
            n63.q(-35972707, changed, -1,
                "androidx.compose.foundation.text.TextItem.<anonymous> (CommonContextMenuArea.kt:190)")
        }
        val label = text.h(composer, 0)
        if (n63.m()) {
            n63.p()
        }
        composer.S()
        return label
    }
}
