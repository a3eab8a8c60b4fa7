/*
 * Stateless function that casts its argument to Payload and returns MessageMapper.map of it.
 */
package app.core;

public class ObjectConverter implements Function1 {

    public static final ObjectConverter INSTANCE = new ObjectConverter();

    @Override
    public Object invoke(Object p1) {
        return MessageMapper.map((Payload) p1);
    }
}
