/*
 * Singleton Function1 that casts its argument to Payload and returns FunctionHelper.convert of it.
 */
package app.core;

public class ValueConverter implements Function1 {
    public static final ValueConverter INSTANCE = new ValueConverter();

    @Override // app.core.Function1
    public Object invoke(Object obj) {
        return FunctionHelper.convert((Payload) obj);
    }
}
