/*
 * Base for types that own a Registry and expose a read-only view of a given set of items.
 */
package app.core;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

public abstract class ObservableSetHolder implements RegistryOwner {
    public final Registry registry = new Registry();
    public final Set<Item> items;

    public ObservableSetHolder(Set<Item> set) {
        Objects.requireNonNull(set);
        // The view reflects later changes to the passed set, but it rejects changes made through
        // getItems.
        this.items = Collections.unmodifiableSet(set);
    }

    @Override
    public Registry getRegistry() {
        return this.registry;
    }

    public Set<Item> getItems() {
        return this.items;
    }
}
