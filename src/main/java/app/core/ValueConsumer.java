/*
 * Deprecated receiver base whose subclasses accept values through consume, typed as Object.
 */
package app.core;

@Deprecated
public abstract class ValueConsumer<ResourceT> implements ResourceReceiver<ResourceT>
{
    public abstract void consume(Object value);
}
