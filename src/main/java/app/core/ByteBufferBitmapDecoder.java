/*
 * Decodes a ByteBuffer into a Bitmap resource: every buffer is accepted, wrapped as an
 * ImageDecoder source and handed, with the requested size and options, to one shared
 * BitmapDecoder.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
    public final BitmapDecoder decoder = new BitmapDecoder();

    @Override
    public boolean handles(ByteBuffer buffer, Options options) throws IOException {
        return true;
    }

    @Override
    public Resource<Bitmap> decode(ByteBuffer buffer, int width, int height, Options options) throws IOException {
        ImageDecoder.Source source = ImageDecoder.createSource(buffer);
        return this.decoder.decode(source, width, height, options);
    }

}
