/*
 * Checked exception carrying a message, so callers must declare or catch it.
 */
package app.core;

public class ForbiddenResponseException extends Exception {
    public ForbiddenResponseException(String message) {
        super(message);
    }
}
