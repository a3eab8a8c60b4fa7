/*
 * Unchecked exception carrying a message and, optionally, a cause, so callers need not declare it.
 */
package app.core;

public class EngineException extends RuntimeException {

    public EngineException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public EngineException(String message) {
        super(message);
    }
}
