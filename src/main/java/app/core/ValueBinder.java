/*
 * Casts its input to a value entry and binds it under the stored key.
 */
package app.core;

public class ValueBinder implements Function1 {
    public final String key;

    public ValueBinder(String key) {
        this.key = key;
    }

    @Override
    public Object invoke(Object value) {
        return BindingSupport.bind(key, (ValueModel.Entry.Value) value);
    }
}
