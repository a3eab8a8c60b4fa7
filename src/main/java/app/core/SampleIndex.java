/*
 * Holds one track's sample table as parallel arrays indexed by sample number, and the constructor
 * checks each array's length against timestamps. Lookups map a time in microseconds to a sample
 * index. When isSorted is true they search timestamps directly; otherwise they go through
 * sortedIndices, which must list sample indices in ascending timestamp order. In that second path,
 * -1 means no sample qualifies.
 */
package app.core;

public final class SampleIndex {
    public final int[] sizes;
    public final long[] offsets;
    public final int[] flags;
    public final TrackFormat sourceFormat;
    public final int trackIndex;
    public final int sampleCount;
    public final long[] timestamps;
    public final int[] sortedIndices;
    public final boolean isSorted;
    public final long durationUs;

    public SampleIndex(TrackFormat sourceFormat, long[] offsets, int[] sizes, int sampleCount,
                       long[] timestamps, int[] flags, int[] sortedIndices, boolean isSorted,
                       long durationUs, int trackIndex) {
        // Throws when any parallel array differs in length from timestamps; sampleCount and
        // sortedIndices are not checked.
        CheckUtils.checkArgument(sizes.length == timestamps.length);
        CheckUtils.checkArgument(offsets.length == timestamps.length);
        CheckUtils.checkArgument(flags.length == timestamps.length);
        this.sourceFormat = sourceFormat;
        this.offsets = offsets;
        this.sizes = sizes;
        this.sampleCount = sampleCount;
        this.timestamps = timestamps;
        this.flags = flags;
        this.sortedIndices = sortedIndices;
        this.isSorted = isSorted;
        this.durationUs = durationUs;
        this.trackIndex = trackIndex;


        // Marks the last sample.
        if (flags.length > 0) {
            // The caller's flags array is changed in place, so the mark shows through every other
            // reference to that array.
            flags[flags.length - 1] |= 0x20000000;
        }
    }

    /**
     * A binary search finds the last sorted position at or before timeUs, then steps back over
     * equal timestamps. Example: timestamps {0, 30, 10, 20}, sortedIndices {0, 2, 3, 1} and timeUs
     * 25 end at position 2, which returns sample 3; -1 means every sample is later.
     */
    public int findFloorSample(long timeUs) {
        int sampleIdx;
        if (isSorted) {
            sampleIdx = BinarySearchUtil.searchFloor(timestamps, timeUs, true, false);
        } else {
            // Search in sorted indices
            int low = 0;
            int high = sortedIndices.length - 1;
            int result = -1;
            while (low <= high) {
                int mid = low + (high - low) / 2;
                if (timestamps[sortedIndices[mid]] <= timeUs) {
                    result = mid;
                    low = mid + 1;
                } else {
                    high = mid - 1;
                }
            }
            if (result == -1) {
                return -1;
            }
            // If exact match, walk backwards
            long time = timestamps[sortedIndices[result]];
            if (time == timeUs) {
                int idx = result;
                while (idx > 0 && timestamps[sortedIndices[idx - 1]] == time) {
                    idx--;
                }
                result = idx;
            }
            return sortedIndices[result];
        }
        return sampleIdx;
    }

    /**
     * Mirrors findFloorSample: the first sorted position at or after timeUs, then forward over
     * equal timestamps. With the same arrays and timeUs 25 the search ends at position 3, which
     * returns sample 1 (timestamp 30); -1 means every sample is earlier.
     */
    public int findCeilingSample(long timeUs) {
        int sampleIdx;
        if (isSorted) {
            sampleIdx = BinarySearchUtil.searchCeiling(timestamps, timeUs, true, false);
        } else {
            // Search in sorted indices
            int low = 0;
            int high = sortedIndices.length - 1;
            int result = -1;
            while (low <= high) {
                int mid = low + (high - low) / 2;
                if (timestamps[sortedIndices[mid]] >= timeUs) {
                    result = mid;
                    high = mid - 1;
                } else {
                    low = mid + 1;
                }
            }
            if (result == -1) {
                return -1;
            }
            // If exact match, walk forwards
            long time = timestamps[sortedIndices[result]];
            if (time == timeUs) {
                int idx = result;
                while (idx < sortedIndices.length - 1
                        && timestamps[sortedIndices[idx + 1]] == time) {
                    idx++;
                }
                result = idx;
            }
            return sortedIndices[result];
        }
        return sampleIdx;
    }
}
