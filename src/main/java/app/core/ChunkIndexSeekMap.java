package app.core;

/**
 * Parallel arrays: index i of timesUs pairs with index i of values. Both must stay the same length
 * and be sorted for the binary searches.
 */
public final class ChunkIndexSeekMap implements TimedSource {
    public final GrowableLongArray timesUs;
    public final GrowableLongArray values;
    public long durationUs;

    public ChunkIndexSeekMap(long[] times, long[] positions, long duration) {
        // Rejects arrays of different lengths.
        CheckUtils.checkArgument(times.length == positions.length);
        int length = positions.length;
        // When the first position is above 0, a (0, 0) point is prepended. For example, positions
        // {500, 900} become {0, 500, 900}, with time 0 first.
        boolean needsStartSentinel = length > 0 && positions[0] > 0;
        if (needsStartSentinel) {
            this.timesUs = new GrowableLongArray(length + 1);
            this.values = new GrowableLongArray(length + 1);
            this.timesUs.add(0L);
            this.values.add(0L);
        } else {
            this.timesUs = new GrowableLongArray(length);
            this.values = new GrowableLongArray(length);
        }
        this.timesUs.addAll(times);
        this.values.addAll(positions);
        this.durationUs = duration;
    }

    @Override
    public TimedSource.SeekResult getSeekPoints(long positionUs) {
        // If the values array is empty, return a result with a start seek point
        if (this.values.getSize() == 0) {
            return new TimedSource.SeekResult(SeekTarget.START);
        }

        int seekPointIndex = BinarySearchUtil.binarySearch(this.timesUs, positionUs, true, true);
        SeekTarget seekPoint = new SeekTarget(this.timesUs.get(seekPointIndex), this.values.get(seekPointIndex));

        // If the position is equal to the time of the seek point, return a result with only this seek point
        if (seekPoint.timeUs == positionUs || seekPointIndex == this.values.getSize() - 1) {
            return new TimedSource.SeekResult(seekPoint);
        }

        SeekTarget nextSeekPoint = new SeekTarget(this.timesUs.get(seekPointIndex + 1), this.values.get(seekPointIndex + 1));
        return new TimedSource.SeekResult(seekPoint, nextSeekPoint);
    }

    @Override
    public boolean isSeekable() {
        return this.values.getSize() > 0;
    }

    public long getTimeUs(long positionUs) {
        // Check if the values array is empty
        if (this.values.getSize() == 0) {
            // Returned when there are no entries.
            return -9223372036854775807L;
        }

        // Get the index of the seek point corresponding to the given position
        int seekPointIndex = BinarySearchUtil.binarySearch(this.values, positionUs, true, true);

        // Return the time of the seek point corresponding to the given position
        return this.timesUs.get(seekPointIndex);
    }

    @Override
    public long getDurationUs() {
        return this.durationUs;
    }

    public void addSeekPoint(long offsetUs, long timestampUs) {
        // Check if the values array is empty and the offset is greater than 0
        if (this.values.getSize() == 0 && offsetUs > 0L) {
            // Add a start sentinel to both arrays
            this.timesUs.add(0L);
            this.values.add(0L);
        }

        // Add the new seek point to both arrays
        this.timesUs.add(timestampUs);
        this.values.add(offsetUs);
    }

    public boolean isWithinTail(long positionUs, long tailDurationUs) {
        // Check if the values array is empty
        if (this.values.getSize() == 0) {
            return false;
        }

        // Get the time of the last seek point in the times array
        long lastSeekPointTimeUs = this.timesUs.get(this.timesUs.getSize() - 1);

        // Check if the given position is within the specified tail duration
        return positionUs - lastSeekPointTimeUs < tailDurationUs;
    }

    public void setDurationUs(long durationUs) {
        this.durationUs = durationUs;
    }
}
