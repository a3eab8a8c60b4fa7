/*
 * Reads a StreamInput step by step, sending elements to a settable ElementSink, and can be reset.
 */
package app.core;

import java.io.IOException;

public interface IncrementalReader {

    void setSink(ElementSink sink);

    boolean readNext(StreamInput input) throws IOException;

    void reset();
}
