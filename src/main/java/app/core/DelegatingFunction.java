/*
 * Adapts a ContextHandler to SingleArgFunction: invoke casts its argument to BibleContext and
 * passes it, with the delegate, to ContextHandler.handle.
 */
package app.core;

public class DelegatingFunction implements SingleArgFunction {
    public final ContextHandler delegate;

    public DelegatingFunction(ContextHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object invoke(Object obj) {
        return ContextHandler.handle(this.delegate, (BibleContext) obj);
    }
}
