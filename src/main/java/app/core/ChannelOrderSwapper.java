/*
 * When enabled, swaps entries 0 and 2 of a point array in place, so [A, B, C] becomes [C, B, A]; a
 * null or shorter array is left alone.
 */
package app.core;

public final class ChannelOrderSwapper {
    public final boolean swapEnabled;

    public ChannelOrderSwapper(boolean swapEnabled) {
        this.swapEnabled = swapEnabled;
    }

    public void applyChannelOrder(DetectedPoint[] channels) {
        if (!swapEnabled) return;
        if (channels == null || channels.length < 3) return;
        DetectedPoint temp = channels[0];
        channels[0] = channels[2];
        channels[2] = temp;
    }
}
