/*
 * toString shows the getDelegate object, so a null delegate throws NullPointerException.
 */
package app.core;

public abstract class DelegatingToString {

    public abstract Object getDelegate();

    @Override
    public String toString() {
        return getDelegate().toString();
    }
}
