/*
 * Gathers the bytes of one target NAL unit type behind a three-byte prefix. setNalUnitType opens a
 * unit only when the type matches, appendData copies bytes only while a unit is open, and
 * endNalUnit closes it and marks it completed. reset drops both flags without clearing the buffer.
 */
package app.core;

import java.util.Arrays;

public final class NalUnitTarget {

  public final int targetType;

  public boolean started;
  public boolean completed;
  public byte[] buffer;
  public int bufferLength;

  public NalUnitTarget(int targetType, int initialBufferSize) {
    this.targetType = targetType;
    buffer = new byte[3 + initialBufferSize];
    // Bytes 0 and 1 stay zero from allocation, so the prefix reads 0, 0, 1.
    buffer[2] = 1;
  }

  public void reset() {
    started = false;
    completed = false;
  }

  public void setNalUnitType(int type) {
    // Must not be called while a unit is open; endNalUnit or reset has to come first.
    CheckUtils.checkState(!started);
    started = type == targetType;
    if (started) {
      // Keep the three-byte start code prefix at the front of the buffer
      bufferLength = 3;
      // We've started a new NAL unit of the appropriate type
      completed = false;
    }
  }

  public void appendData(byte[] data, int start, int end) {
    if (!started) {
      return;
    }
    int readLength = end - start;
    if (buffer.length < bufferLength + readLength) {
      // Growth doubles the needed size: with length 3 and 200 new bytes in a 131-byte buffer, the
      // new size is 406.
      buffer = Arrays.copyOf(buffer, (bufferLength + readLength) * 2);
    }
    System.arraycopy(data, start, buffer, bufferLength, readLength);
    bufferLength += readLength;
  }

  public boolean endNalUnit(int discardPadding) {
    if (!started) {
      return false;
    }
    // Trims discardPadding bytes already appended at the tail of the unit.
    bufferLength -= discardPadding;
    started = false;
    completed = true;
    return true;
  }

  public boolean isCompleted() {
    return completed;
  }
}
