package app.core;

import com.bumptech.glide.RequestManager;
import java.util.Set;

/**
 * A class for providing a set of managed requests.
 */
public interface ItemSetSupplier {
    /**
     * Returns the set of managed requests.
     */
    Set<RequestManager> getItems();
}
