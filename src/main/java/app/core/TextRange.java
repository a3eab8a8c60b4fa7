package app.core;

/** A run of a chapter's text: where it starts and how long it is (named IntRange by some callers, a name Kotlin's own range takes in this package). */
public class TextRange {
    public final int start;
    public final int length;

    public TextRange(int start, int length) {
        this.start = start;
        this.length = length;
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }

    public int getEnd() {
        return start + length;
    }
}
