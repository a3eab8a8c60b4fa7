package app.core;

/** A span that decorates a title run; the line layout keeps such runs whole. */
public interface DecorationSpan {
}
