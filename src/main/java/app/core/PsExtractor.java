/*
 * Pulls audio and video out of an MPEG-2 program stream. When the input length is known, read
 * first hands control to PsDurationReader until the duration is found, then publishes a seek map
 * once, binary-search based when the duration is known. After that each read call handles one
 * item: a pack header, a system header or a non-start-code byte is skipped, and a PES packet goes
 * to the PesReader for its stream id, created on first sight for AC-3, MPEG audio and H.262
 * streams. All PES readers share one TimestampAdjuster, which seek may reset.
 */
package app.core;

import android.util.SparseArray;

import java.io.IOException;

public final class PsExtractor implements Extractor {

    /**
     * Offers a single new extractor per call, so each caller gets its own parse state.
     */
    public static final ExtractorsFactory FACTORY = () -> {
        return new Extractor[]{new PsExtractor()};
    };

    public final TimestampAdjuster timestampAdjuster;
    public final ParsableByteArray packetBuffer;
    public final PsDurationReader psReader;
    public final SparseArray<PesReader> payloadReaders;

    public ExtractorOutput output;
    public boolean hasAudio;
    public boolean hasVideo;
    /**
     * Input position at which the most recently created stream reader was made; it bounds the
     * track search once both audio and video are found.
     */
    public long firstPosition;
    /**
     * Set once the track search limit is passed; from then on no new stream readers are made and
     * the output's track list stays closed.
     */
    public boolean suppressOutputForMultipleSegments;

    /**
     * Guards maybeOutputSeekMap so the seek map goes to the output at most once.
     */
    public boolean seekedOnIndex;
    /**
     * Null until a known duration lets a binary-search seeker be built.
     */
    public PsBinarySearchSeeker psSeeker;

    /**
     * Creates an instance.
     */
    public PsExtractor() {
        this(new TimestampAdjuster(0));
    }

    /**
     * Creates an instance.
     *
     * @param timestampAdjuster The adjuster applied to the stream's timestamps.
     */
    public PsExtractor(TimestampAdjuster timestampAdjuster) {
        this.timestampAdjuster = timestampAdjuster;
        // Scratch buffer for peeking start codes and for holding one whole PES packet while it is
        // parsed; 4096 bytes to begin with.
        this.packetBuffer = new ParsableByteArray(4096);
        this.payloadReaders = new SparseArray<>();
        this.psReader = new PsDurationReader();
    }

    @Override // app.core.Extractor
    public boolean sniff(ExtractorInput extractorInput) throws IOException {
        // Peeks the 14 bytes of the fixed part of an MPEG-2 pack header without consuming input.
        byte[] header = new byte[14];
        extractorInput.peekFully(header, 0, 14);
        // Accepts only the pack start code 0x000001BA followed by the MPEG-2 marker bits: the top
        // two bits of byte 4 must be 01 with bit 2 set, bit 2 set in bytes 6 and 8, bit 0 in byte
        // 9 and both low bits in byte 12.
        if (442 != ((header[0] & 255) << 24) + ((header[1] & 255) << 16) + ((header[2] & 255) << 8) + (header[3] & 255) || (header[4] & 196) != 68 || (header[6] & 4) != 4 || (header[8] & 4) != 4 || (header[9] & 1) != 1 || (header[12] & 3) != 3) {
            return false;
        }
        // The low three bits of byte 13 count stuffing bytes, 0 to 7, to step over before the next
        // start code.
        extractorInput.advancePeekPosition(header[13] & 7);
        extractorInput.peekFully(header, 0, 3);
        // The stream is accepted only if another start code prefix 0x000001 follows.
        return 1 == ((header[0] & 255) << 16) + ((header[1] & 255) << 8) + (header[2] & 255);
    }

    @Override // app.core.Extractor
    public void init(ExtractorOutput output) {
        this.output = output;
    }

    @Override // app.core.Extractor
    public void seek(long position, long timeUs) {
        // The adjuster is reset to timeUs in two cases. One is when no timestamp offset is
        // known yet. The other is when the first sample timestamp differs from Long.MIN_VALUE + 1,
        // is nonzero, and differs from timeUs.
        boolean resetTimestampAdjuster = this.timestampAdjuster.getTimestampOffsetUs() == -9223372036854775807L;
        if (!resetTimestampAdjuster) {
            long firstSampleTimestampUs = this.timestampAdjuster.getFirstSampleTimestampUs();
            resetTimestampAdjuster = firstSampleTimestampUs != -9223372036854775807L && firstSampleTimestampUs != 0 && firstSampleTimestampUs != timeUs;
        }
        if (resetTimestampAdjuster) {
            this.timestampAdjuster.reset(timeUs);
        }
        // A seeker built from a known duration is aimed at the new time so the next read resumes
        // the binary search.
        if (this.psSeeker != null) {
            this.psSeeker.setSeekTargetUs(timeUs);
        }
        // Each PES reader clears its DTS-fed flag and resets its elementary reader, dropping
        // partial samples from before the seek.
        for (int i = 0; i < this.payloadReaders.size(); i++) {
            this.payloadReaders.valueAt(i).reset();
        }
    }

    @Override // app.core.Extractor
    public void release() {
    }

    @Override // app.core.Extractor
    public int read(ExtractorInput extractorInput, PositionHolder seekPosition) throws IOException {
        // init must have run first, since tracks and the seek map go to output.
        Assertions.checkStateNotNull(this.output);
        long inputLength = extractorInput.getLength();
        // With a known length the duration is scanned first; an unknown length (-1) goes straight
        // to parsing.
        if (inputLength == -1 || this.psReader.isDurationReadFinished()) {
            maybeOutputSeekMap(inputLength);
            if (psSeeker != null && psSeeker.isSeeking()) {
                return this.psSeeker.handlePendingSeek(extractorInput, seekPosition);
            }
            // Peeks below always start at the current read position, since earlier peeks are
            // discarded here.
            extractorInput.resetPeekPosition();
            // Fewer than four bytes left cannot hold a start code, so this is end of input (-1); 0
            // asks the caller to call read again.
            if (inputLength != -1 && inputLength - extractorInput.getPeekPosition() < 4) {
                return -1;
            }
            if (!extractorInput.peekFullyAllowingEnd(packetBuffer.getData(), 0, 4, true)) {
                return -1;
            }
            this.packetBuffer.setPosition(0);
            int nextStartCode = this.packetBuffer.readInt();
            // 0x000001B9 is the program end code, which ends parsing.
            if (nextStartCode == 441) {
                return -1;
            }
            // Pack header: the 10 bytes peeked after the 4 start-code bytes put pack byte 13 at
            // buffer index 9, whose low three bits count stuffing, so 14 plus 0 to 7 bytes are
            // skipped; stuffing 3 skips 17.
            if (nextStartCode == 442) {
                extractorInput.peekFully(this.packetBuffer.getData(), 0, 10);
                this.packetBuffer.setPosition(9);
                extractorInput.skipFully((this.packetBuffer.readUnsignedByte() & 7) + 14);
                return 0;
            } else if (nextStartCode == 443) {
                extractorInput.peekFully(this.packetBuffer.getData(), 0, 2);
                this.packetBuffer.setPosition(0);
                extractorInput.skipFully(this.packetBuffer.readUnsignedShort() + 6);
                return 0;
            } else if (((nextStartCode & -256) >> 8) != 1) {
                extractorInput.skipFully(1);
                return 0;
            } else {
                // The low byte of the start code is the stream id.
                int streamId = nextStartCode & 255;
                PesReader pesReader = this.payloadReaders.get(streamId);
                // New readers are made only while the track search is open; later packets for
                // unseen stream ids are skipped below.
                if (!suppressOutputForMultipleSegments) {
                    ElementaryStreamReader elementaryReader = null;
                    if (pesReader == null) {
                        // 0xBD goes to an AC-3 reader; ids 0xC0 to 0xDF go to MPEG audio and 0xE0
                        // to 0xEF to H.262 video.
                        if (streamId == 189) {
                            elementaryReader = new Ac3Reader("video/mp2p");
                            hasAudio = true;
                            this.firstPosition = extractorInput.getPosition();
                        } else if ((nextStartCode & 224) == 192) {
                            elementaryReader = new MpegAudioStreamReader("video/mp2p");
                            hasAudio = true;
                            this.firstPosition = extractorInput.getPosition();
                        } else if ((nextStartCode & 240) == 224) {
                            elementaryReader = new H262StreamReader("video/mp2p");
                            hasVideo = true;
                            this.firstPosition = extractorInput.getPosition();
                        }
                        if (elementaryReader != null) {
                            elementaryReader.createTracks(this.output, new PesPayloadReader.TrackIdGenerator(streamId, 256));
                            pesReader = new PesReader(elementaryReader, this.timestampAdjuster);
                            this.payloadReaders.put(streamId, pesReader);
                        }
                    }
                    // The search for new tracks is capped at 1 MiB of input or, once both audio
                    // and video are known, at 8192 bytes past the last reader created; with
                    // firstPosition 20000 the cap is 28192. Passing it ends the track list.
                    long maxSearchPosition = 1048576;
                    if (this.hasAudio && this.hasVideo) {
                        maxSearchPosition = 8192 + this.firstPosition;
                    }
                    if (extractorInput.getPosition() > maxSearchPosition) {
                        this.suppressOutputForMultipleSegments = true;
                        this.output.endTracks();
                    }
                }
                // The two bytes after the start code give the PES packet length; adding 6 for the
                // start code and length field gives the whole packet, so 2000 becomes 2006.
                extractorInput.peekFully(this.packetBuffer.getData(), 0, 2);
                this.packetBuffer.setPosition(0);
                int payloadLength = this.packetBuffer.readUnsignedShort() + 6;
                // Packets of streams without a reader are skipped whole.
                if (pesReader == null) {
                    extractorInput.skipFully(payloadLength);
                } else {
                    // Reading from the real position, not the peek position, takes in the whole
                    // packet; position 6 then skips the start code and length field to reach the
                    // PES header.
                    this.packetBuffer.reset(payloadLength);
                    extractorInput.readFully(this.packetBuffer.getData(), 0, payloadLength);
                    this.packetBuffer.setPosition(6);
                    pesReader.consume(this.packetBuffer);
                    ParsableByteArray buffer = this.packetBuffer;
                    // Restores the limit to the full capacity so later start-code peeks are not
                    // bounded by this packet's length.
                    buffer.setLimit(buffer.capacity());
                }
                return 0;
            }
        }
        // Duration phase: PsDurationReader reads or redirects input, possibly setting
        // seekPosition, until it reports it is finished.
        return this.psReader.readDuration(extractorInput, seekPosition);
    }

    /**
     * Runs its body only on the first call after the duration phase; with a known duration the
     * seeker binary-searches over inputLength using the SCR adjuster, otherwise an unseekable map
     * carrying the unset duration is published.
     */
    public final void maybeOutputSeekMap(long inputLength) {
        if (!this.seekedOnIndex) {
            this.seekedOnIndex = true;
            if (this.psReader.getDurationUs() != -9223372036854775807L) {
                this.psSeeker = new PsBinarySearchSeeker(this.psReader.getScrTimestampAdjuster(), this.psReader.getDurationUs(), inputLength);
                this.output.seekMap(this.psSeeker.getSeekMap());
                return;
            }
            this.output.seekMap(new TimedSource.Unseekable(this.psReader.getDurationUs()));
        }
    }

    /**
     * Parses one PES packet's header for its timestamps and passes the payload to its stream's
     * elementary reader.
     */
    public static final class PesReader {

        public final ElementaryStreamReader reader;
        public final TimestampAdjuster timestampAdjuster;
        public final BitBuffer pesScratch;
        public long lastTimeUs;
        public boolean hasPts;
        public boolean hasDts;
        public boolean ptsAdjusted;
        public int pesHeaderLength;

        public PesReader(ElementaryStreamReader elementaryReader, TimestampAdjuster timestampAdjuster) {
            this.reader = elementaryReader;
            this.timestampAdjuster = timestampAdjuster;
            // Scratch for the 3 fixed header bytes and then the optional header fields, read into
            // it in two passes.
            this.pesScratch = new BitBuffer(new byte[64]);
        }

        /**
         * The buffer must sit just past the start code and length field; reading the header moves
         * it on to the payload, which the elementary reader takes as one whole packet between
         * packetStarted and packetFinished.
         */
        public void consume(ParsableByteArray packetBuffer) throws ParserException {
            packetBuffer.readBytes(this.pesScratch.data, 0, 3);
            this.pesScratch.setBitPosition(0);
            parseHeader();
            packetBuffer.readBytes(this.pesScratch.data, 0, this.pesHeaderLength);
            this.pesScratch.setBitPosition(0);
            parseTimestamps();
            this.reader.packetStarted(this.lastTimeUs, 4);
            this.reader.consume(packetBuffer);
            this.reader.packetFinished(false);
        }

        /**
         * Skips the first flag byte, takes the PTS and DTS flags from the top of the second, skips
         * its other six flags, then reads the header data length in bytes from the third.
         */
        public final void parseHeader() {
            this.pesScratch.skipBits(8);
            this.hasPts = this.pesScratch.readBit();
            this.hasDts = this.pesScratch.readBit();
            this.pesScratch.skipBits(6);
            this.pesHeaderLength = this.pesScratch.readBits(8);
        }

        /**
         * A 33-bit PTS is stored as a 4-bit prefix, then 3, 15 and 15 bits each followed by a
         * marker bit; the pieces become bits 32-30, 29-15 and 14-0, so 1, 0, 0 gives 1073741824.
         * Without a PTS the time is 0.
         */
        public final void parseTimestamps() {
            long timeUs;
            this.lastTimeUs = 0;
            if (this.hasPts) {
                this.pesScratch.skipBits(4);
                long readBits = ((long) this.pesScratch.readBits(3)) << 30;
                this.pesScratch.skipBits(1);
                long readBits2 = readBits | ((long) (this.pesScratch.readBits(15) << 15));
                this.pesScratch.skipBits(1);
                long readBits3 = readBits2 | ((long) this.pesScratch.readBits(15));
                this.pesScratch.skipBits(1);
                // Only on the first packet carrying a DTS, or the first after a reset, is the DTS
                // passed to the adjuster ahead of the PTS.
                if (!this.ptsAdjusted && this.hasDts) {
                    this.pesScratch.skipBits(4);
                    long readBits4 = ((long) this.pesScratch.readBits(3)) << 30;
                    this.pesScratch.skipBits(1);
                    long readBits5 = readBits4 | ((long) (this.pesScratch.readBits(15) << 15));
                    this.pesScratch.skipBits(1);
                    readBits5 |= (long) this.pesScratch.readBits(15);
                    this.pesScratch.skipBits(1);
                    this.timestampAdjuster.adjustTsTimestamp(readBits5);
                    this.ptsAdjusted = true;
                }
                // The adjusted PTS becomes the packet time handed to the elementary reader.
                timeUs = this.timestampAdjuster.adjustTsTimestamp(readBits3);
            } else {
                timeUs = 0;
            }
            this.lastTimeUs = timeUs;
        }

        /**
         * Called on seek so the next DTS-bearing packet feeds the adjuster again.
         */
        public void reset() {
            this.ptsAdjusted = false;
            this.reader.seek();
        }
    }
}
