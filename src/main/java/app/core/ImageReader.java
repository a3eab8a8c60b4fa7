/*
 * Gives one interface for decoding a bitmap and reading orientation and image type from three
 * kinds of source: a ParcelFileDescriptor, an InputStream and a ByteBuffer. Each implementation
 * keeps the header parser list and byte array pool and passes them to the Glide helper for header
 * reads, while decode goes straight to BitmapFactory. The same source is read more than once, so
 * each reader goes through a rewinder or ByteBufferHelper.rewind before every read. Of the three,
 * only the stream reader's close does any work.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Decodes bitmaps and reads header details from different image sources.
 */
public interface ImageReader {
  Bitmap decode(BitmapFactory.Options options) throws IOException;

  void close();

  int getOrientation() throws IOException;

  ImageHeaderParser.ImageType getImageType() throws IOException;

  final class ParcelFileDescriptorImageReader implements ImageReader {
    public final ByteArrayPool byteArrayPool;
    public final List<ImageHeaderParser> parsers;

    public final ParcelFileDescriptorRewinder rewinder;

    public ParcelFileDescriptorImageReader(
        ParcelFileDescriptor parcelFileDescriptor,
        List<ImageHeaderParser> parsers,
        ByteArrayPool byteArrayPool) {
      this.byteArrayPool = ArgumentChecks.checkNotNull(byteArrayPool);
      this.parsers = ArgumentChecks.checkNotNull(parsers);
      // Wrapping the descriptor in a rewinder lets decode and both header reads use the same file
      // repeatedly.
      rewinder = new ParcelFileDescriptorRewinder(parcelFileDescriptor);
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) throws IOException {
      FileDescriptor fileDescriptor = rewinder.a().getFileDescriptor();
      // The null argument is the padding rectangle. BitmapFactory returns null when the data
      // cannot be decoded, so callers must handle a null bitmap.
      return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    }

    @Override
    public void close() {
      // Do nothing.
    }

    @Override
    public int getOrientation() throws IOException {
      return com.bumptech.glide.load.a_2.a(parsers, rewinder, byteArrayPool);
    }

    @Override
    public ImageHeaderParser.ImageType getImageType() throws IOException {
      return com.bumptech.glide.load.a_2.e(parsers, rewinder, byteArrayPool);
    }
  }

  final class StreamImageReader implements ImageReader {

    public final com.bumptech.glide.load.data.c rewinder;
    public final ByteArrayPool byteArrayPool;
    public final List<ImageHeaderParser> parsers;

    public StreamImageReader(
        InputStream inputStream,
        List<ImageHeaderParser> parsers,
        ByteArrayPool byteArrayPool) {
      this.byteArrayPool = ArgumentChecks.checkNotNull(byteArrayPool);
      this.parsers = ArgumentChecks.checkNotNull(parsers);
      // The raw stream is only handed to the rewinder, and every later read goes through
      // rewinder.a() instead of touching the stream directly.
      rewinder = new com.bumptech.glide.load.data.c(inputStream, byteArrayPool);
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) throws IOException {
      return BitmapFactory.decodeStream(rewinder.a(), null, options);
    }

    @Override
    public void close() {
      rewinder.c();
    }

    @Override
    public int getOrientation() throws IOException {
      return com.bumptech.glide.load.a_2.b(parsers, rewinder.a(), byteArrayPool);
    }

    @Override
    public ImageHeaderParser.ImageType getImageType() throws IOException {
      return com.bumptech.glide.load.a_2.f(parsers, rewinder.a(), byteArrayPool);
    }
  }

  final class ByteBufferImageReader implements ImageReader {
    public final ByteBuffer buffer;
    public final List<ImageHeaderParser> parsers;
    public final ByteArrayPool byteArrayPool;

    public ByteBufferImageReader(
        ByteBuffer buffer, List<ImageHeaderParser> parsers, ByteArrayPool byteArrayPool) {
      // Arguments are stored without checks, so a null shows up only when a method first uses it.
      this.buffer = buffer;
      this.parsers = parsers;
      this.byteArrayPool = byteArrayPool;
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
      // Each call builds a new stream from the buffer after ByteBufferHelper.rewind, so decode and
      // the header reads never share a stream position.
      Bitmap result = BitmapFactory.decodeStream(getInputStream(), null, options);
      return result;
    }

    @Override
    public void close() {
      // Do nothing.
    }

    @Override
    public int getOrientation() throws IOException {
      return com.bumptech.glide.load.a_2.c(parsers, ByteBufferHelper.rewind(buffer), byteArrayPool);
    }

    @Override
    public ImageHeaderParser.ImageType getImageType() throws IOException {
      // Unlike getOrientation, the image type read here does not take the byte array pool.
      return com.bumptech.glide.load.a_2.g(parsers, ByteBufferHelper.rewind(buffer));
    }

    public final InputStream getInputStream() {
      return ByteBufferHelper.toStream(ByteBufferHelper.rewind(buffer));
    }
  }
}
