/*
 * Applies KeyedDataUtils.transform with a fixed key to each input, which must be a
 * KeyedData.Section.Entry.
 */
package app.core;

public class KeyedTransform implements Function1{
    public final String key;

    public KeyedTransform(String key) {

        this.key = key;
    }

    @Override
    public Object invoke(Object input) {
        return KeyedDataUtils.transform(key, (KeyedData.Section.Entry) input);
    }
}
