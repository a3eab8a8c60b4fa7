/*
 * Base for picking tracks for a set of renderers. enable binds a listener and stream once, and
 * reset clears them so enable can run again. The notify methods pass events to the listener only
 * while one is bound. Subclasses implement the selection itself in readSample; the other hooks
 * default to no constraints, no format support and not ready.
 */
package app.core;

public abstract class RendererSelector {
    public Listener listener;
    public MediaStream stream;

    public abstract void setData(Object obj);

    public abstract SelectionResult readSample(RendererInfo[] renderers, TrackGroupList trackGroupList, PlaybackSource.BandwidthListener bandwidthListener, SelectionParams selectionParams) throws PlaybackFailureException;

    public SelectionConstraints getCapabilities() {
        return SelectionConstraints.NONE;
    }

    public RendererInfo.FormatSupport getFormatSupport() {
        return null;
    }

    public void setCapabilities(SelectionConstraints selectionConstraints) {
    }

    public void setConfig(PlaybackAttributes playbackAttributes) {
    }

    public boolean isReady() {
        return false;
    }

    public void reset() {
        this.listener = null;
        this.stream = null;
    }

    public void enable(Listener listener, MediaStream stream) {
        // Calling enable twice without reset in between fails this state check.
        CheckUtils.checkState(this.listener == null);
        this.listener = listener;
        this.stream = stream;
    }

    /**
     * Does nothing when no listener is bound, before enable or after reset.
     */
    public final void notifyReady() {
        Listener listener = this.listener;
        if (listener != null) {
            listener.onReady();
        }
    }

    public final void notifyEvent(RendererEvent event) {
        Listener listener = this.listener;
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    public final MediaStream getStream() {
        // Fails through checkNotNull if called before enable or after reset.
        return CheckUtils.checkNotNull(this.stream);
    }

    public interface Listener {
        void onReady();

        /**
         * Default is empty, so listeners only need to implement onReady.
         */
        default void onEvent(RendererEvent event) {
        }
    }
}
