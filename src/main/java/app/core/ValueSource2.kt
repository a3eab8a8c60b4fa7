/*
 * Value reader whose source can hand back a ValueSource2 through its builder.
 */
package app.core

interface ValueSource2<out V> : ValueReader<V> {
    val source: Source<V>

    interface Source<out V> : Provider2<V>, MemberInfo<V>
    interface Provider2<out V> {
        val builder: ValueSource2<V>
    }
}
