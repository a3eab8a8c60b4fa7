package app.core;

/**
 * A Descriptor that also exposes a second Descriptor through getDelegate.
 */
public interface NestedProvider extends Descriptor {
    Descriptor getDelegate();
}
