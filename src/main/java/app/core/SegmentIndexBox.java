/*
 * Reads a box of segment entries from a ByteReader in a fixed byte order: first a one-byte count,
 * then each entry in turn. An entry always starts with an 8-byte time and a flag byte. Its
 * remaining fields are read only when the top bit of that byte is clear, and which fields come
 * depends on the bits of a second byte. The entries and their sub-entry lists are kept as
 * unmodifiable views.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SegmentIndexBox extends FullBox {
  public static final class SegmentEntry {
    public static SegmentEntry read(ByteReader reader) {
      return readFrom(reader);
    }

    public static SegmentEntry readFrom(ByteReader reader) {
      long timeUs = reader.readLong();
      // When this top bit is set, nothing more is read for the entry and every later field keeps
      // its initial value.
      boolean hasSubsampleInfo = (reader.readUnsignedByte() & 0x80) != 0;
      boolean discardable = false;
      boolean hasKeyframes = false;
      boolean hasOffsets = false;
      long offset = -9223372036854775807L;
      List<SubEntry> subEntries = new ArrayList<>();
      long duration = -9223372036854775807L;
      boolean startsWithKeyframe = false;
      int sampleCount = 0;
      int s = 0;
      int adjustmentCount = 0;
      if (!hasSubsampleInfo) {
        // Bits 0x80, 0x40 and 0x20 of this byte decide which of the following fields are present
        // in the stream.
        int info = reader.readUnsignedByte();
        discardable = (info & 0x80) != 0;
        hasKeyframes = (info & 0x40) != 0;
        hasOffsets = (info & 0x20) != 0;
        // The 8-byte offset is present only when bit 0x40 is set; the sub-entry list is read only
        // when that bit is clear, so one entry never carries both.
        offset = hasKeyframes ? reader.readLong() : -9223372036854775807L;
        if (!hasKeyframes) {
          // The count is one unsigned byte, so there are 0 to 255 sub-entries, each a one-byte
          // type followed by an 8-byte size.
          int numEntries = reader.readUnsignedByte();

          subEntries = new ArrayList<>(numEntries);
          for (int i = 0; i < numEntries; i++) {
            int type = reader.readUnsignedByte();
            long targetSize = reader.readLong();
            SubEntry entry = new SubEntry(type, targetSize);
            subEntries.add(entry);
          }
        }

        if (hasOffsets) {
          // Bit 0x80 of this byte marks a leading keyframe, and bit 0 is placed above bit 31 of
          // the value read next; a read value of 90 with bit 0 clear gives 90 * 1000 / 90 = 1000.
          s = reader.readUnsignedByte();
          startsWithKeyframe = (s & 0x80) != 0;
          // 33-bit value in 90 kHz units, converted to milliseconds
          duration =
              (((long) (s & 0x1) << 32) | reader.readLong()) * 1000L / 90;
        }
        // These three fields are always read at the end when the subsample bit is clear: a
        // two-byte unsigned count, then two single bytes, and the second byte read reuses s.
        adjustmentCount = reader.readUnsignedShort();
        s = reader.readUnsignedByte();
        sampleCount = reader.readUnsignedByte();
      }

      return new SegmentEntry(
          timeUs,
          hasSubsampleInfo,
          discardable,
          hasKeyframes,
          subEntries,
          offset,
          startsWithKeyframe,
          duration,
          adjustmentCount,
          s,
          sampleCount);
    }

    public SegmentEntry(
        long startTimeUs,
        boolean hasSubsampleInfo,
        boolean discardable,
        boolean hasKeyframes,
        List<SegmentIndexBox.SubEntry> subEntries,
        long offset,
        boolean startsWithKeyframe,
        long sizeBytes,
        int flags,
        int s,
        int sampleCount) {
      this.timeUs = startTimeUs;
      this.keyFrame = hasSubsampleInfo;
      this.discardable = discardable;
      this.randomAccess = hasKeyframes;
      // Wraps the caller's list without copying it, so later changes to that list are visible
      // through subEntries.
      this.subEntries = Collections.unmodifiableList(subEntries);
      this.baseTimeUs = offset;
      this.hasSubsampleInfo = startsWithKeyframe;
      this.sizeBytes = sizeBytes;
      this.flags = flags;
      this.sampleCount = s;
      this.offsetCount = sampleCount;
    }
    public final long timeUs;
    public final boolean keyFrame;
    public final boolean discardable;
    public final boolean randomAccess;
    public final List<SegmentIndexBox.SubEntry> subEntries;
    public final long baseTimeUs;
    public final boolean hasSubsampleInfo;
    public final long sizeBytes;
    public final int flags;
    public final int sampleCount;
    public final int offsetCount;
  }

  public static final class SubEntry {
    public final int index;
    public final long offset;

    public SubEntry(int index, long offset) {
      this.index = index;
      this.offset = offset;
    }
  }

  /**
   * Create a {@link SegmentIndexBox}.
   *
   * @param entries A list of entries of this {@linkplain SegmentIndexBox box}.
   */
  public SegmentIndexBox(List<SegmentIndexBox.SegmentEntry> entries) {
    this.entries = Collections.unmodifiableList(entries);
  }

  /** A list of entries of this {@linkplain SegmentIndexBox box}. */
  public final List<SegmentEntry> entries;

  public static SegmentIndexBox read(ByteReader reader) {
    // The count is one unsigned byte, so a box holds at most 255 entries, read one after another
    // from the same reader position.
    int entryCount = reader.readUnsignedByte();
    List<SegmentIndexBox.SegmentEntry> entries = new ArrayList<>(entryCount);
    for (int i = 0; i < entryCount; i++) {
      SegmentEntry entry = SegmentEntry.read(reader);
      entries.add(entry);
    }
    return new SegmentIndexBox(entries);
  }
}
