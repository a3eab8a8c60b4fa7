/*
 * Adapts SelectorFunctions.combine to the two-argument Function2 interface by fixing the left and
 * right selectors and casting both arguments to SelectableItem.
 */
package app.core;

public class BiFunctionAdapter implements Function2 {
    public final ValueSelector left;
    public final ValueSelector right;

    public BiFunctionAdapter(ValueSelector left, ValueSelector right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return SelectorFunctions.combine(left, right, (SelectableItem) obj, (SelectableItem) obj2);
    }
}
