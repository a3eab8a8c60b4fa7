package app.core;

/**
 * Holds a SCTE-35 time signal command.
 */
public final class TimeSignalCommand extends Command {

    public static TimeSignalCommand parse(
            ParsableByteArray sectionData, long ptsAdjustment, TimestampAdjuster timestampAdjuster) {
        long ptsTime = parseTimestamp(sectionData, ptsAdjustment);
        long playbackPositionUs = timestampAdjuster.adjustTime(ptsTime);
        return new TimeSignalCommand(ptsTime, playbackPositionUs);
    }

    public static long parseTimestamp(ParsableByteArray sectionData, long ptsAdjustment) {
        long firstByte = sectionData.readUnsignedByte();
        // Only when the top bit is set does a time follow. Otherwise just this one byte is
        // consumed.
        if ((firstByte & 0x80) != 0) { // Top bit.
            // 33 bit PTS wrapped value.
            long ptsTime = (firstByte & 0x01) << 32 | sectionData.readUnsignedInt();
            // The addition binds before the mask, so the sum wraps at 33 bits; e.g. 0x1FFFFFFFF
            // plus 1 gives 0.
            return ptsAdjustment + ptsTime & 0x1ffffffffL;
        }
        return -9223372036854775807L;
    }

    /**
     * The raw PTS time specified in the command, or the unset value if unspecified.
     */
    public final long ptsTime;

    /**
     * The playback position, in microseconds which corresponds to {@link #ptsTime}.
     */
    public final long playbackPositionUs;

    public TimeSignalCommand(long ptsTime, long playbackPositionUs) {
        this.ptsTime = ptsTime;
        this.playbackPositionUs = playbackPositionUs;
    }

    @Override
    public String toString() {
        return "SCTE-35 TimeSignalCommand { ptsTime="
                + ptsTime
                + ", playbackPositionUs= "
                + playbackPositionUs
                + " }";
    }
}
