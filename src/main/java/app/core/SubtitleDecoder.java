/*
 * Decodes one sample of bitmap subtitle data into a Subtitle with zero or more image cues. decode
 * points compressedBuffer at the input, switches to inflated bytes when inflation succeeds, clears
 * the shared DecoderState, then walks the segments. Each segment has a type byte and a two-byte
 * length, and parseSegment routes palette, object and page segments into the state. A 0x80 segment
 * turns the collected state into a Cue and clears it. The buffers, state and inflater are fields
 * that are reused across calls.
 */
package app.core;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.Inflater;

public final class SubtitleDecoder implements Decoder {

    /**
     * Always the buffer that gets parsed; after a successful inflate it is reset onto
     * decodedBuffer's bytes.
     */
    public final ParsableByteArray compressedBuffer = new ParsableByteArray();

    public final ParsableByteArray decodedBuffer = new ParsableByteArray();

    public final app.core.SubtitleDecoder.DecoderState state = new app.core.SubtitleDecoder.DecoderState();

    public Inflater inflater;

    /**
     * Collects page, palette and object data for one picture between resets.
     */
    public static final class DecoderState {

        public int videoWidth;
        public int videoHeight;
        public int windowX;
        public int windowY;
        public int bitmapWidth;
        public int bitmapHeight;
        /**
         * Holds run-length pixel data; its limit is the expected size and its position counts the
         * bytes received so far.
         */
        public final ParsableByteArray objectBuffer;
        public final int[] palette;
        public boolean paletteLoaded;

        public DecoderState() {
            objectBuffer = new ParsableByteArray();
            palette = new int[256];
        }

        /**
         * Palette entries are kept, but clearing paletteLoaded still requires a new palette
         * segment before the next bitmap.
         */
        public void reset() {
            videoWidth = 0;
            videoHeight = 0;
            windowX = 0;
            windowY = 0;
            bitmapWidth = 0;
            bitmapHeight = 0;
            objectBuffer.setLimit(0);
            paletteLoaded = false;
        }

        public static void parsePaletteSegment(DecoderState state, ParsableByteArray segmentData, int segmentLength) {
            state.readPalette(segmentData, segmentLength);
        }

        public static void parseObjectSegment(DecoderState state, ParsableByteArray segmentData, int segmentLength) {
            state.readObjectData(segmentData, segmentLength);
        }

        public static void parsePageSegment(DecoderState state, ParsableByteArray segmentData, int segmentLength) {
            state.readPageComposition(segmentData, segmentLength);
        }

        /**
         * Returns null unless the page size, the bitmap size, a fully received object and a
         * palette are all present.
         */
        public Cue buildBitmap() {
            if (videoWidth == 0
                    || videoHeight == 0
                    || bitmapWidth == 0
                    || bitmapHeight == 0
                    || objectBuffer.limit() == 0
                    || objectBuffer.getPosition() != objectBuffer.limit()
                    || !paletteLoaded) {
                return null;
            }
            objectBuffer.setPosition(0);

            int[] pixels = new int[bitmapWidth * bitmapHeight];
            int pixelIndex = 0;
            while (pixelIndex < pixels.length) {
                int colorIndex = objectBuffer.readUnsignedByte();
                // A nonzero byte is one pixel in that palette colour.
                if (colorIndex != 0) {
                    pixels[pixelIndex++] = palette[colorIndex];
                } else {
                    // After a zero byte, bit 0x40 selects a 14-bit length over a 6-bit one, and
                    // bit 0x80 means a colour byte follows instead of entry 0. For example, 00 C1
                    // 2C 05 gives (0x01 << 8) | 0x2C = 300 pixels of palette[5]. A switch byte of
                    // 0 adds no pixels.
                    int switchBits = objectBuffer.readUnsignedByte();
                    if (switchBits != 0) {
                        int runLength = ((switchBits & 0x40) == 0 ? (switchBits & 0x3F)
                                : (((switchBits & 0x3F) << 8) | objectBuffer.readUnsignedByte()));
                        int runColorIndex = ((switchBits & 0x80) == 0 ? palette[0]
                                : palette[objectBuffer.readUnsignedByte()]);
                        // Clamps the run so that it fills only the pixels left in the bitmap.
                        runLength = Math.min(runLength, pixels.length - pixelIndex);
                        Arrays.fill(pixels, pixelIndex, pixelIndex + runLength, runColorIndex);
                        pixelIndex += runLength;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(pixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            // Position, line, width and height are fractions of the page size, so windowX 960 on a
            // 1920-wide page gives 0.5.
            return new Cue.Builder()
                    .setBitmap(bitmap)
                    .setPosition(windowX / (float) videoWidth)
                    .setPositionAnchor(0)
                    .setLine(windowY / (float) videoHeight, 0)
                    .setLineAnchor(0)
                    .setSize(bitmapWidth / (float) videoWidth)
                    .setBitmapHeight(bitmapHeight / (float) videoHeight)
                    .build();
        }

        /**
         * Skips two bytes, then reads five-byte entries of index, Y, Cr, Cb and alpha. Lengths not
         * of the form 5n + 2 are ignored, so length 12 gives 2 entries.
         */
        public final void readPalette(ParsableByteArray buffer, int length) {
            if (length % 5 != 2) {
                return;
            }
            buffer.skipBytes(2);

            // Entries not named in this segment become 0, which is transparent black.
            Arrays.fill(palette, 0);
            int entryCount = length / 5;

            for (int i = 0; i < entryCount; i++) {
                int index = buffer.readUnsignedByte();
                int y = buffer.readUnsignedByte();
                int cr = buffer.readUnsignedByte();
                int cb = buffer.readUnsignedByte();
                int alpha = buffer.readUnsignedByte();
                // Converts Y, Cr and Cb to RGB with full-range coefficients and clamps each
                // channel. For example, 128, 128, 128 with alpha 255 gives 0xFF808080.
                double yf = y;
                double crf = cr - 128;
                double cbf = cb - 128;
                int r = (int) (yf + (1.402 * crf));
                int g = (int) (yf - (0.34414 * cbf) - (0.71414 * crf));
                int b = (int) (yf + (1.772 * cbf));
                r = BinarySearchUtil.clamp(r, 0, 255);
                g = BinarySearchUtil.clamp(g, 0, 255);
                b = BinarySearchUtil.clamp(b, 0, 255);
                palette[index] = (alpha << 24) | (r << 16) | (g << 8) | b;
            }
            paletteLoaded = true;
        }

        public final void readObjectData(ParsableByteArray buffer, int length) {
            if (length < 4) {
                return;
            }
            buffer.skipBytes(3);
            // The top bit marks the first fragment, which also carries a 3-byte length and the
            // bitmap's width and height.
            boolean isFirstPacket = (buffer.readUnsignedByte() & 0x80) != 0;
            int remainingLength = length - 4;

            if (isFirstPacket) {
                if (remainingLength < 7) {
                    return;
                }
                int packetLength = buffer.readUnsignedInt24();
                if (packetLength < 4) {
                    return;
                }
                bitmapWidth = buffer.readUnsignedShort();
                bitmapHeight = buffer.readUnsignedShort();
                // The length includes the four size bytes, so 1004 allocates 1000 bytes; this
                // discards any partly received object.
                objectBuffer.reset(new byte[packetLength - 4], packetLength - 4);
                remainingLength -= 7;
            }

            int currentPosition = objectBuffer.getPosition();
            int limit = objectBuffer.limit();
            // Bytes beyond the expected size are not copied; parseSegment skips them.
            if (currentPosition >= limit || remainingLength <= 0) {
                return;
            }
            int bytesToCopy = Math.min(remainingLength, limit - currentPosition);
            buffer.readBytes(objectBuffer.getData(), currentPosition, bytesToCopy);
            objectBuffer.setPosition(currentPosition + bytesToCopy);
        }

        public final void readPageComposition(ParsableByteArray buffer, int length) {
            // 19 bytes cover 2 + 2 for the page size, 11 skipped and 2 + 2 for the window
            // position.
            if (length < 19) {
                return;
            }
            videoWidth = buffer.readUnsignedShort();
            videoHeight = buffer.readUnsignedShort();
            buffer.skipBytes(11);
            windowX = buffer.readUnsignedShort();
            windowY = buffer.readUnsignedShort();
        }
    }

    @Override
    public void decode(byte[] bytes, int offset, int length, Options options, Consumer<Subtitle> consumer) {
        // Setting the limit to offset + length and the position to offset reads only the given
        // slice.
        compressedBuffer.reset(bytes, offset + length);
        compressedBuffer.setPosition(offset);

        if (inflater == null) {
            inflater = new Inflater();
        }

        if (BinarySearchUtil.inflate(compressedBuffer, decodedBuffer, inflater)) {
            compressedBuffer.reset(decodedBuffer.getData(), decodedBuffer.limit());
        }

        // Every sample starts from an empty state, so a picture cannot span samples.
        state.reset();

        ArrayList<Cue> cues = new ArrayList<>();
        // Three bytes is the size of a segment header.
        while (compressedBuffer.bytesLeft() >= 3) {
            Cue cue = app.core.SubtitleDecoder.parseSegment(compressedBuffer, state);
            if (cue != null) {
                cues.add(cue);
            }
        }

        // Both time arguments are Long.MIN_VALUE + 1.
        consumer.accept(new Subtitle(cues, -9223372036854775807L, -9223372036854775807L));
    }

    public static Cue parseSegment(ParsableByteArray buffer, app.core.SubtitleDecoder.DecoderState state) {
        int limit = buffer.limit();
        int segmentType = buffer.readUnsignedByte();
        int segmentLength = buffer.readUnsignedShort();
        int nextPosition = buffer.getPosition() + segmentLength;
        Cue cue = null;

        // An overrunning length moves the position to the limit, which ends decode's loop.
        if (nextPosition > limit) {
            buffer.setPosition(limit);
            return null;
        }

        switch (segmentType) {
            case 0x80:
                cue = state.buildBitmap();
                state.reset();
                break;
            case 0x14:
                DecoderState.parsePaletteSegment(state, buffer, segmentLength);
                break;
            case 0x15:
                DecoderState.parseObjectSegment(state, buffer, segmentLength);
                break;
            case 0x16:
                DecoderState.parsePageSegment(state, buffer, segmentLength);
                break;
        }

        // Jumping to the declared end keeps short or early-returning parsers from leaving stray
        // bytes for the next header.
        buffer.setPosition(nextPosition);
        return cue;
    }

    @Override
    public int getTrackType() {
        return 2;
    }

}
