/*
 * Function that keeps a receiver name and method name and, on invoke, passes both with the
 * argument cast to a Call to Reflections.invokeWith.
 */
package app.core;

public class ObjectInvoker implements Function1 {

    public final String receiverName;
    public final String methodName;

    public ObjectInvoker(String receiverName, String methodName) {
        this.receiverName = receiverName;
        this.methodName = methodName;
    }

    @Override
    public Object invoke(Object p1) {
        return Reflections.invokeWith(receiverName,methodName, (Invocations.Invocation.Call) p1);
    }
}
