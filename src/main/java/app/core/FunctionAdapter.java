/*
 * Adapts TextProcessor.onSourceValue to the one-argument Function1 interface by binding the held
 * processor and casting each argument to SourceValue.
 */
package app.core;

public class FunctionAdapter implements Function1 {
    public final TextProcessor textProcessor;

    public FunctionAdapter(TextProcessor textProcessor) {
        this.textProcessor = textProcessor;
    }

    @Override
    public Object invoke(Object obj) {
        return TextProcessor.onSourceValue(textProcessor, (SourceValue) obj);
    }
}
