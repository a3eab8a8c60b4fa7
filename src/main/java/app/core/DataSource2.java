package app.core;

import android.net.Uri;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A source of data. Data can be read from the source using the {@link ByteReader} methods. */
public interface DataSource2 extends ByteReader {

  /** Factory for {@link DataSource2} instances. */
  interface Factory {

    /** Create a new {@link DataSource2} instance. */
    DataSource2 createDataSource();
  }

  /**
   * Adds a {@link TransferObserver} to the source.
   *
   * @param listener The {@link TransferObserver} to add.
   */
  void addTransferListener(TransferObserver listener);

  /** Returns the URI from which data is being read. */
  Uri getUri();

  /**
   * Returns the response headers grouped by field name. By default an empty {@link Map} is
   * returned.
   */
  default Map<String, List<String>> getResponseHeaders() {
    // Collections.emptyMap is immutable, so callers must not modify the map returned by this
    // default.
    return Collections.emptyMap();
  }

  /**
   * Opens the source to read the specified data.
   *
   * @param dataSpec Defines the data to be read.
   * @return The number of bytes that can be read from the opened source.
   * @throws IOException If an error occurs opening the source.
   */
  long open(DataRequest dataSpec) throws IOException;

  /**
   * Closes the source.
   *
   * @throws IOException If an error occurs closing the source.
   */
  void close() throws IOException;
}
