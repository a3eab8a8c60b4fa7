package app.core

import kotlinx.serialization.SerializationException

/**
 * Exception that is thrown when a field with an unknown [index] is encountered during
 * deserialization.
 */
public class UnknownFieldException(message: String) : SerializationException(message) {
    /**
     * The message carries only the numeric index, never a field name.
     */
    public constructor(index: Int) : this("An unknown field for index $index")
}
