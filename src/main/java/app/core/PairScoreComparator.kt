package app.core

/**
 * 两个 Pair(Rect2, List<LayoutItem>) 按 first 的坐标比较。
 * 优先比较 top，相同时比较 left。
 */
object PairScoreComparator : Comparator<Pair<Rect2, List<LayoutItem>>> {
    override fun compare(a: Pair<Rect2, List<LayoutItem>>, b: Pair<Rect2, List<LayoutItem>>): Int {
        val sa = a.first
        val sb = b.first

        // Rows are ordered by top first; left only breaks ties, giving reading order.
        val c1 = sa.top.compareTo(sb.top)
        if (c1 != 0) return c1

        return sa.left.compareTo(sb.left)
    }
}
