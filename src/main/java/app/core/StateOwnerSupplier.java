/*
 * No-argument function that returns StateOwner.resolveValue for the captured owner each time it is
 * invoked.
 */
package app.core;

public class StateOwnerSupplier implements NoArgFunction {
    public final StateOwner owner;

    public StateOwnerSupplier(StateOwner owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return StateOwner.resolveValue(this.owner);
    }
}
