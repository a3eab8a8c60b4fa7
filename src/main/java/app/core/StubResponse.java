/*
 * A response with no usable body: the base is built with null, and close and getBody never return
 * normally.
 */
package app.core;

import java.io.IOException;

public final class StubResponse extends BaseResponse {
    public void close() throws IOException {
        throw null;
    }

    public ResponseBody getBody() throws IOException {
        throw null;
    }

    protected StubResponse() {
        super(null);
    }
}
