/*
 * Finds a view's parent, falling back to one stored in a view tag when the real parent is null.
 */
package app.core

import android.view.View
import android.view.ViewParent
import androidx.core.viewtree.R

fun View.getDisjointParent(): ViewParent? {
    return parent ?: getTag(R.id.view_tree_disjoint_parent) as? ViewParent
}

fun View.setDisjointParent(parent: ViewParent?) {
    setTag(R.id.view_tree_disjoint_parent, parent)
}
