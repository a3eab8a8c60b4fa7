/*
 * Shared function instance that casts its argument to TransformInput and returns
 * Transforms.transform of it.
 */
package app.core;

public class TransformFunction implements SingleArgFunction {
    public static final TransformFunction INSTANCE = new TransformFunction();

    @Override
    public Object invoke(Object obj) {
        return Transforms.transform((TransformInput) obj);
    }
}
