package app.core;

import java.util.Objects;

/**
 * Parses a continuous AC-3 byte stream and extracts individual frames.
 */
public final class Ac3Reader implements StreamReader {

  public final String language;
  public final int roleFlags;
  public final String containerMimeType;

  // State that should not be reset on seek.
  public String formatId;
  public TrackOutput trackOutput;

  // State that should be reset on seek.
  public boolean pendingSyncByte;
  /**
   * Stays TIME_UNSET until packetStarted supplies a timestamp; consume refuses to commit a frame
   * until then.
   */
  public long sampleTimeUs = TIME_UNSET;

  public final BitBuffer headerBits;
  public final ByteReader headerBytes;

  // Parser state.
  public int state = STATE_FINDING_SYNC_WORD;
  public int bytesRead;

  // Values taken from the most recently parsed header.
  public androidx.media3.common.a_2 format;
  public int frameSize;
  public long frameDurationUs;

  /**
   * Constructs a new {@link Ac3Reader}.
   *
   * @param containerMimeType The MIME type of the container carrying AC-3 samples. May be null.
   */
  public Ac3Reader(String containerMimeType) {
    this(null, 0, containerMimeType);
  }

  /**
   * Constructs a new {@link Ac3Reader}.
   *
   * @param language The language.
   * @param roleFlags The role flags.
   * @param containerMimeType The MIME type of the container carrying AC-3 samples. May be null.
   */
  public Ac3Reader(String language, int roleFlags, String containerMimeType) {
    headerBits = new BitBuffer(new byte[HEADER_SIZE]);
    headerBytes = new ByteReader(headerBits.data);
    this.language = language;
    this.roleFlags = roleFlags;
    this.containerMimeType = containerMimeType;
  }

  /** Records the timestamp of the next sample. */
  @Override
  public void packetStarted(long pesTimeUs, int flags) {
    sampleTimeUs = pesTimeUs;
  }

  @Override
  public void packetFinished(boolean isEndOfInput) {
    // Do nothing.
  }

  @Override
  public void createTracks(ExtractorOutput extractorOutput, PayloadReader.TrackIdGenerator idGenerator) {
    idGenerator.generateNewId();
    formatId = idGenerator.getFormatId();
    trackOutput = extractorOutput.track(idGenerator.getTrackId(),
            1);
  }

  @Override
  public void consume(ByteReader data) {
    // createTracks must run before consume, because trackOutput is the only sink for parsed data.
    CheckUtils.checkStateNotNull(trackOutput); // Asserts that createTracks has been called.

    while (data.bytesLeft() > 0) {
      switch (state) {
        case STATE_FINDING_SYNC_WORD:
          if (findSyncWord(data)) {
            // findSyncWord has already consumed the two sync bytes, so they are written back here
            // to give parseHeader a complete header starting at offset 0.
            state = STATE_READING_HEADER;
            // Feed the next header in to headerBytes, using the sync word.
            headerBytes.getData()[0] = 0x0B;
            headerBytes.getData()[1] = 0x77;

            // fillBuffer resumes at bytesRead, so the rest of the header lands right after the two
            // sync bytes.
            bytesRead = 2;
          }
          break;
        case STATE_READING_HEADER:
          // Returns false when data runs out mid-header; bytesRead keeps the position and the next
          // call resumes there.
          if (fillBuffer(data, headerBytes.getData(), HEADER_SIZE)) {
            // We've finished reading the header.
            parseHeader();
            headerBytes.setPosition(0);

            // The header is part of the frame and is emitted as sample data. bytesRead is now
            // HEADER_SIZE, so the sample state counts frameSize including the header.
            trackOutput.writeSampleData(headerBytes, HEADER_SIZE);
            state = STATE_READING_SAMPLE;
          }
          break;
        case STATE_READING_SAMPLE:
          int bytesToRead = Math.min(data.bytesLeft(), frameSize - bytesRead);
          trackOutput.writeSampleData(data, bytesToRead);
          bytesRead += bytesToRead;

          if (bytesRead == frameSize) {
            // Fails if no packetStarted has arrived since construction or the last seek.
            CheckUtils.checkState(sampleTimeUs != TIME_UNSET);

            trackOutput.writeSampleMetadata(sampleTimeUs, 1, frameSize, 0, null);
            // Further frames in the same packet get timestamps advanced by one frame duration
            // each.
            sampleTimeUs += frameDurationUs;
            // bytesRead is not cleared here; the next sync word sets it to 2.
            state = STATE_FINDING_SYNC_WORD;
          }
          break;
      }
    }
  }

  @Override
  public void seek() {
    // Only parser position and timing are reset; formatId, trackOutput and format survive a seek,
    // so the track is not recreated.
    state = STATE_FINDING_SYNC_WORD;
    bytesRead = 0;
    pendingSyncByte = false;
    sampleTimeUs = TIME_UNSET;
  }

  /** Consumes bytes until the sync word is found; returns true once it has been read. */
  public final boolean findSyncWord(ByteReader data) {
    while (data.bytesLeft() > 0) {
      if (!pendingSyncByte) {
        // pendingSyncByte carries a 0x0B seen at the end of one buffer into the next call, so a
        // sync word split across buffers is still found.
        pendingSyncByte = data.readUnsignedByte() == 0x0B;
        continue;
      }
      int secondByte = data.readUnsignedByte();
      if (secondByte == 0x77) {
        pendingSyncByte = false;
        return true;
      }
      // For bytes 0x0B 0x0B 0x77, the second 0x0B becomes the new first byte and the sync word is
      // still matched.
      pendingSyncByte = secondByte == 0x0B; // Recover if the current byte is 0x0B.
    }
    return false;
  }

  /** Reads from {@code data} into {@code output}. Returns true if {@code output} is full. */
  public final boolean fillBuffer(ByteReader data, byte[] output, int totalBytes) {
    // bytesRead doubles as the write offset into output and is shared with the sample state.
    int bytesToRead = Math.min(data.bytesLeft(), totalBytes - bytesRead);
    data.readBytes(output, bytesRead, bytesToRead);
    bytesRead += bytesToRead;
    return bytesRead == totalBytes;
  }

  /**
   * headerBits is rewound each time because the same buffer holds every frame's header.
   */
  public final void parseHeader() {
    headerBits.setBitPosition(0);

    // Parse the header.
    Ac3FrameParser.FrameInfo parseResult = Ac3FrameParser.parse(headerBits);
    // The format is rebuilt and pushed only when channel count, sample rate or MIME type changes,
    // so repeated identical headers don't re-announce it.
    if (format == null
        || parseResult.channelCount != format.G
        || parseResult.sampleRate != format.H
        || !Objects.equals(parseResult.mimeType, format.o)) {
      androidx.media3.common.a_2.b formatBuilder =
          new androidx.media3.common.a_2.b()
              .j0(formatId)
              .W(containerMimeType)
              .y0(parseResult.mimeType)
              .T(parseResult.channelCount)
              .z0(parseResult.sampleRate)
              .n0(language)
              .w0(roleFlags)
              .t0(parseResult.bitrate);
      // Only plain AC-3 gets the bitrate passed to S as well as to t0.
      if ("audio/ac3".equals(parseResult.mimeType)) {
        formatBuilder.S(parseResult.bitrate);
      }
      format = formatBuilder.P();
      trackOutput.setFormat(format);
    }
    frameSize = parseResult.frameSize;
    // format.H is the sample rate compared above. The long literal keeps the product from
    // overflowing int; 1536 samples at 48000 Hz give 1536 * 1000000 / 48000 = 32000 µs.
    frameDurationUs = parseResult.sampleCount * 1000000L / format.H;
  }

  private static final int STATE_FINDING_SYNC_WORD = 0;
  private static final int STATE_READING_HEADER = 1;
  private static final int STATE_READING_SAMPLE = 2;

  /** Marker for an unknown sample time. */
  private static final long TIME_UNSET = -9223372036854775807L;

  /** Size of buffer required to store a complete header. */
  private static final int HEADER_SIZE = 128;
}
