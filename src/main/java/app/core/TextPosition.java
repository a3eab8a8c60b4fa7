package app.core;

/** A place in a chapter's layout: the line and the x on it. */
public class TextPosition {
    public final int line;
    public final float x;

    public TextPosition(int line, float x) {
        this.line = line;
        this.x = x;
    }
}
