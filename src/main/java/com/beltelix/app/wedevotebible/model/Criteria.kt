/*
 * Models query conditions as a tree of comparisons and AND/OR groups, and renders that tree into
 * condition text plus an ordered value list. getCriteriaInfo walks the tree depth first and
 * threads the next placeholder number through each child, so numbers stay unique and ascending and
 * the values line up with them.
 */
package com.beltelix.app.wedevotebible.model

sealed class Criteria {
    class Eq(val field: String, val value: Any) : Criteria()
    class Ne(val field: String, val value: Any) : Criteria()
    class Lt(val field: String, val value: Any) : Criteria()
    class Le(val field: String, val value: Any) : Criteria()
    class Gt(val field: String, val value: Any) : Criteria()
    class Ge(val field: String, val value: Any) : Criteria()
    class IsNull(val field: String) : Criteria()
    class Or(vararg criteria: Criteria) : Criteria() {
        var criteria: Array<out Criteria> = criteria

        /**
         * The array is replaced, not mutated, so each add copies the existing children into a new
         * array.
         */
        fun add(c: Criteria) {
            criteria = criteria.toMutableList().apply { add(c) }.toTypedArray()
        }
    }
    class And(vararg criteria: Criteria) : Criteria() {
        var criteria: Array<out Criteria> = criteria

        fun add(c: Criteria) {
            criteria = criteria.toMutableList().apply { add(c) }.toTypedArray()
        }
    }
    class In(val field: String, val list: List<Any>) : Criteria()
    class NotIn(val field: String, val list: List<Any>) : Criteria()

    /**
     * Builds the condition text with numbered `$n` placeholders starting at [index];
     * nested groups (level > 0) are wrapped in parentheses.
     */
    fun getCriteriaInfo(level: Int = 0, index: Int = 0): CriteriaInfo {
        /**
         * ref carries the next free placeholder number across the children of a group; leaf
         * comparisons ignore it and use index directly.
         */
        var ref = index
        when (this) {
            is Eq -> return CriteriaInfo("${field} = $" + index, index + 1, listOf(value))
            is Ne -> return CriteriaInfo("${field} != $" + index, index + 1, listOf(value))
            is Lt -> return CriteriaInfo("${field} < $" + index, index + 1, listOf(value))
            is Le -> return CriteriaInfo("${field} <= $" + index, index + 1, listOf(value))
            is Gt -> return CriteriaInfo("${field} > $" + index, index + 1, listOf(value))
            is Ge -> return CriteriaInfo("${field} >= $" + index, index + 1, listOf(value))
            is IsNull -> return CriteriaInfo("${field} = nil", index, emptyList())
            is Or -> {
                val list = mutableListOf<Any>()
                // Example: And(Eq("a", 1), Or(Eq("b", 2), Eq("c", 3))) at level 0 and index 0
                // yields "a = $0 AND (b = $1 OR c = $2)", next index 3, values [1, 2, 3].
                val s = criteria.joinToString(" OR ") {
                        val info = it.getCriteriaInfo(level + 1, ref)
                        ref = info.index
                        list.addAll(info.values)
                        info.string
                    }
                // Only the outermost group is left bare; every nested group is parenthesised so
                // its operator binds correctly inside the parent.
                val clause = if (level == 0) s else "($s)"
                return CriteriaInfo(clause, ref, list)
            }
            is And -> {
                val list = mutableListOf<Any>()
                val s = criteria.joinToString(" AND ") {
                        val info = it.getCriteriaInfo(level + 1, ref)
                        ref = info.index
                        list.addAll(info.values)
                        info.string
                    }
                val clause = if (level == 0) s else "($s)"
                return CriteriaInfo(clause, ref, list)
            }
            is In -> {
                // An empty list matches nothing and uses no placeholder.
                if (list.isEmpty()) {
                    return CriteriaInfo("FALSEPREDICATE", index, emptyList())
                }
                // Each element gets its own placeholder by post-incrementing ref; e.g. In("x", [5,
                // 7]) from index 2 gives "(x = $2 OR x = $3)" and next index 4.
                val s = list.joinToString(" OR ") { "${field} = $" + ref++ }
                // A single element needs no parentheses.
                val clause = if (list.size > 1) "($s)" else s
                return CriteriaInfo(clause, ref, list)
            }
            is NotIn -> {
                // An empty exclusion list excludes nothing, so it matches everything and consumes
                // no placeholder.
                if (list.isEmpty()) {
                    return CriteriaInfo("TRUEPREDICATE", index, emptyList())
                }
                val s = list.joinToString(" OR ") { "${field} = $" + ref++ }
                // Negates the same OR chain that In builds, so values are still bound one per
                // placeholder.
                val clause = if (list.size > 1) "NOT ($s)" else "NOT $s"
                return CriteriaInfo(clause, ref, list)
            }
        }
    }
}
