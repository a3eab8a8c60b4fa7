/*
 * Keeps a flat tree of rects in data, three longs each: top-left and bottom-right with x in the
 * high 32 bits and y in the low 32, then a metadata word. Metadata holds a 25-bit id in bits 0-24,
 * a 25-bit parent id in bits 25-49, a 10-bit span in bits 50-59, and dirty, focusable, gesturable
 * and callback flags in bits 60-63. Lookups scan linearly from slot 0 for the first id match.
 * Children store absolute coordinates, so moves are pushed to descendants by offsetSubtree, using
 * spare as its stack.
 */
package app.core

/**
 * A dense, resizable list of rects packed into LongArrays, three longs per rect.
 */
internal class RectList {
    /**
     * 192 longs hold 64 rects; only the first count longs are live.
     */
    var data = LongArray(192)

    /**
     * grow keeps it as long as data, so it can take a full copy in compact or serve as the stack
     * in offsetSubtree.
     */
    @PublishedApi
    internal var spare = LongArray(192)
    /**
     * Longs in use, a multiple of 3, removed rects included.
     */
    var count = 0

    /**
     * Returns the packed top-left of the first matching rect, or Long.MAX_VALUE if none matches.
     */
    fun getRectById(value: Int): Long {
        val targetId = value and 33554431
        val b = data
        val s = count
        var i = 0
        val limit = b.size - 2
        while (i < limit && i < s) {
            if (((b[i + 2].toInt() and 33554431).toInt()) == targetId) return b[i]
            i += 3
        }
        return Long.Companion.MAX_VALUE
    }

    /**
     * Appends a dirty rect with span 0. When parentId is not negative, it searches backwards from
     * parentIndexInRectList, or from the previous rect, for the parent and records there how far
     * away this child is. A parentId of -1 is stored masked as all ones in the parent field.
     */
    fun addRect(
        value: Int,
        tlx: Int,
        tly: Int,
        brx: Int,
        bry: Int,
        parentId: Int = -1,
        focusable: Boolean = false,
        gesturable: Boolean = false,
        hasCallbacks: Boolean = false,
        parentIndexInRectList: Int = -1
    ) {
        val s = count
        count += 3
        // With capacity 192 and s = 189, count reaches 192 and the arrays double to 384.
        if (data.size <= count) grow(data.size, s, data)
        val b = data
        // Masking y to 32 bits keeps a negative y from sign-extending over x: tlx = 10, tly = -5
        // unpack back to 10 and -5.
        b[s] = (tlx.toLong() shl 32) or (tly.toLong() and 4294967295L)
        b[s + 1] = (brx.toLong() shl 32) or (bry.toLong() and 4294967295L)
        val flags = ((if (hasCallbacks) 1L else 0L) shl 63) or
                ((if (gesturable) 1L else 0L) shl 62) or
                ((if (focusable) 1L else 0L) shl 61) or
                (1L shl 60) or // Dirty flag set on add
                (minOf(0, 1023 /* 10b */).toLong() shl 50) // Child count starts at 0
        val cleanParent = parentId and 33554431 /* 25b */
        b[s + 2] = flags or (cleanParent.toLong() shl 25) or (value and 33554431 /* 25b */).toLong()
        if (parentId >= 0) {
            var pIdx = parentIndexInRectList
            val pIdVal = cleanParent
            if (pIdx == -1) pIdx = s - 3
            while (pIdx >= 0) {
                val targetIdx = pIdx + 2
                val pMeta = b[targetIdx]
                if (((pMeta.toInt() and 33554431).toInt()) == pIdVal) {
                    // The span is in rects and capped at 1023. A parent at 0 and a child at 6 give
                    // 2, so offsetSubtree later scans slots 3 and 6. Each new child overwrites it
                    // with a larger distance.
                    val relOffset = (s - pIdx) / 3
                    b[targetIdx] = (pMeta and ChildCountClearMask) or (minOf(relOffset, 1023).toLong() shl 50)
                    return
                }
                pIdx -= 3
            }
        }
    }

    /**
     * Turns offsets from the first rect whose id equals parentId into absolute corners and appends
     * the rect; without such a parent nothing is added.
     */
    fun addChildRect(
        value: Int,
        parentId: Int,
        offsetFromParentX: Int,
        offsetFromParentY: Int,
        width: Int,
        height: Int,
        focusable: Boolean,
        gesturable: Boolean,
        hasCallbacks: Boolean
    ) {
        val b = data
        val s = count
        val targetId = value and 33554431
        val targetParentId = parentId
        var i = 0
        val limit = b.size - 2
        while (i < limit && i < s) {
            val metaIdx = i + 2
            if (((b[metaIdx].toInt() and 33554431).toInt()) == targetParentId) {
                val pAbsVal = b[i]
                val absLeft = ((pAbsVal shr 32).toInt()) + offsetFromParentX
                val absTop = (pAbsVal.toInt()) + offsetFromParentY
                // Passing the parent's index lets addRect find the parent on its first step.
                addRect(targetId, absLeft, absTop, absLeft + width, absTop + height, targetParentId, focusable, gesturable, hasCallbacks, i)
                return
            }
            i += 3
        }
    }

    /**
     * Rewrites the first matching rect and, if its top-left moved, shifts all descendants by the
     * same delta so they keep their place relative to it.
     */
    fun updateRect(value: Int, tlx: Int, tly: Int, brx: Int, bry: Int) {
        val b = data
        val s = count
        var i = 0
        val limit = b.size - 2
        val targetId = value and 33554431
        while (i < limit) {
            if (i < s) {
                val metaIdx = i + 2
                val meta = b[metaIdx]
                if (((meta.toInt() and 33554431).toInt()) == targetId) {
                    val oldTlVal = b[i]
                    val oldTlx = (oldTlVal shr 32).toInt()
                    val oldTly = oldTlVal.toInt()
                    b[i] = (tly.toLong() and 4294967295L) or (tlx.toLong() shl 32)
                    b[i + 1] = (bry.toLong() and 4294967295L) or (brx.toLong() shl 32)
                    // Sets dirty only when the callback bit is set; otherwise dirty is left as it
                    // was.
                    b[metaIdx] = meta or (((meta shr 63) and 1L) shl 60)
                    val deltaX = tlx - oldTlx
                    val deltaY = tly - oldTly
                    if (deltaX != 0 || deltaY != 0) {
                        // Seed for offsetSubtree: id and span stay, and i + 3, the slot after this
                        // rect, goes in bits 25 upward as the scan start.
                        val parentMeta = (meta and ParentIdClearMask) or (((i + 3) and 33554431).toLong() shl 25)
                        offsetSubtree(parentMeta, deltaX, deltaY)
                    }
                    return
                }
            } else break
            i += 3
        }
    }

    /**
     * Finds the parent, then the child among later slots. It moves the child to the parent's
     * top-left plus the offsets, with the given size, and shifts the child's descendants by the
     * child's own move. Nothing changes if no child follows the first matching parent.
     */
    fun updateRectWithParent(
        value: Int,
        parentId: Int,
        offsetFromParentX: Int,
        offsetFromParentY: Int,
        width: Int,
        height: Int
    ) {
        val b = data
        val s = count
        var i = 0
        val limit = b.size - 2
        val targetParentId = parentId
        val targetId = value and 33554431
        while (i < limit) {
            if (i < s) {
                val pMetaIdx = i + 2
                val parentMeta = b[pMetaIdx]
                if (((parentMeta.toInt() and 33554431).toInt()) == targetParentId) {
                    val pAbsVal = b[i]
                    val pLeft = (pAbsVal shr 32).toInt()
                    val pTop = pAbsVal.toInt()
                    val absLeft = pLeft + offsetFromParentX
                    val absTop = pTop + offsetFromParentY
                    val absRight = absLeft + width
                    val absBottom = absTop + height
                    // The child search starts after the parent, since addRect links a child only
                    // to a rect before it.
                    var j = i + 3
                    val childLimit = b.size - 2
                    while (j < childLimit && j < s) {
                        val cMetaIdx = j + 2
                        val childMeta = b[cMetaIdx]
                        if (((childMeta.toInt() and 33554431).toInt()) == targetId) {
                            val cOldVal = b[j]
                            val cOldLeft = (cOldVal shr 32).toInt()
                            val cOldTop = cOldVal.toInt()
                            val deltaX = absLeft - cOldLeft
                            val deltaY = absTop - cOldTop
                            b[j] = (absTop.toLong() and 4294967295L) or (absLeft.toLong() shl 32)
                            b[j + 1] = (absRight.toLong() shl 32) or (absBottom.toLong() and 4294967295L)
                            b[cMetaIdx] = childMeta or (((childMeta shr 63) and 1L) shl 60)
                            if (deltaX != 0 || deltaY != 0) {
                                val newChildrenIdx = j + 3
                                val subtreeMeta = (childMeta and ParentIdClearMask) or ((newChildrenIdx and 33554431).toLong() shl 25)
                                offsetSubtree(subtreeMeta, deltaX, deltaY)
                            }
                            return
                        }
                        j += 3
                    }
                    return
                }
            } else break
            i += 3
        }
    }

    /**
     * Walks descendants with an explicit stack in spare. Each entry holds a parent id in bits
     * 0-24, a start slot in bits 25-49 and a span in bits 50-59. Slots in range whose parent field
     * equals the id are shifted, marked dirty if they have callbacks, and pushed in turn when
     * their own span is above 0.
     */
    fun offsetSubtree(stackMeta: Long, deltaX: Int, deltaY: Int) {
        val b = data
        val stack = spare
        val size = size()
        stack[0] = stackMeta
        var top = 1
        while (top > 0) {
            val currentMeta = stack[--top]
            val targetId = currentMeta.toInt() and 33554431
            var i = (currentMeta shr 25).toInt() and 33554431
            val count = (currentMeta shr 50).toInt() and 1023
            // Span 1023 means the cap was hit, so the scan runs to count; otherwise start 3 and
            // span 2 give end 9.
            val end = if (count == 1023) (this.count) else i + (count * 3)
            if (i < 0) break
            val limit = b.size - 2
            while (i < limit && i < end) {
                val metaIdx = i + 2
                val meta = b[metaIdx]
                if (((meta shr 25).toInt() and 33554431) == targetId) {
                    val tl = b[i]
                    val br = b[i + 1]
                    val newTly = tl.toInt() + deltaY
                    val newTlx = (tl shr 32).toInt() + deltaX
                    b[i] = (newTly.toLong() and 4294967295L) or (newTlx.toLong() shl 32)
                    val newBry = br.toInt() + deltaY
                    val newBrx = (br shr 32).toInt() + deltaX
                    b[i + 1] = (newBry.toLong() and 4294967295L) or (newBrx.toLong() shl 32)
                    b[metaIdx] = meta or (((meta shr 63) and 1L) shl 60)
                    if (((meta shr 50).toInt() and 1023) > 0) {
                        stack[top++] = (meta and ParentIdClearMask) or (((i + 3) and 33554431).toLong() shl 25)
                    }
                }
                i += 3
            }
        }
    }

    /**
     * Writes -1 corners and RemovedRectMeta into the first match; the slot stays in size() and in
     * scans until compact.
     */
    fun removeRect(value: Int): Boolean {
        val b = data
        val s = count
        var i = 0
        val limit = b.size - 2
        val targetId = value and 33554431
        while (i < limit) {
            if (i < s) {
                val metaIdx = i + 2
                if (((b[metaIdx].toInt() and 33554431).toInt()) == targetId) {
                    b[i] = -1L
                    b[i + 1] = -1L
                    b[metaIdx] = RemovedRectMeta
                    return true
                }
            } else break
            i += 3
        }
        return false
    }

    @PublishedApi
    internal fun grow(actualSize: Int, currentSize: Int, currentItems: LongArray) {
        // Doubles capacity, or grows to the old count plus one rect if that is larger, and grows
        // spare to match.
        val newSize = maxOf(actualSize * 2, currentSize + 3)
        data = currentItems.copyOf(newSize)
        spare = spare.copyOf(newSize)
    }

    /**
     * Overwrites the corners of the first match without moving descendants, unlike updateRect.
     */
    fun setRect(value: Int, tlx: Int, tly: Int, brx: Int, bry: Int): Boolean {
        val b = data
        val s = count
        var i = 0
        val limit = b.size - 2
        val targetId = value and 33554431
        while (i < limit) {
            if (i < s) {
                val metaIdx = i + 2
                val meta = b[metaIdx]
                if (((meta.toInt() and 33554431).toInt()) == targetId) {
                    b[i] = (tlx.toLong() shl 32) or (tly.toLong() and 4294967295L)
                    b[i + 1] = (brx.toLong() shl 32) or (bry.toLong() and 4294967295L)
                    b[metaIdx] = meta or (((meta shr 63) and 1L) shl 60)
                    return true
                }
            } else break
            i += 3
        }
        return false
    }

    fun setFlags(value: Int, focusable: Boolean, gesturable: Boolean): Boolean {
        val b = data
        val s = count
        var i = 0
        val limit = b.size - 2
        val targetId = value and 33554431
        while (i < limit) {
            if (i < s) {
                val metaIdx = i + 2
                val meta = b[metaIdx]
                if (((meta.toInt() and 33554431).toInt()) == targetId) {
                    // Clears bits 61 and 62 together, then writes both flags; dirty is untouched.
                    b[metaIdx] = (meta and (3L shl 61).inv()) or ((if (focusable) 1L else 0L) shl 61) or ((if (gesturable) 1L else 0L) shl 62)
                    return true
                }
            } else break
            i += 3
        }
        return false
    }

    fun size(): Int {
        return count / 3
    }

    /**
     * Clears bit 60 on every slot, removed ones included.
     */
    fun clearDirtyFlags() {
        val b = data
        var i = 0
        val limit = b.size - 2
        val s = count
        while (i < limit && i < s) {
            val mIdx = i + 2
            val m = b[mIdx]
            b[mIdx] = m and (1L shl 60).inv()
            i += 3
        }
    }

    // Copies every rect that was not removed into the spare array, then swaps the two arrays.
    fun compact() {
        val b = data
        val s = count
        val stack = spare
        var j = 0
        var i = 0
        val limit = b.size - 2
        while (i < limit && j < stack.size - 2 && i < s) {
            val metaIdx = i + 2
            if (b[metaIdx] != RemovedRectMeta) {
                stack[j] = b[i]
                stack[j + 1] = b[i + 1]
                stack[j + 2] = b[metaIdx]
                j += 3
            }
            i += 3
        }
        // The old data array becomes spare, so compacting allocates nothing.
        count = j
        data = stack
        spare = b
    }

    /**
     * Writes the callback and dirty bits to the same value, so enabling callbacks marks the rect
     * dirty and disabling clears dirty.
     */
    fun setCallbackFlag(value: Int, hasCallbacks: Boolean): Boolean {
        val b = data
        val s = count
        var i = 0
        val limit = b.size - 2
        val targetId = value and 33554431
        while (i < limit) {
            if (i < s) {
                val metaIdx = i + 2
                val meta = b[metaIdx]
                if (((meta.toInt() and 33554431).toInt()) == targetId) {
                    b[metaIdx] = (meta and ((1L shl 63) or (1L shl 60)).inv()) or ((if (hasCallbacks) 1L else 0L) shl 63) or ((if (hasCallbacks) 1L else 0L) shl 60)
                    return true
                }
            } else break
            i += 3
        }
        return false
    }


    /**
     * Marks the first match dirty only if it has callbacks; an absent id is ignored.
     */
    fun refreshFlags(value: Int) {
        val b = data
        val s = count
        var i = 0
        val limit = b.size - 2
        val targetId = value and 33554431
        while (i < limit && i < s) {
            val cIdx = i + 2
            val meta = b[cIdx]
            if (((meta.toInt() and 33554431).toInt()) == targetId) {
                b[cIdx] = meta or ((meta shr 63) and 1L shl 60)
                return
            }
            i += 3
        }
    }

    /**
     * Unpacks the first match's corners into block, which runs at most once, and returns whether a
     * match was found.
     */
    fun consumeRect(
        value: Int,
        block: (tlx: Int, tly: Int, brx: Int, bry: Int) -> Unit
    ): Boolean {
        val b = data
        val s = count
        var i = 0
        val limit = b.size - 2
        val targetId = value and 33554431
        while (i < limit && i < s) {
            if (((b[i + 2].toInt() and 33554431).toInt()) == targetId) {
                val tlVal = b[i]
                val brVal = b[i + 1]
                block((tlVal shr 32).toInt(), tlVal.toInt(), (brVal shr 32).toInt(), brVal.toInt())
                return true
            }
            i += 3
        }
        return false
    }
}
