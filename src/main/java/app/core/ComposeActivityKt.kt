/*
 * Shows Compose content in a ComponentActivity. It reuses the ComposeView that is already the
 * first child of the content frame if there is one. Otherwise it builds a new ComposeView, calls
 * setViewTreeOwners and then makes the view the content view.
 */
package app.core

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.ui.platform.ComposeView

val wrapContentParams = ViewGroup.LayoutParams(
	ViewGroup.LayoutParams.WRAP_CONTENT,
	ViewGroup.LayoutParams.WRAP_CONTENT,
)

fun ComponentActivity.setComposeContent(
	parent: CompositionContext? = null,
	content: @Composable() () -> Unit,
) {
	// Only the first child of android.R.id.content is checked, so any other view there leads to a
	// new ComposeView.
	val view = window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as? ComposeView
	if (view != null) {
		view.setParentCompositionContext(parent)
		view.setContent(content)
	} else {
		ComposeView(this).apply {
			setParentCompositionContext(parent)
			setContent(content)
			// This runs before setContentView, so txn, xxn and wxn are set on the decor view
			// before the new view is attached.
			setViewTreeOwners()
			setContentView(this, wrapContentParams)
		}
	}
}

fun ComponentActivity.setViewTreeOwners() {
	window.decorView.run {
		// Each pair calls b with the decor view and this activity only when a returns null, so a
		// value that is already set is kept.
		if (txn.a(this) == null) {
			txn.b(this, this@setViewTreeOwners)
		}
		if (xxn.a(this) == null) {
			xxn.b(this, this@setViewTreeOwners)
		}
		if (wxn.a(this) == null) {
			wxn.b(this, this@setViewTreeOwners)
		}
	}
}
