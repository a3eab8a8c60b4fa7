/*
 * A shared, stateless function that casts its argument to ResultInput and converts it with
 * ResultConverter.toResult.
 */
package app.core;

public class ToResultMapper implements Function1 {
    public static final ToResultMapper INSTANCE = new ToResultMapper();

    @Override
    public Object invoke(Object p0) {
        return ResultConverter.toResult((ResultInput) p0);
    }
}
