/*
 * An IOException that carries only a message, with no cause.
 */
package app.core;

import java.io.IOException;

public final class ProxyIoException extends IOException {
    public ProxyIoException(String message) {
        super(message);
    }
}
