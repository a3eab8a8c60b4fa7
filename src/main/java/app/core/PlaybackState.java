/*
 * An immutable snapshot of player state: timeline, two period ids, track groups and selection,
 * flags, error, speed parameters and positions. Each copy method rebuilds the whole snapshot with
 * one or a few fields replaced and carries the rest over. Only the four volatile fields can change
 * after construction, and updatePosition rewrites the position and its timestamp in place. While
 * isPlayingNormally holds, getCurrentPositionUs extrapolates from the stored position using
 * elapsed time and speed.
 */
package app.core;

import android.os.SystemClock;

import java.util.List;

public final class PlaybackState {
    /**
     * Second period id, passed eleventh to the constructor. withMediaPeriodId replaces this field.
     */
    public final MediaSourceSpec.BandwidthListener bandwidth;
    public final SelectionParams timeline;
    /**
     * Volatile like the other non-final fields, so a value written on one thread is seen by
     * readers on another.
     */
    public volatile long bufferedPositionUs;
    public final long durationUs;
    public final boolean isLoading;
    public final ExoPlaybackException playbackError;
    /**
     * Compared with 3 in isPlayingNormally. create starts it at 1.
     */
    public final int playbackState;
    public final boolean playWhenReady;
    /**
     * withPlayWhenReady stores its reason argument in this field.
     */
    public final int repeatMode;
    public final boolean shuffleModeEnabled;
    /**
     * create starts it at -9223372036854775807, which is Long.MIN_VALUE + 1.
     */
    public final long requestedContentPositionUs;
    public final List<StreamInfo> streamInfo;
    public final TrackGroupArray trackGroups;
    public final TrackSelectorResult trackSelectionResult;
    /**
     * Any nonzero count stops getCurrentPositionUs from extrapolating.
     */
    public final int pendingOperationCount;
    public final PlaybackParams playbackParameters;
    /**
     * Holds the constructor's periodId argument. withNewPeriod replaces it, and withMediaPeriodId
     * leaves it alone.
     */
    public final MediaSourceSpec.BandwidthListener simpleBandwidth;
    public volatile long totalBufferedDurationUs;
    public volatile long positionUs;
    /**
     * SystemClock.elapsedRealtime milliseconds at which positionUs was last set. Extrapolation
     * measures elapsed time from here.
     */
    public volatile long positionUpdateTimeMs;
    
    /**
     * One shared id that create puts in both period slots of the initial state.
     */
    public static final MediaSourceSpec.BandwidthListener PLACEHOLDER_PERIOD_ID =
            new MediaSourceSpec.BandwidthListener(new Object());

    /**
     * Arguments come in a different order than the fields: periodId goes to simpleBandwidth, and
     * the eleventh argument goes to bandwidth. Every field is assigned without checks.
     */
    public PlaybackState(
            SelectionParams timeline,
            MediaSourceSpec.BandwidthListener periodId,
            long requestedContentPositionUs,
            long durationUs,
            int playbackState,
            ExoPlaybackException playbackError,
            boolean isLoading,
            TrackGroupArray trackGroups,
            TrackSelectorResult trackSelectionResult,
            List<StreamInfo> streamInfo,
            MediaSourceSpec.BandwidthListener bandwidth,
            boolean playWhenReady,
            int repeatMode,
            int pendingOperationCount,
            PlaybackParams playbackParameters,
            long bufferedPositionUs,
            long totalBufferedDurationUs,
            long positionUs,
            long positionUpdateTimeMs,
            boolean shuffleModeEnabled) {
        this.timeline = timeline;
        this.simpleBandwidth = periodId;
        this.requestedContentPositionUs = requestedContentPositionUs;
        this.durationUs = durationUs;
        this.playbackState = playbackState;
        this.playbackError = playbackError;
        this.isLoading = isLoading;
        this.trackGroups = trackGroups;
        this.trackSelectionResult = trackSelectionResult;
        this.streamInfo = streamInfo;
        this.bandwidth = bandwidth;
        this.playWhenReady = playWhenReady;
        this.repeatMode = repeatMode;
        this.pendingOperationCount = pendingOperationCount;
        this.playbackParameters = playbackParameters;
        this.bufferedPositionUs = bufferedPositionUs;
        this.totalBufferedDurationUs = totalBufferedDurationUs;
        this.positionUs = positionUs;
        this.positionUpdateTimeMs = positionUpdateTimeMs;
        this.shuffleModeEnabled = shuffleModeEnabled;
    }

    
    /**
     * Builds the initial state: empty timeline and track groups, the placeholder in both period
     * slots, state 1, no error, neither loading nor playing, repeat mode 1, default parameters,
     * and all positions and times at 0. Only the track selector result comes from the caller.
     */
    public static PlaybackState create(TrackSelectorResult emptyTrackSelectorResult) {
        SelectionParams timeline = SelectionParams.EMPTY;
        return new PlaybackState(
                timeline,
                PLACEHOLDER_PERIOD_ID,
                -9223372036854775807L,
                /* durationUs= */ 0,
                /* playbackState= */ 1,
                /* playbackError= */ null,
                /* isLoading= */ false,
                TrackGroupArray.EMPTY,
                emptyTrackSelectorResult,
                ImmutableArray.of(),
                PLACEHOLDER_PERIOD_ID,
                /* playWhenReady= */ false,
                /* repeatMode= */ 1,
                /* pendingOperationCount= */ 0,
                PlaybackParams.DEFAULT,
                /* bufferedPositionUs= */ 0,
                /* totalBufferedDurationUs= */ 0,
                /* positionUs= */ 0,
                /* positionUpdateTimeMs= */ 0,
                /* shuffleModeEnabled= */ false);
    }

    
    /**
     * Returns the same shared placeholder that create uses.
     */
    public static MediaSourceSpec.BandwidthListener getPlaceholderPeriodId() {
        return PLACEHOLDER_PERIOD_ID;
    }

    /**
     * Returns a copy of the state with the estimated current position, stamped with the current
     * time.
     */
    
    public PlaybackState withUpdatedPosition() {
        // Freezes the estimate into positionUs with the current time, so later extrapolation
        // starts from here. The two buffer values are copied as they are read.
        return new PlaybackState(
                this.timeline,
                this.simpleBandwidth,
                this.requestedContentPositionUs,
                this.durationUs,
                this.playbackState,
                this.playbackError,
                this.isLoading,
                this.trackGroups,
                this.trackSelectionResult,
                this.streamInfo,
                this.bandwidth,
                this.playWhenReady,
                this.repeatMode,
                this.pendingOperationCount,
                this.playbackParameters,
                this.bufferedPositionUs,
                this.totalBufferedDurationUs,
                this.getCurrentPositionUs(),
                SystemClock.elapsedRealtime(),
                this.shuffleModeEnabled);
    }

    /** Copies playback state with updated isLoading. */
    
    public PlaybackState withLoading(boolean isLoading) {
        // Only isLoading changes. The position and its timestamp are copied unchanged, so
        // extrapolation continues from the same base.
        return new PlaybackState(
                this.timeline,
                this.simpleBandwidth,
                this.requestedContentPositionUs,
                this.durationUs,
                this.playbackState,
                this.playbackError,
                isLoading,
                this.trackGroups,
                this.trackSelectionResult,
                this.streamInfo,
                this.bandwidth,
                this.playWhenReady,
                this.repeatMode,
                this.pendingOperationCount,
                this.playbackParameters,
                this.bufferedPositionUs,
                this.totalBufferedDurationUs,
                this.positionUs,
                this.positionUpdateTimeMs,
                this.shuffleModeEnabled);
    }

    /** Copies playback state with an updated period. */
    
    public PlaybackState withMediaPeriodId(MediaSourceSpec.BandwidthListener mediaPeriodId) {
        // Replaces the bandwidth field, the eleventh constructor slot, and keeps simpleBandwidth.
        return new PlaybackState(
                this.timeline,
                this.simpleBandwidth,
                this.requestedContentPositionUs,
                this.durationUs,
                this.playbackState,
                this.playbackError,
                this.isLoading,
                this.trackGroups,
                this.trackSelectionResult,
                this.streamInfo,
                mediaPeriodId,
                this.playWhenReady,
                this.repeatMode,
                this.pendingOperationCount,
                this.playbackParameters,
                this.bufferedPositionUs,
                this.totalBufferedDurationUs,
                this.positionUs,
                this.positionUpdateTimeMs,
                this.shuffleModeEnabled);
    }

    /** Copies playback state with the supplied values. */
    public PlaybackState withNewPeriod(
            MediaSourceSpec.BandwidthListener periodId,
            long positionUs,
            long requestedContentPositionUs,
            long durationUs,
            long totalBufferedDurationUs,
            TrackGroupArray trackGroups,
            TrackSelectorResult trackSelectionResult,
            List<StreamInfo> streamInfo) {
        // Replaces the period id, the positions, the duration, the total buffered duration and the
        // track data together. It stamps the current time because positionUs is new, and keeps
        // bufferedPositionUs.
        return new PlaybackState(
                this.timeline,
                periodId,
                requestedContentPositionUs,
                durationUs,
                this.playbackState,
                this.playbackError,
                this.isLoading,
                trackGroups,
                trackSelectionResult,
                streamInfo,
                this.bandwidth,
                this.playWhenReady,
                this.repeatMode,
                this.pendingOperationCount,
                this.playbackParameters,
                this.bufferedPositionUs,
                totalBufferedDurationUs,
                positionUs,
                SystemClock.elapsedRealtime(),
                this.shuffleModeEnabled);
    }

    /** Copies playback state with updated playWhenReady state. */
    
    public PlaybackState withPlayWhenReady(boolean playWhenReady, int reason, int operationCount) {
        // reason goes into the repeatMode slot and operationCount into pendingOperationCount. A
        // nonzero count stops getCurrentPositionUs from extrapolating.
        return new PlaybackState(
                this.timeline,
                this.simpleBandwidth,
                this.requestedContentPositionUs,
                this.durationUs,
                this.playbackState,
                this.playbackError,
                this.isLoading,
                this.trackGroups,
                this.trackSelectionResult,
                this.streamInfo,
                this.bandwidth,
                playWhenReady,
                reason,
                operationCount,
                this.playbackParameters,
                this.bufferedPositionUs,
                this.totalBufferedDurationUs,
                this.positionUs,
                this.positionUpdateTimeMs,
                this.shuffleModeEnabled);
    }

    /** Copies playback state with an updated playbackError. */
    public PlaybackState withError(ExoPlaybackException playbackError) {
        // Only the error changes. playbackState stays as it is, so a state change needs a separate
        // withPlaybackState call.
        return new PlaybackState(
                this.timeline,
                this.simpleBandwidth,
                this.requestedContentPositionUs,
                this.durationUs,
                this.playbackState,
                playbackError,
                this.isLoading,
                this.trackGroups,
                this.trackSelectionResult,
                this.streamInfo,
                this.bandwidth,
                this.playWhenReady,
                this.repeatMode,
                this.pendingOperationCount,
                this.playbackParameters,
                this.bufferedPositionUs,
                this.totalBufferedDurationUs,
                this.positionUs,
                this.positionUpdateTimeMs,
                this.shuffleModeEnabled);
    }

    /** Copies playback state with an updated playbackParameters. */
    public PlaybackState withPlaybackParameters(PlaybackParams playbackParameters) {
        // The new speed affects getCurrentPositionUs at once, including for time elapsed before
        // this copy, because positionUpdateTimeMs is kept.
        return new PlaybackState(
                this.timeline,
                this.simpleBandwidth,
                this.requestedContentPositionUs,
                this.durationUs,
                this.playbackState,
                this.playbackError,
                this.isLoading,
                this.trackGroups,
                this.trackSelectionResult,
                this.streamInfo,
                this.bandwidth,
                this.playWhenReady,
                this.repeatMode,
                this.pendingOperationCount,
                playbackParameters,
                this.bufferedPositionUs,
                this.totalBufferedDurationUs,
                this.positionUs,
                this.positionUpdateTimeMs,
                this.shuffleModeEnabled);
    }

    /** Copies playback state with an updated playback state. */
    public PlaybackState withPlaybackState(int playbackState) {
        // Moving to or from 3 turns extrapolation on or off. positionUs is not refreshed here, so
        // the stored value stays the base.
        return new PlaybackState(
                this.timeline,
                this.simpleBandwidth,
                this.requestedContentPositionUs,
                this.durationUs,
                playbackState,
                this.playbackError,
                this.isLoading,
                this.trackGroups,
                this.trackSelectionResult,
                this.streamInfo,
                this.bandwidth,
                this.playWhenReady,
                this.repeatMode,
                this.pendingOperationCount,
                this.playbackParameters,
                this.bufferedPositionUs,
                this.totalBufferedDurationUs,
                this.positionUs,
                this.positionUpdateTimeMs,
                this.shuffleModeEnabled);
    }

    /** Copies the playback state with an updated value for shuffle mode being enabled. */
    public PlaybackState withShuffleModeEnabled(boolean shuffleModeEnabled) {
        // Only the shuffle flag changes.
        return new PlaybackState(
                this.timeline,
                this.simpleBandwidth,
                this.requestedContentPositionUs,
                this.durationUs,
                this.playbackState,
                this.playbackError,
                this.isLoading,
                this.trackGroups,
                this.trackSelectionResult,
                this.streamInfo,
                this.bandwidth,
                this.playWhenReady,
                this.repeatMode,
                this.pendingOperationCount,
                this.playbackParameters,
                this.bufferedPositionUs,
                this.totalBufferedDurationUs,
                this.positionUs,
                this.positionUpdateTimeMs,
                shuffleModeEnabled);
    }

    /** Copies the playback state with an updated timeline. */
    public PlaybackState withTimeline(SelectionParams timeline) {
        // Replaces the timeline but keeps both period ids, the positions and the track data.
        return new PlaybackState(
                timeline,
                this.simpleBandwidth,
                this.requestedContentPositionUs,
                this.durationUs,
                this.playbackState,
                this.playbackError,
                this.isLoading,
                this.trackGroups,
                this.trackSelectionResult,
                this.streamInfo,
                this.bandwidth,
                this.playWhenReady,
                this.repeatMode,
                this.pendingOperationCount,
                this.playbackParameters,
                this.bufferedPositionUs,
                this.totalBufferedDurationUs,
                this.positionUs,
                this.positionUpdateTimeMs,
                this.shuffleModeEnabled);
    }

    /**
     * Returns estimated current media position in microseconds.
     */
    public long getCurrentPositionUs() {
        // Outside normal playback the position is frozen, so the stored value is returned as it
        // is.
        if (!isPlayingNormally()) {
            return positionUs;
        }
        // Re-read until the update time is stable, so the position and its timestamp belong together.
        long updateTimeMs;
        long positionUs;
        do {
            updateTimeMs = positionUpdateTimeMs;
            positionUs = this.positionUs;
        } while (updateTimeMs != positionUpdateTimeMs);

        // Example: positionUs 5,000,000, last updated 200 ms ago, at speed 1.5, gives 5,000 + 300
        // = 5,300 ms, which is returned as 5,300,000 µs.
        long elapsedTimeMs = SystemClock.elapsedRealtime() - updateTimeMs;
        return ArrayUtils.msToUs(ArrayUtils.usToMs(positionUs) + (long) (elapsedTimeMs * playbackParameters.speed));
    }

    /** Returns if the player is playing normally. */
    public boolean isPlayingNormally() {
        // All three must hold: state 3, playWhenReady, and no pending operations.
        return playbackState == 3 && playWhenReady && pendingOperationCount == 0;
    }

    /**
     * Changes this snapshot in place, writing the position before its timestamp. The loop in
     * getCurrentPositionUs rereads both while the timestamp changes.
     */
    public void updatePosition(long positionUs) {
        this.positionUs = positionUs;
        this.positionUpdateTimeMs = SystemClock.elapsedRealtime();
    }
}
