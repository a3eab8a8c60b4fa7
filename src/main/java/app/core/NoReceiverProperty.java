/*
 * Property reference with no bound receiver, whose get evaluates the callable on the passed
 * object.
 */
package app.core;

public class NoReceiverProperty extends PropertyReferenceBase {
    public NoReceiverProperty(Nameable nameable, String str, String str2) {
        // nameable must also be a JavaClassHolder or the cast throws; the last argument is 0 when
        // nameable is a TypeInfo and 1 otherwise.
        super(CallableReferenceBase.NO_RECEIVER, ((JavaClassHolder) nameable).getJavaClass(), str, str2, !(nameable instanceof TypeInfo) ? 1 : 0);
    }

    public NoReceiverProperty(Class cls, String str, String str2, int i) {
        super(CallableReferenceBase.NO_RECEIVER, cls, str, str2, i);
    }

    @Override
    public Object get(Object obj) {
        return getCallable().call(obj);
    }
}
