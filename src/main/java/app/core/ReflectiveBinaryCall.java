/*
 * Forwards a two-argument invocation to the object from getTarget() and returns that call's result
 * unchanged.
 */
package app.core;

public class ReflectiveBinaryCall extends ReflectiveCallable {
    public ReflectiveBinaryCall(Class cls, String str, String str2, int i) {
        super(cls, str, str2, i);
    }

    @Override
    public Object invokeTwo(Object obj, Object obj2) {
        return getTarget().call(obj, obj2);
    }
}
