/*
 * Byte string whose content is spread over several arrays and located through a directory holding
 * cumulative end offsets and per-array start positions. Reads find the segment that holds an
 * offset with segmentIndex, then walk forward one segment at a time, turning logical positions
 * into array positions. Operations with no segmented form (C, b, l and toString) first flatten
 * everything into one contiguous ByteString through D.
 */
package app.core

import java.security.MessageDigest

internal class SegmentedByteString(
  @Transient internal val segments: Array<ByteArray>,
  // For each segment, the total byte count up to the end of that segment,
  // followed by each segment's start offset within its array,
  // stored at indexes [segments.size, (segments.size * 2) - 1].
  @Transient internal val directory: IntArray,
) : ByteString(EMPTY.data) {
  override fun C(): ByteString = toByteString().C()

  /**
   * Each segment contributes directory[s] minus the previous cumulative end bytes, read from
   * directory[segments.size + s] onward. With directory [3, 7, 2, 0], it copies 3 bytes from index
   * 2 of the first array, then 4 bytes from index 0 of the second.
   */
  override fun D(): ByteArray {
    val result = ByteArray(A())
    var resultPos = 0
    var segmentStart = 0
    segments.forEachIndexed { s, bytes ->
      val pos = directory[segments.size + s]
      val limit = directory[s]
      val segmentSize = limit - segmentStart
      bytes.copyInto(result, resultPos, pos, pos + segmentSize)
      resultPos += segmentSize
      segmentStart = limit
    }
    return result
  }

  /**
   * Appends byteCount bytes starting at offset to buffer, one piece per segment touched. Each
   * piece wraps the original segment array in a Segment marked shared and not owner.
   */
  override fun F(
    buffer: Buffer,
    offset: Int,
    byteCount: Int,
  ) {
    // Index of the segment that holds the byte at offset.
    var i = segmentIndex(this, offset)
    var pos = offset
    val limit = offset + byteCount
    while (pos < limit) {
      // segmentOffset is the logical start of segment i, and endBytePos clips the piece at limit,
      // so the first and last segments may be only partly used.
      val segmentOffset = if (i == 0) 0 else directory[i - 1]
      val segmentSize = directory[i] - segmentOffset

      val offsetInSegment = directory[segments.size + i]
      val endBytePos = minOf(limit, segmentOffset + segmentSize)
      val size = endBytePos - pos
      val startBytePos = offsetInSegment + (pos - segmentOffset)

      val seg =
        Segment(
          data = segments[i],
          pos = startBytePos,
          limit = startBytePos + size,
          shared = true,
          owner = false,
        )

      // Append the segment to the buffer's circular list of segments.
      val head = buffer.head
      // An empty buffer gets the segment as a one-element ring pointing to itself. Otherwise
      // head.prev is the tail, and the new segment goes through its c.
      if (head == null) {
        seg.prev = seg
        seg.next = seg
        buffer.head = seg
      } else {
        val tail = head.prev!!
        tail.c(seg)
      }

      i++
      pos += size
    }
    buffer.D(buffer.size + byteCount)
  }

  fun toByteString(): ByteString = ByteString(D())

  override fun b(): String = toByteString().b()

  /**
   * Feeds each segment's used range straight into the MessageDigest in logical order, which gives
   * the same digest as the flattened bytes without building them. An unknown algorithm name makes
   * getInstance throw.
   */
  override fun e(algorithm: String): ByteString {
    val digest = MessageDigest.getInstance(algorithm)
    var segmentStart = 0
    segments.forEachIndexed { s, bytes ->
      val pos = directory[segments.size + s]
      val limit = directory[s]
      digest.update(bytes, pos, limit - segmentStart)
      segmentStart = limit
    }
    return ByteString(digest.digest())
  }

  /**
   * Any ByteString with the same A() whose bytes all match through s is equal, so segmented and
   * contiguous strings with the same content compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    return other is ByteString && other.A() == A() && s(0, other, 0, A())
  }

  override fun hashCode(): Int {
    // A nonzero i() is returned as is. Otherwise the hash is computed and handed to v, so a
    // content hash of exactly 0 is recomputed on every call.
    var result = i()
    if (result != 0) return result

    // Hash the segments as if they were one contiguous array.
    result = 1
    var segmentStart = 0
    segments.forEachIndexed { s, bytes ->
      var index = directory[segments.size + s]
      val limit = directory[s]
      val end = limit - segmentStart + index
      while (index < end) {
        // Applies the 31-multiplier scheme to signed byte values across segment boundaries, as if
        // the bytes were one array.
        result = result * 31 + bytes[index]
        index++
      }
      segmentStart = limit
    }
    v(result)
    return result
  }

  /**
   * The last cumulative end offset is the total byte count.
   */
  override fun j(): Int = directory[segments.size - 1]

  override fun l(): String = toByteString().l()

  override fun n(): ByteArray = D()

  // Get the byte from position 'pos' in this ByteString
  override fun p(pos: Int): Byte {
    checkOffsetAndCount(
      size = directory[segments.size - 1].toLong(),
      offset = pos.toLong(),
      byteCount = 1L,
    )

    val segment = segmentIndex(this, pos)

    // With directory [3, 7, 2, 0], pos 5 falls in segment 1, whose logical start is 3. The byte is
    // therefore segments[1][(5 - 3) + 0].
    val segmentOffset = if (segment == 0) 0 else directory[segment - 1]

    val segmentPos = directory[segments.size + segment]

    return segments[segment][(pos - segmentOffset) + segmentPos]
  }

  // Check if [this].[offset] == [other].[otherOffset] for [byteCount] bytes.
  override fun s(
    offset: Int,
    other: ByteString,
    otherOffset: Int,
    byteCount: Int,
  ): Boolean {
    var offsetVal = offset
    var otherOffsetVal = otherOffset
    // Only this side's range is checked here, and bounds on other are left to its t.
    if (offsetVal < 0 ||
      offsetVal > A() - byteCount
    ) {
      return false
    }

    val limit = offsetVal + byteCount
    var index = segmentIndex(this, offsetVal)
    while (offsetVal < limit) {
      val segmentOffset = if (index == 0) 0 else directory[index - 1]
      val segmentSize = directory[index] - segmentOffset
      val segmentPos = directory[segments.size + index]
      // size is the part of the remaining range that fits in the current segment. Each slice is
      // compared through other.t, then both offsets advance by that amount.
      val size = minOf(limit, segmentOffset + segmentSize) - offsetVal
      if (!other.t(
          otherOffsetVal,
          segments[index],
          segmentPos + (offsetVal - segmentOffset),
          size,
        )
      ) {
        return false
      }
      otherOffsetVal += size
      offsetVal += size
      index++
    }

    return true
  }

  // Check if [this].[offset] == [other].[otherOffset] for [byteCount] bytes.
  override fun t(
    offset: Int,
    other: ByteArray,
    otherOffset: Int,
    byteCount: Int,
  ): Boolean {
    var offsetVal = offset
    var otherOffsetVal = otherOffset
    // Out-of-range offsets on either side yield false rather than an exception, and a zero
    // byteCount with valid offsets yields true.
    if (offsetVal < 0 ||
      offsetVal > A() - byteCount ||
      otherOffsetVal < 0 ||
      otherOffsetVal > other.size - byteCount
    ) {
      return false
    }

    val limit = offsetVal + byteCount
    var index = segmentIndex(this, offsetVal)
    while (offsetVal < limit) {
      val segmentOffset = if (index == 0) 0 else directory[index - 1]
      val segmentSize = directory[index] - segmentOffset
      val segmentPos = directory[segments.size + index]
      // Same per-segment slicing as s, but each slice is compared directly against the plain array
      // with arrayRangeEquals.
      val size = minOf(limit, segmentOffset + segmentSize) - offsetVal
      if (!arrayRangeEquals(
          segments[index],
          segmentPos + (offsetVal - segmentOffset),
          other,
          otherOffsetVal,
          size,
        )
      ) {
        return false
      }
      otherOffsetVal += size
      offsetVal += size
      index++
    }

    return true
  }

  override fun toString(): String = toByteString().toString()
}
