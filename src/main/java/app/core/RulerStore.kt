package app.core

/**
 * Keeps ruler values with a flag per ruler: 0 unchanged, 1 changed, 2 not set again since the
 * last [applyRulers], 3 newly added.
 */
internal class RulerStore {
    /**
     * rulers, rulerValues and rulerFlags are parallel, and only the first size entries are in use.
     */
    private var size = 0
    private var rulers = arrayOfNulls<OffsetCalculator>(32)
    private var rulerValues = FloatArray(32)
    private var rulerFlags = ByteArray(32)

    private var rulerReaders: MutableValueSet<WeakValueRef<ListItem>> = mutableScatterSetOf()
    private val pendingRulers: MutableValueSet<OffsetCalculator> = mutableScatterSetOf()

    fun clear() {
        for (i in 0 until size) {
            rulers[i] = null
            rulerValues[i] = Float.NaN
            rulerFlags[i] = 0
        }
        size = 0
    }

    fun containsRuler(ruler: OffsetCalculator): Boolean {
        return rulers.contains(ruler)
    }

    fun defaultValueIfNotExist(ruler: OffsetCalculator, defaultValue: Float): Float {
        val index = rulers.indexOf(ruler)
        // An unknown ruler gives defaultValue. A known one gives its stored value even when
        // flagged 2.
        return if (index < 0) {
            defaultValue
        } else {
            rulerValues[index]
        }
    }

    // Drops rulers that were not set again, then invalidates the readers of new, changed or removed rulers.
    fun applyRulers(
        isLookingAhead: Boolean,
        node: PlaceableLayer,
        rulerReaders: ContentMap<OffsetCalculator, MutableValueSet<WeakValueRef<ListItem>>>?
    ) {
        // Queue new rulers and collect the readers of changed or removed ones.
        for (i in 0 until size) {
            val flag = rulerFlags[i]
            when {
                flag == 3.toByte() -> {
                    // New rulers are invalidated on the layer below rather than through readers.
                    pendingRulers.add(rulers[i]!!)
                }
                flag != 0.toByte() && rulerReaders != null -> {
                    // Removing the readers from the map means each is invalidated once, at the
                    // end.
                    rulerReaders.remove(rulers[i]!!)?.let { nodes ->
                        this.rulerReaders.addAll(nodes)
                    }
                }
                else -> { /* no-op */ }
            }
        }

        // Remove the rulers as we shift them and adjust their flags.
        var rulersRemoved = 0
        for (i in 0 until size) {
            val flag = rulerFlags[i]
            when {
                // Flag 2 means the ruler was not set since the last apply, so it is dropped and
                // later rulers shift left over it.
                flag == 2.toByte() -> rulersRemoved++
                rulersRemoved > 0 -> {
                    rulers[i - rulersRemoved] = rulers[i]
                    rulerValues[i - rulersRemoved] = rulerValues[i]
                }
            }
            // Every ruler is reset to 2, so it is dropped at the next apply unless setRulerValue
            // runs first.
            rulerFlags[i] = 2
        }
        // clear the stale rulers at the tail of the set
        for (i in size - rulersRemoved until size) {
            rulers[i] = null
        }
        size -= rulersRemoved

        // Invalidate the new rulers and clear that list.
        val firstRulerLayer = node.parentLayer ?: node
        pendingRulers.forEach { ruler ->
            firstRulerLayer.invalidateRuler(ruler)
        }

        this.pendingRulers.clear()

        this.rulerReaders.forEach { reader ->
            val readerNode = reader.get()
            // Readers are weak references, and collected ones are skipped.
            if (readerNode != null) {
                if (isLookingAhead) {
                    readerNode.requestLookaheadRelayout(false)
                } else {
                    readerNode.requestRelayout(false)
                }
            }
        }
        this.rulerReaders.clear()
    }

    fun setRulerValue(ruler: OffsetCalculator, value: Float) {
        val index = rulers.indexOf(ruler)

        if (index < 0) {
            val newIndex = size
            if (newIndex == rulers.size) {
                // Capacity doubles when full, for example 32 slots become 64.
                val newSize = newIndex * 2

                rulers = rulers.copyOf(newSize)
                rulerValues = rulerValues.copyOf(newSize)
                rulerFlags = rulerFlags.copyOf(newSize)
            }

            rulers[newIndex] = ruler
            rulerFlags[newIndex] = 3
            rulerValues[newIndex] = value
            size += 1
        } else {
            val currentValue = rulerValues[index]

            if (currentValue == value) {
                // An equal value only clears the stale flag, so flags 1 and 3 survive until the
                // next apply.
                if (rulerFlags[index] == 2.toByte()) {
                    rulerFlags[index] = 0
                }
            } else {
                rulerValues[index] = value
                rulerFlags[index] = 1
            }
        }
    }
}
