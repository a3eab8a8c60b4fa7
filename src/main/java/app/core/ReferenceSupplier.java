/*
 * Function object that, when invoked, passes its StringResolver to StringResolver.asString and
 * returns the result. The delegate is fixed at construction.
 */
package app.core;

public class ReferenceSupplier implements NoArgFunction {
    public final StringResolver delegate;

    @Override
    public Object invoke() {
        StringResolver receiver = this.delegate;
        return StringResolver.asString(receiver);
    }


    public ReferenceSupplier(final StringResolver delegate) {
        this.delegate = delegate;
    }
}
