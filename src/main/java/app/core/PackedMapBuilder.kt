/*
 * Describes a keyframe animation. EntryBuilder stores entries by time stamp in its keyframes map.
 * toVectorized converts each entry's value to a vector and collects every time stamp, adding 0 and
 * durationMillis when they are absent. It then sorts the stamps and returns them with the
 * converted entries, duration and delay in a PersistentMap.
 */
package app.core

public class PackedMapBuilder<T>(config: EntryBuilder<T>) : AnimationSpec<T> {
    public class Entry<T>(value: T, easing: Easing = EasingFactory.default(), weight: ArcMode = ArcMode.default) : MapEntry<T>(value, easing) {
        public var weight: ArcMode = weight

        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other !is Entry<*>) return false
            val entry = other as Entry<Any?>
            return entry.value == this.value && entry.easing == this.easing && entry.weight == this.weight
        }

        override fun hashCode(): Int {
            val value = this.value
            val hashCode = (if (value == null)
                0
            else
                value.hashCode())
            // value, easing and weight all take part in equals, so equal entries always produce
            // the same hash.
            return ((hashCode * 31 + this.weight.hashCode()) * 31 + this.easing.hashCode())
        }
    }

    public class EntryBuilder<T> : BaseBuilder<T, Entry<T>>() {
        public fun insert(key: T, timeStamp: Int): Entry<T> {
            val entry: Entry<T> = Entry(key)
            this.keyframes.set(timeStamp, entry)
            return entry
        }
    }

    public val config: EntryBuilder<T>

    init {
        this.config = config
    }

    override fun <V : AnimationVector> toVectorized(converter: TwoWayConverter<T, V>): PersistentMap<V> {
        // The extra 2 in capacity leaves room for the 0 and durationMillis bounds added below.
        val accept: IntSetBuilder = IntSetBuilder(this.config.keyframes.size + 2)
        val map: MapBuilder<Int, SimpleEntry<V>> = MapBuilder(this.config.keyframes.size)
        val keyframes: Accept<Entry<T>> = this.config.keyframes
        val entry: IntArray = keyframes.keys
        val entry2: Array<Any?> = keyframes.values
        val control: LongArray = keyframes.metadata
        // Each metadata word packs eight slot bytes. The loop visits words 0 through size - 2, and
        // an empty metadata array skips it.
        val i: Int = control.size - 2
        if (i >= 0) {
            var i2: Int = 0
            while (true) {
                var l: Long = control.get(i2)
                // Each metadata byte below 0x80 marks an occupied slot in this group of eight
                if ((l.inv() shl 7 and l and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                    // For words before i, (i2 - i).inv() is non-negative and shifts to 0, giving 8
                    // slots. For the last word it is -1 and shifts to 1, giving 7, and the break
                    // below then ends the loop.
                    val position: Int = 8 - (i2 - i).inv().ushr(31)
                    for (i3: Int in 0 until position) {
                        if ((l and 0xFF) < 128) {
                            // Slot index is word * 8 + byte, so word 1, byte 3 is slot 11; keys
                            // and values share that index.
                            val i4: Int = (i2 shl 3) + i3
                            val position_int: Int = entry.get(i4)
                            val entry: Entry<T> = entry2.get(i4) as Entry<T>
                            accept.add(position_int)
                            map.put(position_int, SimpleEntry(converter.convertToVector(entry.value), entry.easing, entry.weight))
                        }
                        l = l shr 8
                    }
                    if (position != 8) {
                        break
                    }
                }
                if (i2 == i) {
                    break
                }
                i2++
            }
        }
        // Only time stamps present in the map carry entries. The added bounds are bare times,
        // placed in order by the sort that follows.
        if (!this.config.keyframes.contains(0)) {
            accept.addAt(0, 0)
        }
        if (!this.config.keyframes.contains(this.config.durationMillis)) {
            accept.add(this.config.durationMillis)
        }
        accept.sort()
        // The spec itself passes the default easing and arc mode, while each entry keeps its own.
        return PersistentMap(accept, map, this.config.durationMillis, this.config.delayMillis, EasingFactory.default(), ArcMode.default)
    }
}
