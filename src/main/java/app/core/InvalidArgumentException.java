/*
 * IllegalArgumentException that rejects a null message through Intrinsics.
 */
package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InvalidArgumentException extends IllegalArgumentException
{
    public InvalidArgumentException(String message, Throwable cause)
    {
        super(message, cause);
        Intrinsics.checkNotNullParameter(message, "message");
    }

    public InvalidArgumentException(String message, Throwable cause, int ignored, DefaultConstructorMarker marker)
    {
        // Bit 2 of ignored drops the given cause: ignored = 2 passes null, ignored = 0 keeps
        // cause.
        this(message, (ignored & 2) != 0 ? null : cause);
    }
}
