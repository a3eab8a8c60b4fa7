/*
 * Tracks a media position that advances with a clock while started and holds still while stopped.
 * The position is a base time plus the clock time elapsed since baseElapsedMs, converted through
 * the playback params. stop and setPlaybackParams first fold the time elapsed so far into the
 * base, so a new speed applies only from that moment on.
 */
package app.core;

public final class PlaybackTimer implements PositionClock {

    public final TimeSource clock;

    public long baseElapsedMs;
    public long baseTime;
    public boolean started;

    public PlaybackTimer(TimeSource clock) {
        this.clock = clock;
        playbackParams = PlaybackParams.DEFAULT;
    }

    public PlaybackParams playbackParams;

    public void setBaseTime(long j) {
        this.baseTime = j;
        if (this.started) {
            // Restarting the elapsed count here keeps time already folded into the base from being
            // added a second time.
            this.baseElapsedMs = this.clock.elapsedMs();
        }
    }

    @Override
    public void setPlaybackParams(PlaybackParams params) {
        if (this.started) {
            setBaseTime(getPositionMs());
        }
        this.playbackParams = params;
    }

    @Override
    public PlaybackParams getPlaybackParams() {
        return this.playbackParams;
    }

    public void start() {
        if (!this.started) {
            this.baseElapsedMs = this.clock.elapsedMs();
            this.started = true;
        }
    }

    public void stop() {
        if (this.started) {
            setBaseTime(getPositionMs());
            this.started = false;
        }
    }

    @Override
    public long getPositionMs() {
        long j = this.baseTime;
        if (!this.started) {
            return j;
        }
        long elapsed = this.clock.elapsedMs() - this.baseElapsedMs;
        PlaybackParams params = this.playbackParams;
        // At speed 1.0 the elapsed time is converted directly and skips the params conversion.
        if (params.speed == 1.0f) {
            elapsed = TimeUtils.toMediaTime(elapsed);
        } else {
            elapsed = params.mediaTimeFor(elapsed);
        }
        return j + elapsed;
    }
}
