/*
 * Key type for LookupTable that declares its own equals and hashCode.
 */
package app.core;

public final class ListenerKey implements LookupTable.Key {

    @Override
    public final boolean equals(final Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
