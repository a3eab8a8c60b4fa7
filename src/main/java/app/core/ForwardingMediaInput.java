/*
 * Wraps another MediaInput and passes each call straight to it, returning its result and letting
 * its IOException propagate unchanged. Read and peek positions both belong to the delegate, so
 * reading through this wrapper and reading the delegate directly advance the same position. A
 * subclass can override single methods to change one behaviour while the rest keeps forwarding.
 */
package app.core;

import java.io.IOException;

public class ForwardingMediaInput implements MediaInput {
    /**
     * Not checked for null, so a null delegate shows up as a NullPointerException on the first
     * call.
     */
    public final MediaInput delegate;

    public ForwardingMediaInput(MediaInput delegate) {
        this.delegate = delegate;
    }

    @Override
    public long getLength() {
        return this.delegate.getLength();
    }

    @Override
    public int skip(int length) throws IOException {
        return this.delegate.skip(length);
    }

    @Override
    public boolean advancePeekPosition(int length, boolean allowEndOfInput) throws IOException {
        return this.delegate.advancePeekPosition(length, allowEndOfInput);
    }

    @Override
    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException {
        return this.delegate.peekFully(target, offset, length, allowEndOfInput);
    }

    @Override
    public long getPosition() {
        return this.delegate.getPosition();
    }

    @Override
    public void resetPeekPosition() {
        this.delegate.resetPeekPosition();
    }

    @Override
    public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException {
        return this.delegate.readFully(target, offset, length, allowEndOfInput);
    }

    @Override
    public long getPeekPosition() {
        return this.delegate.getPeekPosition();
    }

    @Override
    public void skipFully(int length) throws IOException {
        this.delegate.skipFully(length);
    }

    @Override
    public int peek(byte[] target, int offset, int length) throws IOException {
        return this.delegate.peek(target, offset, length);
    }

    @Override
    public void advancePeekPosition(int length) throws IOException {
        this.delegate.advancePeekPosition(length);
    }

    @Override
    public boolean skipFully(int length, boolean allowEndOfInput) throws IOException {
        return this.delegate.skipFully(length, allowEndOfInput);
    }

    @Override
    public void peekFully(byte[] target, int offset, int length) throws IOException {
        this.delegate.peekFully(target, offset, length);
    }

    @Override
    public int read(byte[] target, int offset, int length) throws IOException {
        return this.delegate.read(target, offset, length);
    }

    @Override
    public void readFully(byte[] target, int offset, int length) throws IOException {
        this.delegate.readFully(target, offset, length);
    }
}
