/*
 * A stateless function that casts its argument to Request2 and returns RequestParser's parse
 * result.
 */
package app.core;

public class RequestMapper  implements Function1 {
    public static final RequestMapper INSTANCE = new RequestMapper();

    @Override
    public Object invoke(Object value) {
        return RequestParser.Companion.parse((Request2) value);
    }
}
