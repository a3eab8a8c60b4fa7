/*
 * Adapts the stored BibleContext to a one-argument function by casting the argument to
 * VerseSelection, which throws ClassCastException for other types.
 */
package app.core;

public class VerseSelectionAction implements Function1 {

    public final BibleContext context;

    public VerseSelectionAction(BibleContext context) {
        this.context = context;
    }

    @Override
    public Object invoke(Object obj) {
        return ReaderActions.handleVerseSelection(this.context, (VerseSelection) obj);
    }
}
