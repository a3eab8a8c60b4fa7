/*
 * Checked exception that carries only a detail message, passed to Exception's constructor.
 */
package app.core;

public class UnauthorizedResponseException extends Exception {

    public UnauthorizedResponseException(String detailMessage) {
        super(detailMessage);
    }
}
