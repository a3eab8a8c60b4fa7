/*
 * Defers a call: it captures a TextProcessor and a TextRequest, and invoke passes both to
 * TextProcessor.resolve, returning its result unchanged.
 */
package app.core;

public class DeferredProvider implements Function0 {
    public final TextProcessor owner;
    public final TextRequest argument;

    public DeferredProvider(final TextProcessor owner, TextRequest argument) {
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public Object invoke() {
        return TextProcessor.resolve(owner, argument);
    }
}
