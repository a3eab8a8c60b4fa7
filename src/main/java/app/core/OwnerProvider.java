/*
 * A no-argument function that, when invoked, returns OwnerContext.provide for the owner fixed at
 * construction.
 */
package app.core;

public class OwnerProvider implements Function0  {
    public final OwnerContext owner;

    public OwnerProvider(OwnerContext owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return OwnerContext.provide(this.owner);
    }
}
