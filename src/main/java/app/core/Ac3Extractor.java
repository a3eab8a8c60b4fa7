/*
 * Detects and reads raw AC-3 audio. sniff peeks past any leading ID3 tags, then scans for the sync
 * word and accepts the stream once four headers in a row are each found where the previous frame's
 * parsed size says the next should start. init declares the tracks and marks the stream
 * unseekable. Each read fills the reusable scratch buffer and hands it to the reader. The first
 * read after construction or a seek also signals a packet start.
 */
package app.core;

import java.io.IOException;

public final class Ac3Extractor implements Extractor {
  /**
   * Each call yields a new extractor, so instances never share scratch or reader state.
   */
  public static final ExtractorsFactory FACTORY = () -> new Extractor[] {new Ac3Extractor()};
  public final Ac3Reader reader;
  public final ParsableByteArray scratch;
  public boolean outputStarted;

  public Ac3Extractor() {
    this.reader = new Ac3Reader("audio/ac3");
    this.scratch = new ParsableByteArray(2786);
  }

  @Override
  public void init(final ExtractorOutput output) {
    this.reader.createTracks(output, new PayloadReader.TrackIdGenerator(0, 1));
    output.endTracks();
    output.seekMap(new SeekMap.Unseekable(-9223372036854775807L));
  }

  @Override
  public void seek(final long position, final long timeUs) {
    // Clearing the flag makes the next read call packetStarted again after the reader has dropped
    // its state.
    this.outputStarted = false;
    this.reader.seek();
  }

  @Override
  public int read(final ExtractorInput input, final PositionHolder seekPosition) throws IOException {
    // A return of -1 is passed up as end of input; 0 asks the caller to call read again.
    final int bytesRead = input.read(this.scratch.getData(), 0, 2786);
    if (bytesRead == -1) {
      return -1;
    }
    this.scratch.setPosition(0);
    // The limit keeps consume from seeing stale bytes left over from an earlier, longer read.
    this.scratch.setLimit(bytesRead);
    if (!this.outputStarted) {
      this.reader.packetStarted(0L, 4);
      this.outputStarted = true;
    }
    this.reader.consume(this.scratch);
    return 0;
  }

  @Override
  public boolean sniff(final ExtractorInput input) throws IOException {
    final ParsableByteArray scratch = new ParsableByteArray(10);
    int startPosition = 0;
    // Skip any leading ID3 tags (0x494433 is "ID3").
    while (true) {
      input.peekFully(scratch.getData(), 0, 10);
      scratch.setPosition(0);
      if (scratch.readUnsignedInt24() != 4801587) {
        break;
      }
      scratch.skipBytes(3);
      // The synchsafe size excludes the 10 header bytes already peeked, so the peek moves by
      // length while startPosition adds both.
      final int length = scratch.readSynchSafeInt();
      startPosition += 10 + length;
      input.advancePeekPosition(length);
    }
    input.resetPeekPosition();
    input.advancePeekPosition(startPosition);
    int headerPosition = startPosition;
    int validFrameCount = 0;
    while (true) {
      input.peekFully(scratch.getData(), 0, 6);
      scratch.setPosition(0);
      // 2935 is the AC-3 sync word 0x0B77.
      if (scratch.readUnsignedShort() != 2935) {
        input.resetPeekPosition();
        ++headerPosition;
        // Resync moves one byte at a time; with startPosition 0, the 8192nd failed offset gives
        // up.
        if (headerPosition - startPosition >= 8192) {
          return false;
        }
        input.advancePeekPosition(headerPosition);
        validFrameCount = 0;
      } else {
        // Success comes on the fourth sync word, after three frames were skipped by size.
        if (++validFrameCount >= 4) {
          return true;
        }
        final int frameSize = Ac3Util.parseFrameSize(scratch.getData());
        if (frameSize == -1) {
          return false;
        }
        input.advancePeekPosition(frameSize - 6);
      }
    }
  }

  @Override
  public void release() {
  }
}
