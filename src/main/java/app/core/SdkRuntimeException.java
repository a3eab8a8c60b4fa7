/*
 * Unchecked exception that passes a message, and optionally a cause, straight to RuntimeException.
 */
package app.core;

public class SdkRuntimeException extends RuntimeException {



    public SdkRuntimeException(String str) {super(str);
    }

    public SdkRuntimeException(String str, Throwable th) {
        super(str, th);
    }
}
