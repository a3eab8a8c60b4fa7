/*
 * A comparator-ordered TreeSet whose size property simply delegates to TreeSet.
 */
package app.core

import java.util.Comparator
import java.util.TreeSet

class SizeTrackingTreeSet<E>(comparator: Comparator<in E>) : TreeSet<E>(comparator) {
    override val size: Int get() = super.size
}
