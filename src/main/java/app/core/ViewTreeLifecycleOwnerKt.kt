package app.core

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.runtime.R

/**
 * Finds the [LifecycleOwner] stored on this [View], traversing up through
 * parent views until a view is found with a lifecycle owner associated with it.
 *
 * @return The [LifecycleOwner] associated with this View or an ancestor, or `null`.
 */
public fun View.getFindViewTreeLifecycleOwner(): LifecycleOwner? = generateSequence(this) {
    // Walks upward via viewTreeParent, so it can cross boundaries a plain parent chain would not;
    // the sequence ends at the first non-View parent.
    it.viewTreeParent() as? View
}.mapNotNull {
    // Views without an owner tag are skipped; the nearest tagged view wins.
    it.getTag(R.id.view_tree_lifecycle_owner) as? LifecycleOwner
}.firstOrNull()

/**
 * Associate the given [lifecycleOwner] with this [View] for traversal using
 * [getFindViewTreeLifecycleOwner].
 *
 * @param lifecycleOwner [LifecycleOwner] to associate with the View tree containing this [View]
 */
public fun View.setViewTreeLifecycleOwner(lifecycleOwner: LifecycleOwner?) {

    // Passing null clears the tag, so lookups fall through to ancestors.
    setTag(R.id.view_tree_lifecycle_owner, lifecycleOwner)
}
