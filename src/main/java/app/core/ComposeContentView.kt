/*
 * Builds Compose content through a replaceable lambda that receives an ItemScope and the current
 * Context.
 */
package app.core

import android.content.Context
import androidx.compose.ui.platform.LocalContext

class ComposeContentView(contentBuilder: Function2<ItemScope, Context, Unit>) : ContentViewBase(), ChannelSink {

    private var contentBuilder: Function2<ItemScope, Context, Unit>

    init {
        this.contentBuilder = contentBuilder
        this.delegate(
            BuilderHolder {
                // The lambda reads the field at each call instead of capturing the constructor
                // argument, so updateContent takes effect from the next invocation.
                this.contentBuilder.invoke(it, currentValueOf(LocalContext))
            },
        )
    }

    fun updateContent(next: Function2<ItemScope, Context, Unit>) {
        this.contentBuilder = next
    }
}
