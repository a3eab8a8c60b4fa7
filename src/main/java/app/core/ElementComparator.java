/*
 * Stateless two-argument function that casts both arguments to Element and returns
 * ElementUtil.compare's result; INSTANCE is the shared copy.
 */
package app.core;

public class ElementComparator implements TwoArgFunction {
    public static final ElementComparator INSTANCE;

    static {
        INSTANCE = new ElementComparator();
    }

    @Override
    public Object invoke(Object o, Object o2) {
        return ElementUtil.compare((Element) o, (Element) o2);
    }
}
