/*
 * Iterator over measurables in which every member, including measurableFor, throws
 * NullPointerException as soon as it is called.
 */
package app.core

internal class SegmentInfoIterator : Iterator<Measurable> {
    override fun hasNext(): Boolean = throw NullPointerException()

    override fun next(): Measurable = throw NullPointerException()

    fun measurableFor(info: FlowLineMetrics): Measurable {
        throw NullPointerException()
    }
}
