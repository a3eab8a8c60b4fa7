/*
 * Chainable writer of strings and booleans; each add may throw IOException.
 */
package app.core;

import java.io.IOException;

public interface ValueAppender {
    ValueAppender add(String str) throws IOException;
    ValueAppender add(boolean z) throws IOException;
}
