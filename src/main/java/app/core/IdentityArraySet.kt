/*
 * Keeps a set of values compared by reference identity and held through weak references. Storage
 * is two parallel arrays sorted by the hash from HashCodes.hash, with only the first size slots in
 * use. add binary-searches with indexOf, which hands runs of equal hashes to scanEqualHash, and
 * then shifts or grows both arrays to insert at the encoded position.
 */
package app.core

internal class IdentityArraySet<T> {
    var size = 0
    var hashes = IntArray(16)
        private set
    var entries = arrayOfNulls<WeakRef<T>>(16)
        private set

    fun add(value: T): Boolean {
        val size = size
        val hash = HashCodes.hash(value)
        val index =
        if (size <= 0) -1 else {
            val result = indexOf(value, hash)
            if (result >= 0) return false
            result
        }
        // indexOf returns -(insertion point + 1) on a miss, and an empty set gives -1, so the slot
        // is 0. For example, with hashes [3, 7, 9], adding hash 8 ends the search with left = 2,
        // returns -3, and decodes to slot 2.
        val insertionIndex = -(index + 1)
        val entries = entries
        val capacity =  entries.size
        // A full array doubles, for example from 16 to 32. The old contents are copied around a
        // one-slot gap at insertionIndex, so no separate shift is needed.
        if (size == capacity) {
            // Expand array as needed.
            val newCapacity = capacity * 2
            val newEntries = arrayOfNulls<WeakRef<T>>(newCapacity)
            val newHashes = IntArray(newCapacity)
            val copyAt = insertionIndex + 1
            this.entries.copyInto(newEntries, copyAt, insertionIndex, size)
            this.entries.copyInto(newEntries, 0, 0, insertionIndex)
            this.hashes.copyInto(newHashes, copyAt, insertionIndex, size)
            this.hashes.copyInto(newHashes, 0, 0, insertionIndex)
            this.entries = newEntries
            hashes = newHashes
        } else {
            // Shift the arrays right as needed.
            val insertionsToShift = size - insertionIndex
            if (insertionsToShift > 0) {
                val start = insertionIndex + 1
                // This moves slots insertionIndex through size - 1 one place right. The end bound
                // start + insertionsToShift - 1 works out to size.
                entries.copyInto(entries, start, insertionIndex, start + insertionsToShift - 1)
                hashes.copyInto(hashes, start, insertionIndex, start + insertionsToShift - 1)
            }
        }
        entries[insertionIndex] = WeakRef(value)
        hashes[insertionIndex] = hash
        this.size += 1
        return true
    }

    /** Search for the appropriate index of [value] and [hash]. */
    fun indexOf(value: T, hash: Int): Int {
        var left = 0
        var right = size - 1
        while (left <= right) {
            val mid = (left + right) / 2
            val compare = hashes[mid].compareTo(hash)
            when {
                compare < 0 -> left = mid + 1
                compare > 0 -> right = mid - 1
                else -> {
                    // A weak reference whose referent was cleared yields null and so never matches
                    // a non-null value.
                    return if (value === entries[mid]?.get()) {
                        mid
                    } else {
                        return scanEqualHash(
                            midIndex = mid,
                            value = value,
                            valueHash = hash,
                        )
                    }
                }
            }
        }
        return -(left + 1)
    }

    fun scanEqualHash(midIndex: Int, value: T, valueHash: Int): Int {
        // Scan backwards through entries with the same hash for the identical value.
        var index = midIndex - 1
        while (index > -1 && hashes[index] == valueHash) {
            if (entries[index]?.get() === value) return index
            index -= 1
        }

        // Scan forwards through entries with the same hash for the identical value.
        index = midIndex + 1
        // If neither scan finds the value, index ends just past the run of equal hashes, so the
        // new entry goes after that run.
        while (index < size && hashes[index] == valueHash) {
            if (entries[index]?.get() === value) return index
            index += 1
        }

        // Return the encoded insertion point.
        return -(index + 1)
    }
}
