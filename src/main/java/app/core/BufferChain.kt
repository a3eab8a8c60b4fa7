package app.core

fun ChainedBuffer.copyChain(): ChainedBuffer {
    val start = duplicate()
    // A lone buffer needs no linking because its duplicate is the whole copy.
    val chainTail = nextBuffer() ?: return start
    return chainTail.appendChain(start, start)
}

/**
 * Links copies of this buffer and its successors after [prev] and returns [head].
 */
private tailrec fun ChainedBuffer.appendChain(head: ChainedBuffer, prev: ChainedBuffer): ChainedBuffer {
    val copy = duplicate()
    // Copies are linked in the original order, each after the one before it.
    prev.setNextBuffer(copy)
    val next = nextBuffer() ?: return head
    return next.appendChain(head, copy)
}

tailrec fun ChainedBuffer.lastInChain(): ChainedBuffer {
    val next = nextBuffer() ?: return this
    return next.lastInChain()
}

/**
 * Releases every buffer of the chain into [pool].
 */
fun ChainedBuffer?.recycleChain(pool: ObjectPool<ChainedBuffer>) {
    var next: ChainedBuffer? = this
    while (next != null) {
        val current = next
        // Detach before release so the pool never receives a buffer still linked to the rest of
        // the chain.
        next = current.detachNext()
        current.release(pool)
    }
}

/**
 * The number of readable bytes in this buffer and all its successors in the chain.
 */
val ChainedBuffer.totalSize: Long
    get() {
        return totalByteSize(0L)
    }

tailrec fun ChainedBuffer.totalByteSize(n: Long): Long {
    // Only unread bytes count, so buffers with 10 and 5 readable bytes total 15.
    val s = n + (writePosition() - readPosition())
    val u = nextBuffer()
    if (u == null) {
        return s
    } else {
        return u.totalByteSize(s)
    }
}
