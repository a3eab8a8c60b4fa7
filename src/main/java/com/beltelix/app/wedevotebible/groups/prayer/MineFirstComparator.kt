/*
 * Sorts prayer wall items so entries with isMine set come first, comparing only that flag.
 */
package com.beltelix.app.wedevotebible.groups.prayer

import app.core.PrayWallItem

class MineFirstComparator<T> : Comparator<T> {
    /**
     * Passing b before a reverses Boolean order, so true sorts ahead of false.
     */
    override fun compare(a: T, b: T): Int =
        compareValues(
            (b as PrayWallItem).row.isMine,
            (a as PrayWallItem).row.isMine
        )
}
