package app.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class OpusPacketUtils {

    /**
     * Returns the header packet followed by the pre-skip and 3840 samples, each converted to
     * nanoseconds.
     *
     * @param firstPacket the first Opus packet.
     */
    public static List<byte[]> getPacketList(byte[] firstPacket) {
        final int SAMPLE_RATE = 48000; // fixed sample rate
        // Example: a pre-skip of 312 samples gives 6,500,000 ns. The third entry is always 3840
        // samples, which is 80,000,000 ns.
        long nanos = samplesToNanos(getPreSkip(firstPacket));
        long nanos2 = samplesToNanos(80 * SAMPLE_RATE / 1000L);

        ArrayList<byte[]> result = new ArrayList<>(3);
        result.add(firstPacket);
        result.add(toBytes(nanos));
        result.add(toBytes(nanos2));
        return result;
    }
    
    public static byte[] toBytes(long nanos) {
        // Native byte order, so whoever reads these 8 bytes must decode them in the same order.
        return ByteBuffer.allocate(8)
                .order(ByteOrder.nativeOrder())
                .putLong(nanos)
                .array();
    }

    public static int getChannelCount(byte[] firstPacket) {
        // Byte 9 of the Opus ID header, read unsigned (0..255). The array needs at least 10 bytes.
        return firstPacket[9] & 0xFF;
    }

    /**
     * Parses the opus packet and returns its length in microseconds.
     *
     * @param firstByte first byte of the packet.
     * @param secondByte second byte of the packet.
     */
    public static long getPacketDuration(byte firstByte, byte secondByte) {
        // In the TOC byte, the low two bits are the frame-count code and the top five bits are the
        // config (0..31). For code 3, the count is the low six bits of the second byte.
        int toc = firstByte & 0xFF;
        int frameNum = switch (toc & 0x3) { // code
            case 0 -> 1; // code0 - 1 frame
            case 1, 2 -> 2; // code1/2 - 2 frames
            default -> secondByte & 0x3F;
        };
        int subMillis = toc >> 3; // config

        // Example: config 19 gives 2500 << 3 = 20000 microseconds per frame. Config 3 gives 60000.
        return (long) frameNum * (subMillis >= 16
                ? 2500 << (subMillis & 0x3) // CELT: 2.5..20ms
                : subMillis >= 12
                        ? 10000 << (subMillis & 0x1) // Hybrid: 10ms and 20ms
                        : (subMillis & 0x3) == 0x3
                                ? 60000
                                : 10000 << (subMillis & 0x3)); // SILK: 10..60ms
    }


    /**
     * Returns the first Opus packet duration in microseconds.
     *
     * @param  firstPacket the first Opus packet.
     */
    public static long getFirstPacketDuration(byte[] firstPacket) {
        // A one-byte packet passes 0 as the second byte, so a code 3 packet then counts 0 frames
        // and lasts 0.
        return getPacketDuration(
                firstPacket[0],
                firstPacket.length > 1 ? firstPacket[1] : (byte) 0);
    }

    /**
     * Returns the number of pre-skipped samples.
     *
     * @param firstPacket the first opus packet.
     */
    public static int getPreSkip(byte[] firstPacket) {
        // Pre-skip is a little-endian 16-bit value in bytes 10 and 11, so it ranges over 0..65535.
        return ((firstPacket[11] & 0xFF) << 8)
                | (firstPacket[10] & 0xFF);
    }
    
    public static boolean isCloseTo(long actual, long expected) {
        // The threshold is 80,000,000 / 1000 = 80,000.
        return actual - expected <= samplesToNanos(80 * 48000 / 1000) / 1000;
    }

    /**
     * Returns the number of samples in the first audio packet of an Ogg page.
     *
     * @param  buffer the byte buffer starting with the position of an ogg page.
     */
    public static int getPageSamples(ByteBuffer buffer) {
        int sampleRate = 48000;

        int pageHeaderSkip = getPageHeaderSize(buffer);
        int offset = pageHeaderSkip + 26;
        int pageSegmentCount = buffer.get(offset) & 0xFF;
        // These are absolute indexes. Header pages are skipped first, then the 27-byte page header
        // and its segment table.
        int packetOffset = pageSegmentCount + 27 + pageHeaderSkip;

        byte firstByte = buffer.get(packetOffset);
        byte secondByte = (buffer.limit() - packetOffset) > 1
                ? buffer.get(packetOffset + 1)
                : (byte) 0;

        // Example: 20000 microseconds * 48000 / 1000000 = 960 samples.
        return (int) (getPacketDuration(firstByte, secondByte) * sampleRate / 1000000);
    }

    /**
     * Returns the size in bytes of the header pages that precede the first audio packet, or 0 if
     * the page does not begin the stream.
     *
     * @param buffer the byte buffer starting with the position of an Ogg page.
     */
    public static int getPageHeaderSize(ByteBuffer buffer) {
        // Bit 0x02 of the header-type byte marks the first page of a stream; any other page yields
        // 0.
        if ((buffer.get(5) & 0x02) == 0x00) {
            return 0;
        }

        int checksumOffset = 28;
        int segmentTableOffset = 27;
        // Byte 26 holds the segment count, and the lacing values start at byte 27.
        int segmentCount = buffer.get(26) & 0xFF;
        for (int i = 0; i < segmentCount; i++) {
            checksumOffset += buffer.get(segmentTableOffset + i) & 0xFF;
        }
        int commentsOffset = 28;
        int commentsSegmentCount = buffer.get(checksumOffset + 26) & 0xFF;
        for (int i = 0; i < commentsSegmentCount; i++) {
            commentsOffset += buffer.get(checksumOffset + 27 + i) & 0xFF;
        }

        return checksumOffset + commentsOffset;
    }

    /**
     * Returns the first packet samples.
     *
     * @param  firstPacket buffer containing the first Opus packet.
     */
    public static int getFirstPacketSamples(ByteBuffer firstPacket) {
        int sampleRate = 48000; // fixed sample rate
        long durationUs = getPacketDuration(
                firstPacket.get(0),
                firstPacket.limit() > 1 ? firstPacket.get(1) : (byte) 0);
        return (int) (durationUs * sampleRate / 1000000);
    }

    /**
     * Converts samples to nanoseconds.
     *
     * @param samples number of samples.
     */
    public static long samplesToNanos(long samples) {
        return samples * 1_000_000_000L / 48000;
    }
}
