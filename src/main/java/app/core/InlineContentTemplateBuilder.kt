/*
 * Collects inline text content templates keyed by id. Each template pairs a Placeholder size and
 * alignment with composable content. The add calls chain, and build returns the collected map.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em

class InlineContentTemplateBuilder {
    private val templates = mutableMapOf<String, Template>()

    fun add(
        id: String,
        width: TextUnit,
        height: TextUnit,
        align: Int = Align.Center,
        content: @Composable () -> Unit,
    ): InlineContentTemplateBuilder {
        // A repeated id replaces the template stored earlier.
        templates[id] = Template(Placeholder(width, height, align)) { templateId ->
            renderContent(content, templateId)
        }
        return this
    }

    /**
     * Registers an empty template of zero height, which reserves only horizontal space in the
     * text.
     */
    fun addPlaceholderTemplate(id: String, width: TextUnit, align: Int = Align.Center): InlineContentTemplateBuilder = apply {
        add(id, width, 0.em, align) { }
    }

    fun build(): Map<String, Template> = templates

    @Composable
    private fun renderContent(content: @Composable () -> Unit, id: String) {
        content()
    }
}
