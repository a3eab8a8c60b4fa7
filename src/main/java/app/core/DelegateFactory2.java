/*
 * Builds a DelegateHolder from the container's Context and a single DelegateCreator. All
 * registered creators are copied, sorted with DelegateComparator and the first is chosen, and an
 * empty registry fails the argument check.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Creates a {@link DelegateHolder} from the first registered {@link DelegateCreator} after sorting. */
public final class DelegateFactory2 implements ComponentRegistrar {

    @Override
    public final Object createDelegate(ComponentContainer componentContainer) {

        // The copy lets sorting leave the container's returned collection untouched.
        List<DelegateCreator> sorted = new ArrayList<>(componentContainer.getAll(DelegateCreator.class));
        Checks.checkArgument(!sorted.isEmpty(), "No delegate creator registered.");
        // The comparator's order decides which creator is used.
        Collections.sort(sorted, DelegateComparator.INSTANCE);

        return new DelegateHolder(
                componentContainer.get(Context.class),
                sorted.get(0)
        );
    }

    public static final DelegateFactory2 INSTANCE = new DelegateFactory2();

}
