/*
 * Finds seek positions in an MPEG-2 program stream by binary search on byte offset, over a time
 * range of 0 to the duration plus one and a byte range covering the whole stream. For each probe,
 * PsTimestampSearcher peeks up to 20000 bytes and scans them for pack headers. It reads each
 * pack's SCR through the shared TimestampAdjuster and reports whether the target lies before,
 * inside or after the window. trimToPesStart moves past the rest of a pack so the next scan starts
 * at the following header.
 */
package app.core;

import java.io.IOException;

/**
 * A binary search seeker for PS (MPEG-2 Program Stream) data.
 */
public final class PsBinarySearchSeeker extends BinarySearchSeeker {

  public PsBinarySearchSeeker(TimestampAdjuster dataSourceFactory, long durationUs, long streamLength) {
    super(
        new BinarySearchSeeker.DefaultSeekTimestampConverter(),
        new PsTimestampSearcher(dataSourceFactory),
        durationUs,
        /* floorTimePosition= */ 0,
        /* ceilingTimePosition= */ durationUs + 1,
        /* floorBytePosition= */ 0,
        /* ceilingBytePosition= */ streamLength,
        /* approxBytesPerFrame= */ 188,
        /* minimumSearchRange= */ 1000);
  }

/**
 * Reads four bytes as a big-endian int; bytes 00 00 01 BA give 0x1BA, which is 442. Four bytes
 * from index must exist.
 */
public static int readInt(byte[] data,int index)
{
    return (data[index] & 0xFF)<<24 | (data[index+1] & 0xFF)<<16 | (data[index+2] & 0xFF)<<8 | (data[index+3] & 0xFF);
}
public static int peekInt(byte[] data,int index)
{
    return readInt(data,index);
}
  public static final class PsTimestampSearcher implements BinarySearchSeeker.TimestampSearcher {

    private static final long TIME_UNSET = -9223372036854775807L;

    public final TimestampAdjuster timestampAdjuster;
    public final ParsableByteArray buffer;

    public PsTimestampSearcher(TimestampAdjuster dataSourceFactory) {
      timestampAdjuster = dataSourceFactory;
      buffer = new ParsableByteArray();
    }

    @Override
    public BinarySearchSeeker.TimestampSearchResult searchForTimestamp(ExtractorInput in, long targetTimestamp)
        throws IOException {
      long inputPosition = in.getPosition();
      // Clamped to the bytes left in the input; peekFully leaves the read position where it was,
      // so the search only looks ahead.
      int bytesToSearch = (int) Math.min(20000, in.getLength() - inputPosition);
      buffer.reset(bytesToSearch);
      in.peekFully(buffer.getData(), 0, bytesToSearch);
      return findSeekPoint(buffer, targetTimestamp, inputPosition);
    }

    @Override
    public void reset() {
      buffer.resetData(BinarySearchUtil.EMPTY_BYTE_ARRAY);
    }

    /**
     * Example with target 5,000,000: a pack reading 4,850,000 is at least 100,000 short, so it is
     * remembered. If the next pack reads 4,950,000, the current position is the seek point. If it
     * reads 5,020,000, the result points back to the remembered pack. Packs without a readable SCR
     * are passed over without being remembered.
     */
    public final BinarySearchSeeker.TimestampSearchResult findSeekPoint(ParsableByteArray packetBuffer, long targetTimestamp, long inputPosition) {
      int limit = -1;
      int startOfPacketInBuffer = -1;
      // TIME_UNSET here means no pack below the target has been seen yet.
      long startOfPacketTimeUs = TIME_UNSET;
      while (packetBuffer.bytesLeft() >= 4) {
        if (peekInt(packetBuffer.getData(), packetBuffer.getPosition()) != 442) {
          // We're only interested in pack headers. Skip this byte.
          packetBuffer.skipBytes(1);
          continue;
        }
        // We've found a pack header (start code 0x000001BA).
        packetBuffer.skipBytes(4);
        long pesTimeUs = PsDurationReader.readScrValueFromPack(packetBuffer);
        if (pesTimeUs != TIME_UNSET) {
          long adjustedTimeUs = timestampAdjuster.adjustTsTimestamp(pesTimeUs);
          if (adjustedTimeUs > targetTimestamp) {
            if (startOfPacketTimeUs == TIME_UNSET) {
              return BinarySearchSeeker.TimestampSearchResult.overestimatedResult(adjustedTimeUs, inputPosition);
            }
            return BinarySearchSeeker.TimestampSearchResult.targetFoundResult(inputPosition + startOfPacketInBuffer);
          } else if (100000 + adjustedTimeUs > targetTimestamp) {
            return BinarySearchSeeker.TimestampSearchResult.targetFoundResult(inputPosition + packetBuffer.getPosition());
          }
          // Recorded after readScrValueFromPack returns, so the saved position is where the buffer
          // stood then, not the start code.
          startOfPacketInBuffer = packetBuffer.getPosition();
          startOfPacketTimeUs = adjustedTimeUs;
        }
        // Skip the rest of this pack.
        trimToPesStart(packetBuffer);

        // Position after the last pack scanned, used as the byte bound of an underestimated
        // result.
        limit = packetBuffer.getPosition();
      }
      if (startOfPacketTimeUs != TIME_UNSET) {
        return BinarySearchSeeker.TimestampSearchResult.underestimatedResult(
            startOfPacketTimeUs, inputPosition + limit);
      } else {
        return BinarySearchSeeker.TimestampSearchResult.NO_TIMESTAMP_IN_RANGE_RESULT;
      }
    }


    /**
     * Every truncated case jumps to the limit, which ends the caller's loop because fewer than
     * four bytes remain. Otherwise it skips packets with the 00 00 01 prefix, using their two-byte
     * length, until it sees a pack header, 0x1B9 or bytes that are not a start code.
     */
    public static void trimToPesStart(ParsableByteArray packetBuffer) {
    int limit = packetBuffer.limit();
    if(packetBuffer.bytesLeft()<10)
    {
        packetBuffer.setPosition(limit);
        return;
    }
        // Skip 9 bytes of the pack header; the low 3 bits of the next byte give the stuffing length.
        packetBuffer.skipBytes(9);
        // Stuffing bytes to skip
        int pesHeaderDataLength = packetBuffer.readUnsignedByte() & 0x07;
    if(packetBuffer.bytesLeft()<pesHeaderDataLength)
    {
        packetBuffer.setPosition(limit);
        return;
    }
    packetBuffer.skipBytes(pesHeaderDataLength);
    if(packetBuffer.bytesLeft()<4)
    {
        packetBuffer.setPosition(limit);
        return;
    }
    int nextStartCode = peekInt(packetBuffer.getData(), packetBuffer.getPosition());
        // System header start code 0x000001BB
        if(nextStartCode == 443) {
                packetBuffer.skipBytes(4);
        //skip system header,which including the start code
                int systemHeaderLength = packetBuffer.readUnsignedShort();

                if(packetBuffer.bytesLeft()<systemHeaderLength)
                {
                    packetBuffer.setPosition(limit);
                    return;
                }

                packetBuffer.skipBytes(systemHeaderLength);
            }
        while (packetBuffer.bytesLeft() >= 4) {
            nextStartCode = peekInt(packetBuffer.getData(), packetBuffer.getPosition());
            if (nextStartCode == 441
                    || nextStartCode == 442
                || nextStartCode >>> 8 != 0x000001) {
                // We have reached the end of the PES header.
                break;
            }
            // Skip this packet, including its payload.
            packetBuffer.skipBytes(4);
            if(packetBuffer.bytesLeft()<2)
            {
                packetBuffer.setPosition(limit);
                return;
            }
            int packetLength = packetBuffer.readUnsignedShort();
            int positionOfNextExtension = packetBuffer.getPosition() + packetLength;
            // Clamped so a length running past the buffer stops at the limit.
            packetBuffer.setPosition(Math.min(packetBuffer.limit(), positionOfNextExtension));
        }
    }

    }
}
