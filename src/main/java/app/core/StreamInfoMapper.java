/*
 * A single shared function that converts each StreamEntry argument to its info form.
 */
package app.core;

public class StreamInfoMapper implements Function1 {
    public static final StreamInfoMapper INSTANCE = new StreamInfoMapper();

    @Override
    public Object invoke(Object obj) {
        return StreamEntries.toInfo((StreamEntry) obj);
    }
}
