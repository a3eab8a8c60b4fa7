/*
 * Reads and writes values of any bit width in a byte array, most significant bit first. The
 * position is a byte index plus a bit offset of 0 to 7 within that byte, and limit bounds the
 * usable bytes. Most moves end with validatePosition, which fails the state check once the
 * position leaves the range from 0 to limit. At limit itself, only offset 0, the very end, is
 * allowed. Byte-level calls such as readBytes, skipBytes and getBytePosition need a byte-aligned
 * position, which alignToByte provides.
 */
package app.core;

import java.nio.charset.Charset;

/** A util class for reading data from a bit buffer and/or writing data to a bit buffer. */
public final class BitBuffer {
    /**
     * Number of bits already consumed in the current byte, 0 to 7, counted from the high bit.
     */
    public int bitOffset;
    public int bytePosition;
    public byte[] data;
    /**
     * Number of usable bytes in data, which may be fewer than the array length.
     */
    public int limit;

    public BitBuffer() {
        this.data = ArrayUtils.EMPTY_BYTE_ARRAY;
    }

    public final void validatePosition() {
        int position = this.bytePosition;
        boolean valid = true;
        // With limit 4, byte 4 at offset 0 passes, but byte 4 at offset 1 fails.
        if (position < 0 || (position >= this.limit && (position != this.limit || this.bitOffset != 0))) {
            valid = false;
        }
        CheckUtils.checkState(valid);
    }

    public int bitsRemaining() {
        // Example: limit 10, byte 3 and offset 5 leave (10 - 3) * 8 - 5 = 51 bits.
        return ((this.limit - this.bytePosition) * 8) - this.bitOffset;
    }

    /**
     * Skips the unread rest of a partly read byte. An aligned position is left as it is.
     */
    public void alignToByte() {
        if (this.bitOffset == 0) {
            return;
        }
        this.bitOffset = 0;
        this.bytePosition++;
        validatePosition();
    }

    public int getBytePosition() {
        CheckUtils.checkState(this.bitOffset == 0);
        return this.bytePosition;
    }

    public int getBitPosition() {
        return (this.bytePosition * 8) + this.bitOffset;
    }

    /**
     * Writes the low count bits of bits at the position, high bit first, and keeps the
     * neighbouring bits of the first and last byte touched.
     */
    public void writeBits(int bits, int count) {
        int maskedBits = count < 32 ? ((1 << count) - 1) & bits : bits;
        int remainingBits = count;
        int bitsLeftInByte = 8 - this.bitOffset;
        int byteWriteBits = Math.min(bitsLeftInByte, remainingBits);
        int byteNumber = this.bytePosition;
        int byteWriteOffset = this.bitOffset;
        byte[] bytes = this.data;
        // Clears the field's bits in the first byte. 65280 >> offset keeps the bits before the
        // position, and the low mask keeps the bits after the field. With offset 3 and a 2-bit
        // field, the kept mask is 11100111.
        bytes[byteNumber] = (byte) (((65280 >> byteWriteOffset) | ((1 << (bitsLeftInByte - byteWriteBits)) - 1)) & bytes[byteNumber]);
        bytes[byteNumber] = (byte) (((maskedBits >>> (remainingBits - byteWriteBits)) << (bitsLeftInByte - byteWriteBits)) | bytes[byteNumber]);
        int bitsLeft = remainingBits - byteWriteBits;
        int nextByteNumber = byteNumber + 1;
        // Middle bytes are overwritten whole. The loop ends with 1 to 8 bits left, or with 0 bits
        // when the first byte took them all.
        while (bitsLeft > 8) {
            this.data[nextByteNumber] = (byte) (maskedBits >>> (bitsLeft - 8));
            bitsLeft -= 8;
            nextByteNumber++;
        }
        int leftShiftSize = 8 - bitsLeft;
        byte[] maskTarget = this.data;
        // Keeps the low 8 - bitsLeft bits of the last byte and clears its top bits for the rest of
        // the value. With bitsLeft 0 this byte is rewritten unchanged, but it must still exist in
        // data.
        maskTarget[nextByteNumber] = (byte) (maskTarget[nextByteNumber] & ((1 << leftShiftSize) - 1));
        byte[] writeTarget = this.data;
        writeTarget[nextByteNumber] = (byte) (((maskedBits & ((1 << bitsLeft) - 1)) << leftShiftSize) | writeTarget[nextByteNumber]);
        // The writes above use local indexes and never move the position, so skipBits advances
        // past the count bits afterwards.
        skipBits(count);
        validatePosition();
    }

    public boolean readBit() {
        int offset = this.bytePosition;
        byte[] bytes = this.data;
        // 128 >> bitOffset picks the current bit, with offset 0 being the byte's high bit.
        boolean returnValue = (bytes[offset] & (128 >> this.bitOffset)) != 0;
        advanceBit();
        return returnValue;
    }

    /**
     * Returns the next bitCount bits, 1 to 32, unsigned in the low bits. A count of 0 returns 0
     * without moving.
     */
    public int readBits(int bitCount) {
        if (bitCount == 0) {
            return 0;
        }
        int returnValue = 0;
        // Example: offset 3 and count 10 give 13. The current byte is shifted left by 5 and the
        // position moves on, then the next byte's top 5 bits are added. The mask keeps the low 10
        // bits, which are the 5 unread bits of the first byte followed by those 5 bits.
        this.bitOffset += bitCount;
        while (true) {
            int offset = this.bitOffset;
            if (offset <= 8) {
                break;
            }
            int newOffset = offset - 8;
            this.bitOffset = newOffset;
            returnValue |= (this.data[this.bytePosition] & 255) << newOffset;
            this.bytePosition++;
        }
        byte[] bytes = this.data;
        int position = this.bytePosition;
        int combined = returnValue | ((bytes[position] & 255) >> (8 - this.bitOffset));
        int shift = 32 - bitCount;
        int mask = (-1) >>> shift;
        int result = combined & mask;
        // An offset of exactly 8 means the byte is used up, so the position moves to the start of
        // the next byte.
        if (this.bitOffset == 8) {
            this.bitOffset = 0;
            this.bytePosition = position + 1;
        }
        validatePosition();
        return result;
    }

    /**
     * Copies length bits into buffer from byte offset onward, packed high bit first. Each full
     * byte is joined from two neighbouring source bytes, so the byte after each one is read too.
     */
    public void copyBits(byte[] buffer, int offset, int length) {
        int bytePosition = (length >> 3) + offset;
        for (int i = offset; i < bytePosition; i++) {
            byte[] bytes = this.data;
            int position = this.bytePosition;
            this.bytePosition = position + 1;
            buffer[i] = (byte) (bytes[position] << this.bitOffset);
            buffer[i] = (byte) ((bytes[position + 1] & 255) >> (8 - this.bitOffset) | buffer[i]);
        }
        int valueRemainingBits = length & 7;
        int lastIndex = offset + (length >> 3);
        if (valueRemainingBits == 0) {
            return;
        }
        buffer[lastIndex] = (byte) (buffer[lastIndex] & (255 >> valueRemainingBits));
        int writeOffset = this.bitOffset;
        // When the partial bits cross a byte boundary, the rest of the current byte goes in first.
        // The offset then goes negative, so adding the bit count lands at the right place in the
        // next byte.
        if (writeOffset + valueRemainingBits > 8) {
            buffer[lastIndex] = (byte) (((this.data[this.bytePosition] & 255) << writeOffset) | buffer[lastIndex]);
            this.bytePosition++;
            this.bitOffset = writeOffset - 8;
        }
        this.bitOffset += valueRemainingBits;
        byte[] bytes = this.data;
        int position = this.bytePosition;
        buffer[lastIndex] = (byte) (((byte) (((bytes[position] & 255) >> (8 - this.bitOffset)) << (8 - valueRemainingBits))) | buffer[lastIndex]);
        if (this.bitOffset == 8) {
            this.bitOffset = 0;
            this.bytePosition = position + 1;
        }
        validatePosition();
    }

    /**
     * For more than 32 bits, the high numBits - 32 bits are read first and placed above the next
     * 32.
     */
    public long readLong(int numBits) {
        return numBits <= 32 ? ArrayUtils.toUnsignedLong(readBits(numBits)) : ArrayUtils.toLong(readBits(numBits - 32), readBits(32));
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        CheckUtils.checkState(this.bitOffset == 0);
        System.arraycopy(this.data, this.bytePosition, buffer, offset, length);
        this.bytePosition += length;
        validatePosition();
    }

    public String readString(int length, Charset charset) {
        byte[] bytes = new byte[length];
        readBytes(bytes, 0, length);
        return new String(bytes, charset);
    }

    public void resetFrom(ByteArrayReader sampleData) {
        reset(sampleData.getData(), sampleData.limit());
        setBitPosition(sampleData.getPosition() * 8);
    }

    public void reset(byte[] data) {
        reset(data, data.length);
    }

    public void reset(byte[] data, int limit) {
        this.data = data;
        this.bytePosition = 0;
        this.bitOffset = 0;
        this.limit = limit;
    }

    /**
     * Splits a bit index into a byte and an offset: 19 gives byte 2, offset 3.
     */
    public void setBitPosition(int position) {
        this.bytePosition = position / 8;
        this.bitOffset = position - (this.bytePosition * 8);
        validatePosition();
    }

    public void advanceBit() {
        int i = this.bitOffset + 1;
        this.bitOffset = i;
        if (i == 8) {
            this.bitOffset = 0;
            this.bytePosition++;
        }
        validatePosition();
    }

    /**
     * Example: offset 6 plus 5 bits gives 11, which carries into the next byte as offset 3.
     */
    public void skipBits(int bitCount) {
        int position = this.bytePosition;
        int numBytes = bitCount / 8;
        this.bytePosition = position + numBytes;
        this.bitOffset += bitCount - (numBytes * 8);
        if (this.bitOffset > 7) {
            this.bytePosition++;
            this.bitOffset -= 8;
        }
        validatePosition();
    }

    public void skipBytes(int bytes) {
        CheckUtils.checkState(this.bitOffset == 0);
        this.bytePosition += bytes;
        validatePosition();
    }

    public BitBuffer(byte[] data) {
        this(data, data.length);
    }

    public BitBuffer(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }
}
