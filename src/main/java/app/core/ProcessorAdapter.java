/*
 * Lets a TextProcessor serve as a Function1: invoke casts its argument to Pair and passes it, with
 * the delegate, to TextProcessor.handle.
 */
package app.core;

public class ProcessorAdapter implements Function1 {
    public final TextProcessor delegate;

    public ProcessorAdapter(TextProcessor delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object invoke(Object p1) {
        return TextProcessor.handle(this.delegate, (Pair) p1);
    }
}
