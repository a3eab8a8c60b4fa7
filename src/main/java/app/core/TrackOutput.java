/*
 * Receives one track's extracted output: a format, sample bytes read from a ByteReader or copied
 * from a ParsableBytes, and per-sample metadata with optional CryptoData. Implementations supply
 * the four abstract methods. The default overloads forward to them with sampleDataPart 0, and
 * durationUs does nothing unless overridden.
 */
package app.core;

import java.io.IOException;
import java.util.Arrays;

public interface TrackOutput {

    /**
     * Value class for a sample's encryption settings. equals compares the key bytes by content,
     * not by array reference, so two objects built from equal copies of a key are equal.
     */
    public static final class CryptoData {
        public final int clearBlockCount;
        public final int cryptoMode;
        public final byte[] encryptionKey;
        public final int encryptedBlockCount;

        public CryptoData(int cryptoMode, byte[] encryptionKey, int encryptedBlockCount, int clearBlockCount) {
            this.cryptoMode = cryptoMode;
            this.encryptionKey = encryptionKey;
            this.encryptedBlockCount = encryptedBlockCount;
            this.clearBlockCount = clearBlockCount;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj != null && CryptoData.class == obj.getClass()) {
                CryptoData cryptoData = (CryptoData) obj;
                return this.cryptoMode == cryptoData.cryptoMode && this.encryptedBlockCount == cryptoData.encryptedBlockCount && this.clearBlockCount == cryptoData.clearBlockCount && Arrays.equals(this.encryptionKey, cryptoData.encryptionKey);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Combines the four fields with factor 31 in the same field order as equals. For
            // example, mode 1, a key whose Arrays.hashCode is 5, and counts 2 and 3 give
            // ((1*31+5)*31+2)*31+3 = 34661.
            return (((((this.cryptoMode * 31) + Arrays.hashCode(this.encryptionKey)) * 31) + this.encryptedBlockCount) * 31) + this.clearBlockCount;
        }
    }

    void format(androidx.media3.common.a_2 format);

    int readSampleData(ByteReader input, int length, boolean allowEndOfInput, int sampleDataPart) throws IOException;

    void sampleData(ParsableBytes data, int length, int sampleDataPart);

    void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData);

    default void sampleData(ParsableBytes data, int length) {
        sampleData(data, length, 0);
    }

    default int sampleData(ByteReader input, int length, boolean allowEndOfInput) throws IOException {
        return readSampleData(input, length, allowEndOfInput, 0);
    }

    default void durationUs(long durationUs) {
    }
}
