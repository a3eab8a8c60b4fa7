/*
 * Function object that binds a key and matches it against each group item passed to invoke.
 */
package app.core;

public class KeyedCallback implements OneArgFunction {
    public final String key;

    public KeyedCallback(String key) {
        this.key = key;
    }

    @Override
    public Object invoke(Object o) {
        return KeyMatcher.match(this.key, (KeyedRecord.Group.Item) o);
    }
}
