/*
 * Maps each Response.Section.Item input through ItemMapper.mapItem together with the stored
 * string.
 */
package app.core;

public class ValueFunction implements SingleArgFunction {
    public final String value;

    public ValueFunction(String value) {
        this.value = value;
    }

    @Override
    public Object invoke(Object input) {
        // Any input that is not an Item fails the cast with ClassCastException.
        return ItemMapper.mapItem(this.value, (Response.Section.Item) input);
    }
}
