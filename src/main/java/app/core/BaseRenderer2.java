/*
 * Abstract base renderer that owns the sample stream, its formats, the time offset and a numeric
 * lifecycle state. The final lifecycle methods check the state and move between its values: enable
 * goes 0→1, start goes 1→2, stop goes 2→1 and disable goes 1→0. reset and release are only allowed
 * in state 0. Subclasses react through the empty onX hooks. readSource shifts sample times and
 * format offsets by streamOffsetUs and tracks readingPositionUs, where Long.MIN_VALUE marks a
 * stream read to its end. The capabilities listener is the only field guarded by lock.
 */
package app.core;

import java.io.IOException;
import java.util.Objects;

public abstract class BaseRenderer2 implements TrackRenderer, Renderer {
    public int index;
    public StreamSource.BandwidthListener mediaPeriodId;
    public RendererConfiguration rendererConfiguration;
    public int trackState;
    public final int trackType;
    public SampleStream stream = null;
    public SelectionParams playbackParameters = SelectionParams.DEFAULT;
    public long lastPositionUs;
    /**
     * Long.MIN_VALUE is a sentinel meaning the stream has been read to its end. Because it is also
     * the initial value, hasReadStreamToEnd is true until a stream is attached.
     */
    public long readingPositionUs = Long.MIN_VALUE;
    public final SessionHolder formatHolder = new SessionHolder();
    public androidx.media3.common.Format[] streamFormats = null;
    public PlaybackHandle sampleStream = null;
    public Clock clock = null;
    public boolean streamIsFinal = false;
    public long streamOffsetUs = 0;
    /**
     * Guards only the listener field, which setListener, clearListener and notifyListener touch.
     */
    public final Object lock = new Object();
    public Renderer.Callback listener = null;
    /**
     * Set while supportsFormat runs inside createRendererException so that a nested exception
     * built during that call does not query support again.
     */
    public boolean formatRecursionGuard = false;

    public abstract void onDisabled();

    public abstract void onPositionReset(long j, boolean z, boolean z2) throws ExoPlaybackException;

    public void onStreamChanged(androidx.media3.common.Format[] formats, long j, long j2, StreamSource.BandwidthListener bandwidthListener) throws ExoPlaybackException {
    }

    @Override
    public void handleMessage(int i, Object obj) throws ExoPlaybackException {
    }

    public BaseRenderer2(int i) {
        this.trackType = i;
    }

    @Override
    public int supportsMixedMimeTypeAdaptation() throws ExoPlaybackException {
        return 0;
    }

    public void onSelectionParamsChanged(SelectionParams selectionParams) {
    }

    @Override
    public final void setListener(Renderer.Callback callback) {
        synchronized (this.lock) {
            this.listener = callback;
        }
    }

    /**
     * The callback is copied under the lock and invoked outside it, so the callback never runs
     * while the lock is held.
     */
    public final void notifyListener() {
        Renderer.Callback callback;
        synchronized (this.lock) {
            callback = this.listener;
        }
        if (callback != null) {
            callback.onRendererCapabilitiesChanged(this);
        }
    }

    @Override
    public MediaClock getMediaClock() {
        return null;
    }

    @Override
    public final Renderer getCapabilities() {
        return this;
    }

    @Override
    public final int getTrackType() {
        return this.trackType;
    }

    @Override
    public final void clearListener() {
        synchronized (this.lock) {
            this.listener = null;
        }
    }

    public final ExoPlaybackException createRendererException(Throwable th, androidx.media3.common.Format format, int i) {
        return createRendererException(th, format, false, i);
    }

    /**
     * Builds a renderer exception that carries the format support level. When format is null, or a
     * query is already in progress, the support value 4 is used without calling supportsFormat.
     * The same value is used when supportsFormat throws.
     */
    public final ExoPlaybackException createRendererException(Throwable th, androidx.media3.common.Format format, boolean z, int i) {
        int formatSupport;
        if (format != null && !this.formatRecursionGuard) {
            // Guards against re-entering while the format support is queried.
            this.formatRecursionGuard = true;
            try {
                formatSupport = Renderer.getFormatSupport(supportsFormat(format));
            } catch (ExoPlaybackException unused) {
                formatSupport = 4;
            } finally {
                this.formatRecursionGuard = false;
            }
            return ExoPlaybackException.createForRenderer(th, getName(), getIndex(), format, formatSupport, this.mediaPeriodId, z, i);
        }
        formatSupport = 4;
        return ExoPlaybackException.createForRenderer(th, getName(), getIndex(), format, formatSupport, this.mediaPeriodId, z, i);
    }

    public final PlaybackHandle getSampleStream() {
        return CheckUtils.checkNotNull(this.sampleStream);
    }

    public final RendererConfiguration getConfiguration() {
        return CheckUtils.checkNotNull(this.rendererConfiguration);
    }

    /**
     * A single holder is reused for every read and cleared before each hand-out, so stale format
     * data never leaks into the next read.
     */
    public final SessionHolder getFormatHolder() {
        this.formatHolder.clear();
        return this.formatHolder;
    }

    @Override
    public final int getState() {
        return this.trackState;
    }

    @Override
    public final void reset() {
        CheckUtils.checkState(this.trackState == 0);
        this.formatHolder.clear();
        onReset();
    }

    @Override
    public final void release() {
        CheckUtils.checkState(this.trackState == 0);
        onRelease();
    }

    public final int getIndex() {
        return this.index;
    }

    public final long getLastPositionUs() {
        return this.lastPositionUs;
    }

    public final StreamSource.BandwidthListener getMediaPeriodId() {
        return this.mediaPeriodId;
    }

    public final Clock getClock() {
        return CheckUtils.checkNotNull(this.clock);
    }

    public final androidx.media3.common.Format[] getStreamFormats() {
        return CheckUtils.checkNotNull(this.streamFormats);
    }

    public final long getStreamOffsetUs() {
        return this.streamOffsetUs;
    }

    public final SelectionParams getSelectionParams() {
        return this.playbackParameters;
    }

    @Override
    public final void disable() {
        // Only an enabled but not started renderer (state 1) may be disabled. The stream and
        // formats are cleared before onDisabled. mediaPeriodId is cleared only after onDisabled,
        // so the hook can still read it.
        CheckUtils.checkState(this.trackState == 1);
        this.formatHolder.clear();
        this.trackState = 0;
        this.stream = null;
        this.streamFormats = null;
        this.streamIsFinal = false;
        onDisabled();
        this.mediaPeriodId = null;
    }

    @Override
    public final void init(int index, Clock clock, PlaybackHandle stream) {
        this.index = index;
        this.clock = clock;
        this.sampleStream = stream;
        onInit();
    }

    public void onInit() {
    }

    public void onRelease() {
    }

    public void onReset() {
    }

    @Override
    public final void replaceStream(androidx.media3.common.Format[] formats, SampleStream stream, long positionUs, long offsetUs, StreamSource.BandwidthListener mediaPeriodId) throws ExoPlaybackException {
        // Once setCurrentStreamFinal has been called, no further stream may be attached.
        CheckUtils.checkState(!this.streamIsFinal);
        this.stream = stream;
        this.mediaPeriodId = mediaPeriodId;
        // The reading position is seeded only when it holds the end sentinel. A stream still being
        // read keeps its furthest position.
        if (this.readingPositionUs == Long.MIN_VALUE) {
            this.readingPositionUs = positionUs;
        }
        this.streamFormats = formats;
        this.streamOffsetUs = offsetUs;
        onStreamChanged(formats, positionUs, offsetUs, mediaPeriodId);
    }

    public final boolean isSourceReady() {
        // After the stream has been read to its end, the source counts as ready only if no further
        // stream will follow.
        if (hasReadStreamToEnd()) {
            return this.streamIsFinal;
        }
        return CheckUtils.checkNotNull(this.stream).isReady();
    }

    @Override
    public final void resetPosition(long j, boolean z) throws ExoPlaybackException {
        resetPosition(j, false, z);
    }

    /**
     * z2 tells the hook whether data was skipped. When it is false, the position is skipped to,
     * and a nonzero skip count is reported as true. For example, a skipSource result of 3 makes
     * onPositionReset receive true.
     */
    public final void resetPosition(long j, boolean z, boolean z2) throws ExoPlaybackException {
        this.streamIsFinal = false;
        this.lastPositionUs = j;
        this.readingPositionUs = j;
        if (!z2) {
            if (skipSource(j) == 0) {
                z2 = false;
            } else {
                z2 = true;
            }
        }
        onPositionReset(j, z, z2);
    }

    public int skipSource(long j) {
        // Converts renderer time to stream time by removing the offset. For example, j = 5,000,000
        // with an offset of 1,000,000 skips to 4,000,000 in the stream.
        return CheckUtils.checkNotNull(this.stream).skipData(j - this.streamOffsetUs);
    }

    @Override
    public final void enable(RendererConfiguration rendererConfiguration, androidx.media3.common.Format[] formats, SampleStream stream, long positionUs, boolean mayRenderStartOfStream, boolean startOfStream, long startPositionUs, long resetPositionUs, StreamSource.BandwidthListener mediaPeriodId) throws ExoPlaybackException {
        // The state becomes 1 before onEnabled runs. replaceStream runs before resetPosition, so
        // the stream is set when the position is reset. Passing true to resetPosition means no
        // data is skipped on enable.
        CheckUtils.checkState(this.trackState == 0);
        this.rendererConfiguration = rendererConfiguration;
        this.mediaPeriodId = mediaPeriodId;
        this.trackState = 1;
        onEnabled(mayRenderStartOfStream, startOfStream);
        replaceStream(formats, stream, startPositionUs, resetPositionUs, mediaPeriodId);
        resetPosition(startPositionUs, mayRenderStartOfStream, true);
    }

    public void onEnabled(boolean mayRenderStartOfStream, boolean startOfStream) throws ExoPlaybackException {
    }

    @Override
    public final void start() throws ExoPlaybackException {
        CheckUtils.checkState(this.trackState == 1);
        this.trackState = 2;
        onStarted();
    }

    public void onStarted() throws ExoPlaybackException {
    }

    @Override
    public final void stop() {
        CheckUtils.checkState(this.trackState == 2);
        this.trackState = 1;
        onStopped();
    }

    public void onStopped() {
    }

    @Override
    public final void setCurrentStreamFinal() {
        this.streamIsFinal = true;
    }

    @Override
    public final void maybeThrowStreamError() throws IOException {
        CheckUtils.checkNotNull(this.stream).maybeThrowError();
    }

    @Override
    public final boolean isCurrentStreamFinal() {
        return this.streamIsFinal;
    }

    @Override
    public final void setSelectionParams(SelectionParams selectionParams) {
        // Objects.equals handles null values, and the hook fires only when the value actually
        // changes.
        if (!Objects.equals(this.playbackParameters, selectionParams)) {
            this.playbackParameters = selectionParams;
            onSelectionParamsChanged(selectionParams);
        }
    }

    public final int readSource(SessionHolder formatHolder, InputBuffer buffer, int readFlags) {
        int result = CheckUtils.checkNotNull(this.stream).readData(formatHolder, buffer, readFlags);
        // -4: a buffer was read, -5: a format was read
        if (result == -4) {
            // End of stream sets the end sentinel. It is reported as -4 only when this stream is
            // final; otherwise -3 is returned so the caller can move to a following stream.
            if (buffer.isEndOfStream()) {
                this.readingPositionUs = Long.MIN_VALUE;
                if (this.streamIsFinal) {
                    return -4;
                }
                return -3;
            }
            // Sample times are moved into renderer time. For example, a timeUs of 1,000 with an
            // offset of 500 becomes 1,500, and readingPositionUs keeps the largest such value
            // seen.
            long j = buffer.timeUs + this.streamOffsetUs;
            buffer.timeUs = j;
            this.readingPositionUs = Math.max(this.readingPositionUs, j);
        } else if (result == -5) {
            androidx.media3.common.Format format = CheckUtils.checkNotNull(formatHolder.mediaSource);
            // Long.MAX_VALUE means the format has no subsample offset. Any other offset is rebuilt
            // with streamOffsetUs added.
            if (format.subsampleOffsetUs != Long.MAX_VALUE) {
                formatHolder.mediaSource = format.buildUpon().setSubsampleOffsetUs(format.subsampleOffsetUs + this.streamOffsetUs).build();
            }
        }
        return result;
    }

    @Override
    public final long getReadingPositionUs() {
        return this.readingPositionUs;
    }

    @Override
    public final boolean hasReadStreamToEnd() {
        return this.readingPositionUs == Long.MIN_VALUE;
    }

    @Override
    public final SampleStream getStream() {
        return this.stream;
    }
}
