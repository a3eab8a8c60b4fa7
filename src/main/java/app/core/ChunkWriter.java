/*
 * Contract for seeking to offsets and reading or writing typed values.
 */
package app.core;

public interface ChunkWriter
{
    void seek(
        int    offset
    );
    void close();
    <T> T peek(int offset, Class<T> type);
    <T> T read(int offset, Class<T> type);
    <T> void put(T value);
}
