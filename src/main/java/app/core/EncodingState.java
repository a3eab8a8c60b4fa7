/*
 * Holds a read position and one of three encoding modes, numeric, alphanumeric or ISO/IEC 646,
 * which calling code reads and switches as it steps through input.
 */
package app.core;

public final class EncodingState {
    public EncodingState.EncodingMode mode;
    public int position;

    public enum EncodingMode {
        NUMERIC, ALPHA, ISO_IEC_646
    }

    /**
     * A fresh state starts at position 0 in numeric mode.
     */
    public EncodingState() {
        this.position = 0;
        this.mode = EncodingMode.NUMERIC;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Adds length to the position with no bounds check, so a negative length moves it back.
     */
    public void advance(int length) {
        position += length;
        return;
    }

    public boolean isAlpha() {
        return mode == EncodingMode.ALPHA;
    }

    public boolean isIso646() {
        return mode == EncodingMode.ISO_IEC_646;
    }

    public void setAlpha() {
        mode = EncodingMode.ALPHA;
    }

    public void setIso646() {
        mode = EncodingMode.ISO_IEC_646;
    }

    public void setNumeric() {
        mode = EncodingMode.NUMERIC;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
