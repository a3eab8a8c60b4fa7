/*
 * Stores Int values in an open-addressing hash table: one control byte per slot, packed eight to a
 * Long in metadata, with the values at the same indexes in elements. Each value's mixed hash
 * splits into h1, which picks where probing starts, and a 7-bit h2 kept in the slot's control
 * byte, so eight slots are screened with a few word operations before any element is compared.
 * Lookups and inserts walk groups until a match or an empty slot, removal marks slots deleted, and
 * when growthLeft runs out growOrRehash either compacts in place or moves everything into a larger
 * table. metadata also holds a sentinel byte at index capacity and a copy of the first group at
 * its end, and every write keeps that copy in step.
 */
package app.core

class IntHashSet : IntSetBase {

    /** Number of empty slots that can still be filled before the table has to grow or rehash. */
    @JvmField
    var growthLeft: Int = 0

    /**
     * A negative initialCapacity is rejected before anything is allocated; otherwise the table is
     * sized through MapFactory.unloadedCapacity and allocateTable.
     */
    @JvmOverloads
    constructor(initialCapacity: Int = 6) : super() {
        if (initialCapacity < 0) {
            Preconditions.throwIllegalArgument("Capacity must be a positive value.")
        }
        allocateTable(MapFactory.unloadedCapacity(initialCapacity))
    }

    /**
     * Works like add without reporting whether the set changed; if the value is already present,
     * the same value is written back into its slot.
     */
    fun storeElement(elem: Int) {
        findOrPrepareInsert(elem).let { index: Int ->
            elements[index] = elem
        }
    }

    /**
     * findOrPrepareInsert calls this when growthLeft is 0 and the chosen slot is empty. Worked
     * example: with _capacity 15 and _size 11, 352 <= 375, so deleted slots are reclaimed in
     * place; with _size 12, 384 > 375, so the table moves to MapFactory.nextCapacity(15).
     */
    fun growOrRehash() = when {
        // Few live elements for the capacity: reclaim deleted slots in place instead of growing.
        _capacity > 8 && _size.toULong() * 32UL <= _capacity.toULong() * 25UL -> rehashInPlace()
        else -> resizeTo(MapFactory.nextCapacity(_capacity))
    }

    /** Removes all elements from this set but keeps the internal allocated capacity. */
    fun resetTable() {
        // The elements array is not cleared; only the control bytes decide which slots are live.
        _size = 0
        // The shared empty group used for capacity 0 is never written here.
        if (metadata !== MapFactory.emptyGroup) {
            metadata.fill(-9187201950435737472L)
            // The sentinel byte sits at index _capacity, that is word _capacity shr 3 and byte
            // _capacity and 7; for capacity 15 that is word 1, byte 7.
            val sentinelIndex = _capacity shr 3
            val sentinelMask = 255L shl ((_capacity and 7) shl 3)
            metadata[sentinelIndex] = (metadata[sentinelIndex] and sentinelMask.inv()) or sentinelMask
        }
        recomputeGrowthLeft()
    }

    fun rehashInPlace() {
        val capacity = _capacity
        // Rounds up to whole 8-slot words, so capacity 15 gives 2 groups.
        val groupCount = (capacity + 7) shr 3

        // Full slots become deleted, every other slot becomes empty.
        for (group in 0 until groupCount) {
            val highBits = metadata[group] and -9187201950435737472L
            metadata[group] = -72340172838076674L and (highBits.inv() + (highBits ushr 7))
        }

        // Restore the sentinel and the cloned first group at the end of the metadata.
        val lastIndex = metadata.lastIndex
        metadata[lastIndex - 1] = (metadata[lastIndex - 1] and 0xffffffffffffffL) or -72057594037927936L
        metadata[lastIndex] = metadata[0]

        // Visits each slot in turn; after a swap the same index is visited again, because its
        // control byte is still deleted and it now holds the swapped-in element.
        var slotIdx = 0
        while (slotIdx != capacity) {
            val group = slotIdx shr 3
            val shift = (slotIdx and 7) shl 3
            val slotByte = (metadata[group] shr shift) and 0xffL
            // Only slots marked deleted above still hold an element to place again.
            if (slotByte == 128L || slotByte != 254L) {
                slotIdx++
                continue
            }

            // Uses the same hash mix as findOrPrepareInsert, so each element lands on the path
            // that lookups probe.
            val slotHash = elements[slotIdx].hashCode() * -862048943
            val spread = slotHash xor (slotHash shl 16)
            val h1 = spread ushr 7
            val slotIdxWouldInsert = findInsertSlot(h1)
            val probeStart = h1 and capacity

            // Compares how many whole groups the candidate slot and the current slot lie from
            // probeStart, both wrapped by capacity. For example, with capacity 15 and probeStart
            // 4, slot 6 gives 2 / 8 = 0 and slot 9 gives 5 / 8 = 0, so the element stays where it
            // is.
            if (((slotIdxWouldInsert - probeStart) and capacity) / 8 == ((slotIdx - probeStart) and capacity) / 8) {
                // Already in the group its hash probes first: mark it full again.
                metadata[group] = ((spread and 0x7f).toLong() shl shift) or ((255L shl shift).inv() and metadata[group])
                metadata[metadata.lastIndex] = (metadata[0] and 0xffffffffffffffL) or Long.MIN_VALUE
                slotIdx++
                continue
            }

            val targetGroup = slotIdxWouldInsert shr 3
            val targetBytes = metadata[targetGroup]
            val targetShift = (slotIdxWouldInsert and 7) shl 3
            if (((targetBytes shr targetShift) and 0xffL) == 128L) {
                // Target slot is empty: move the element there and free the current slot.
                metadata[targetGroup] = ((spread and 0x7f).toLong() shl targetShift) or (targetBytes and (255L shl targetShift).inv())
                metadata[group] = (metadata[group] and (255L shl shift).inv()) or (128L shl shift)
                elements[slotIdxWouldInsert] = elements[slotIdx]
                elements[slotIdx] = 0
            } else {
                // Target slot holds another element still to be placed: swap and revisit this slot.
                metadata[targetGroup] = ((spread and 0x7f).toLong() shl targetShift) or (targetBytes and (255L shl targetShift).inv())
                val swapped = elements[slotIdxWouldInsert]
                elements[slotIdxWouldInsert] = elements[slotIdx]
                elements[slotIdx] = swapped
                slotIdx--
            }
            // Rewrites the last metadata word from word 0 after each move, so the cloned first
            // group follows the change.
            metadata[metadata.lastIndex] = (metadata[0] and 0xffffffffffffffL) or Long.MIN_VALUE
            slotIdx++
        }
        // No deleted markers remain, so growthLeft is recomputed from _size alone.
        recomputeGrowthLeft()
    }

    /**
     * Returns the index of [element] if present; otherwise claims a slot for it (growing the table
     * when needed), marks that slot full and returns its index.
     */
    fun findOrPrepareInsert(element: Int): Int {
        // Int.hashCode is the value itself. Multiplying it and folding its low half into its high
        // half spreads the bits, and every method here must mix hashes the same way, or an element
        // would be stored off the probe path of its lookups. Element 0, for example, gives h1 0
        // and h2 0, so probing starts at slot 0.
        val hash = element.hashCode() * -862048943
        val spread = hash xor (hash shl 16)
        val h1 = spread ushr 7
        // h2 fits in 7 bits, so a full slot's control byte is always below 128 and never equals
        // the empty (128), deleted (254) or sentinel (255) byte.
        val h2 = spread and 0x7f
        val capacity = _capacity
        var groupIdx = h1 and capacity
        var numProbes = 0

        while (true) {
            val word = groupIdx shr 3
            val shift = (groupIdx and 7) shl 3
            // Reads eight control bytes starting at groupIdx, which may straddle two words. When
            // shift is 0 the mask term is 0, because a JVM shift by 64 acts as a shift by 0 and
            // would otherwise OR in the whole next word. For example, groupIdx 10 reads bytes 2 to
            // 7 of word 1 and bytes 0 to 1 of word 2.
            val group = (metadata[word] ushr shift) or
                ((metadata[word + 1] shl (64 - shift)) and (-shift.toLong() shr 63))
            val h2Bits = h2.toLong()
            val candidates = group xor (h2Bits * 72340172838076673L)
            // Flags the high bit of each byte of candidates that is zero, meaning its control byte
            // equals h2; every flag is only a candidate and is confirmed by comparing the stored
            // element.
            var matches = candidates.inv() and (candidates - 72340172838076673L) and -9187201950435737472L
            while (matches != 0L) {
                // Trailing zeros shifted right by 3 give the flagged byte, which is the slot
                // offset inside the group; adding groupIdx and masking with capacity wraps that
                // offset into the table.
                val index = ((matches.countTrailingZeroBits() shr 3) + groupIdx) and capacity
                if (elements[index] == element) {
                    return index
                }
                // Clears the lowest flag to move on to the next candidate.
                matches = matches and (matches - 1L)
            }

            // A group with an empty slot ends the search: the element would have been stored no
            // later than that slot, so it is absent and a slot is claimed for it.
            if (((group.inv() shl 6) and group and -9187201950435737472L) != 0L) {
                var slot = findInsertSlot(h1)
                // Growth is needed only when none is left and the chosen slot is empty, since
                // reusing a deleted slot costs no growth. The slot is searched for again because
                // growing or rehashing moves everything.
                if (growthLeft == 0 && ((metadata[slot shr 3] shr ((slot and 7) shl 3)) and 0xffL) != 254L) {
                    growOrRehash()
                    slot = findInsertSlot(h1)
                }
                // _size is raised here, before the caller stores the value; add relies on this
                // change to tell whether the element was new.
                _size++
                val growth = growthLeft
                val controlBytes = metadata
                val slotWord = slot shr 3
                val current = controlBytes[slotWord]
                val slotShift = (slot and 7) shl 3
                // Only filling an empty slot uses up growth; reusing a deleted one does not.
                growthLeft = growth - (if (((current shr slotShift) and 0xffL) == 128L) 1 else 0)
                val tableCapacity = _capacity
                val updated = ((255L shl slotShift).inv() and current) or (h2Bits shl slotShift)
                controlBytes[slotWord] = updated
                // Mirrors the written word into the clone at the end of metadata. With capacity
                // 15, slot 3 gives ((3 - 7) and 15) + 7 = 19, which is word 2, the copy of slots 0
                // to 7; slot 10 gives 10, which is word 1, its own word.
                controlBytes[(((slot - 7) and tableCapacity) + (tableCapacity and 7)) shr 3] = updated
                return slot
            }

            // Probes triangularly: each step moves 8 slots further than the last. With capacity 63
            // and a start of 0, the groups begin at 0, 8, 24, 48, and then 80 and 63 = 16.
            numProbes += 8
            groupIdx = (groupIdx + numProbes) and capacity
        }
    }

    /** Returns the first empty or deleted slot in the probe sequence that starts at [hash1]. */
    fun findInsertSlot(hash1: Int): Int {
        val capacity = _capacity
        var probeOffset = hash1 and capacity
        var numProbes = 0

        while (true) {
            val word = probeOffset shr 3
            val shift = (probeOffset and 7) shl 3
            val group = (metadata[word] ushr shift) or
                ((metadata[word + 1] shl (64 - shift)) and (-shift.toLong() shr 63))
            // Keeps the high bit of each byte whose own low bit is 0, that is 128 (empty) or 254
            // (deleted); full bytes lack the high bit, and the sentinel 255 has low bit 1, so
            // neither is kept.
            val available = group and (group.inv() shl 7) and -9187201950435737472L
            if (available != 0L) {
                // The lowest flagged byte is the first free slot in probe order. The sentinel is
                // never flagged, and the mask wraps clone bytes past it back onto the first slots.
                return (probeOffset + (available.countTrailingZeroBits() shr 3)) and capacity
            }

            numProbes += 8
            probeOffset = (probeOffset + numProbes) and capacity
        }
    }

    /** Recomputes [growthLeft] from the current capacity and size. */
    fun recomputeGrowthLeft() {
        // MapFactory.loadedCapacity sets how many slots may be filled; growthLeft is the part of
        // that still unused by live elements.
        growthLeft = MapFactory.loadedCapacity(capacity) - _size
    }

    /** Allocates the metadata array for [capacity] slots with every slot empty and the sentinel set. */
    fun initControlBytes(capacity: Int) {
        // Sizes metadata for the slots, the sentinel byte and a cloned first group, rounded to
        // whole words: capacity 7 gives 2 words and capacity 15 gives 3.
        val controlBytes = if (capacity == 0) MapFactory.emptyGroup else LongArray(
            ((capacity + 15) and 7.inv()) shr 3
        ).also { it.fill(-9187201950435737472L) }
        metadata = controlBytes
        val sentinelIndex = capacity shr 3
        val sentinelMask = 255L shl ((capacity and 7) shl 3)
        controlBytes[sentinelIndex] = (controlBytes[sentinelIndex] and sentinelMask.inv()) or sentinelMask
        recomputeGrowthLeft()
    }

    fun allocateTable(requiredSize: Int) {
        // A positive request never gets fewer than 7 slots, so the slots and the sentinel fill at
        // least one word; 0 leaves the table on the shared empty group.
        _capacity = when {
            requiredSize > 0 -> maxOf(
                7,
                MapFactory.normalizeCapacity(requiredSize)
            )

            else -> 0
        }
        initControlBytes(_capacity)
        elements = IntArray(_capacity)
    }

    /** Marks the slot at [idx] as deleted, also in the cloned group at the end of the metadata. */
    fun eraseAt(idx: Int) {
        // Marks the slot deleted rather than empty, so lookups for other elements keep probing
        // past it; the value stays in elements.
        _size--

        val capacity = _capacity
        val group = idx shr 3
        val shift = (idx and 7) shl 3
        val updated = (metadata[group] and (255L shl shift).inv()) or (254L shl shift)
        metadata[group] = updated
        // Mirrors the word into the cloned group the same way findOrPrepareInsert does.
        metadata[(((idx - 7) and capacity) + (capacity and 7)) shr 3] = updated
    }

    /** Moves all elements into a newly allocated table of [newCapacity] slots. */
    fun resizeTo(newCapacity: Int) {
        val oldControlBytes = metadata
        val oldElements = elements
        val oldCapacity = _capacity

        // allocateTable swaps in new arrays, so the old ones are kept first. _size is unchanged,
        // so the growthLeft set there already counts the elements moved below.
        allocateTable(newCapacity)

        val newControlBytes = metadata
        val newElements = elements
        val capacity = _capacity

        for (slotIdx in 0 until oldCapacity) {
            // Control bytes below 128 mark full slots; empty and deleted slots are not copied, so
            // deleted markers do not survive a resize.
            if (((oldControlBytes[slotIdx shr 3] shr ((slotIdx and 7) shl 3)) and 0xffL) < 128L) {
                val element = oldElements[slotIdx]
                val hash = element.hashCode() * -862048943
                val elemHashEnc = hash xor (hash shl 16)

                // No lookup is needed because the old elements are distinct; each takes the first
                // free slot on its new probe path.
                val idx = findInsertSlot(elemHashEnc ushr 7)

                val group = idx shr 3
                val shift = (idx and 7) shl 3
                val updated = (newControlBytes[group] and (255L shl shift).inv()) or ((elemHashEnc and 0x7f).toLong() shl shift)
                newControlBytes[group] = updated
                newControlBytes[(((idx - 7) and capacity) + (capacity and 7)) shr 3] = updated

                newElements[idx] = element
            }
        }
    }

    /**
     * Runs the same search as remove but does not report whether anything was removed.
     */
    operator fun minusAssign(element: Int) {
        val hash = element.hashCode() * -862048943
        val spread = hash xor (hash shl 16)
        val h2 = spread and 0x7f
        val capacity = _capacity
        var idx = (spread ushr 7) and capacity
        var slotOffset = 0

        while (true) {
            val word = idx shr 3
            val shift = (idx and 7) shl 3
            val group = (metadata[word] ushr shift) or
                ((metadata[word + 1] shl (64 - shift)) and (-shift.toLong() shr 63))
            val candidates = (h2 * 72340172838076673L) xor group
            var matches = candidates.inv() and (candidates - 72340172838076673L) and -9187201950435737472L
            while (matches != 0L) {
                val matchIndex = ((matches.countTrailingZeroBits() shr 3) + idx) and capacity
                if (elements[matchIndex] == element) {
                    eraseAt(matchIndex)
                    return
                }
                matches = matches and (matches - 1L)
            }

            if ((group and (group.inv() shl 6) and -9187201950435737472L) != 0L) return
            slotOffset += 8
            idx = (idx + slotOffset) and capacity
        }
    }

    /** Removes every element of [elements] from this set. */
    fun eraseAll(elements: IntSetBase) {
        val otherElements = elements.elements
        val otherControlBytes = elements.metadata
        // The last metadata word is the clone of the first group, so only words 0 to size - 2 are
        // scanned.
        val lastGroup = otherControlBytes.size - 2
        if (lastGroup >= 0) {
            var group = 0
            while (true) {
                var groupBytes = otherControlBytes[group]
                // Skip groups without any full slot.
                if (((groupBytes.inv() shl 7) and groupBytes and -9187201950435737472L) != -9187201950435737472L) {
                    // Gives 8 for each word before lastGroup and 7 for lastGroup itself, for
                    // example 8 - 1 = 7 when group and lastGroup are both 1; when capacity is one
                    // less than a multiple of 8, that word's top byte is the sentinel.
                    val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                    for (i in 0 until slotCount) {
                        // Bytes below 128 are full slots, the only ones that hold elements of the
                        // other set.
                        if ((groupBytes and 0xffL) < 128L) {
                            minusAssign(otherElements[(group shl 3) + i])
                        }
                        groupBytes = groupBytes shr 8
                    }
                    // Only the last scanned word has fewer than 8 slots, so the scan ends after
                    // it.
                    if (slotCount != 8) return
                }
                if (group == lastGroup) return
                group++
            }
        }
    }

    /**
     * Returns true only when findOrPrepareInsert claimed a new slot; an existing element is
     * overwritten with the same value.
     */
    fun add(element: Int): Boolean {
        val initialSize = _size
        val index = findOrPrepareInsert(element)
        elements[index] = element
        return initialSize != _size
    }

    fun remove(element: Int): Boolean {
        val hash = element.hashCode() * -862048943
        val spread = hash xor (hash shl 16)
        val h2 = spread and 0x7f
        val capacity = _capacity
        var idx = (spread ushr 7) and capacity
        var slotOffset = 0

        while (true) {
            val word = idx shr 3
            val shift = (idx and 7) shl 3
            val group = (metadata[word] ushr shift) or
                ((metadata[word + 1] shl (64 - shift)) and (-shift.toLong() shr 63))
            val candidates = (h2 * 72340172838076673L) xor group
            // Keep only the bytes that match h2.
            var matches = candidates.inv() and (candidates - 72340172838076673L) and -9187201950435737472L
            while (matches != 0L) {
                val matchIndex = ((matches.countTrailingZeroBits() shr 3) + idx) and capacity
                if (elements[matchIndex] == element) {
                    eraseAt(matchIndex)
                    return true
                }
                matches = matches and (matches - 1L)
            }

            // An empty slot in the group ends the probe, so the element is not present.
            if ((group and (group.inv() shl 6) and -9187201950435737472L) != 0L) return false
            slotOffset += 8
            idx = (idx + slotOffset) and capacity
        }
    }

    /**
     * True when at least one element was removed.
     */
    fun removeAll(elements: IntSetBase): Boolean {
        val oldSize = _size
        eraseAll(elements)
        return oldSize != _size
    }
}
