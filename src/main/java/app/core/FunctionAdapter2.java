/*
 * Adapts a Function1 by casting each argument to Payload and passing it, with the delegate, to
 * FunctionHelper.apply.
 */
package app.core;

public class FunctionAdapter2 implements Function1 {

    public final Function1 delegate;


    public FunctionAdapter2(Function1 delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object invoke(Object obj) {
        return FunctionHelper.apply(delegate, (Payload)obj);
    }

}
