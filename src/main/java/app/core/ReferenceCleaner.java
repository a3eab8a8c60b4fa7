/*
 * A Runnable that waits on a ReferenceQueue and calls clean on each dequeued CleanableReference
 * for as long as the shared set is non-empty.
 */
package app.core;

import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class ReferenceCleaner implements Runnable {

    public final ReferenceQueue referenceQueue;

    public final Set references;

    public ReferenceCleaner(ReferenceQueue referenceQueue, Set references) {
        this.referenceQueue = referenceQueue;
        this.references = references;
    }

    @Override
    public final void run() {
        final ReferenceQueue referenceQueue = this.referenceQueue;
        final Set references = this.references;
        // remove blocks until a reference is enqueued. An interrupt only restarts the wait while
        // the set still has entries.
        while (!references.isEmpty()) {
            try {
                ((CleanableReference) referenceQueue.remove()).clean();
            } catch (InterruptedException e) {
            }
        }
    }
}
