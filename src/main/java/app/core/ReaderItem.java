/*
 * Each of the three accessors throws a NullPointerException through throw null whenever it is
 * called.
 */
package app.core;

public class ReaderItem extends BaseItem {
    public final ReaderSource getOwner() {
        throw null;
    }

    public final String getKey() {
        throw null;
    }

    public final String getLabel() {
        throw null;
    }
}
