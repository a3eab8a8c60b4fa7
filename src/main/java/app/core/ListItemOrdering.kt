package app.core

/**
 * Orders list items by tier and then by hash code, so items that match on both compare as equal.
 */
object ListItemOrdering {
    val comparator: Comparator<ListItem> = Comparator { a, b ->
        val tierDiff = a.tier().compareTo(b.tier())
        if (tierDiff != 0) return@Comparator tierDiff
        a.hashCode().compareTo(b.hashCode())
    }
}
