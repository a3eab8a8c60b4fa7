/*
 * Thread-safe multiset of ints that tracks its largest value, or Integer.MIN_VALUE when empty.
 */
package app.core;

import java.util.Collections;
import java.util.PriorityQueue;

public final class MaxTracker {
	public final Object lock = new Object();
	public final PriorityQueue<Integer> pendingValues;
	public int currentMax;

	public MaxTracker() {
		pendingValues = new PriorityQueue<>(10, Collections.reverseOrder());
		currentMax = Integer.MIN_VALUE;
	}

	public void add(int value) {
		synchronized (lock) {
			pendingValues.add(value);
			// Adding 3 and then 7 gives 7. Removal recomputes from the head of the reverse-ordered
			// queue, so removing 7 then leaves 3.
			currentMax = Math.max(currentMax, value);
		}
	}

	public void remove(int value) {
		synchronized (lock) {
			// Removes only one occurrence, so a duplicate keeps the max. Waiters on the lock are
			// woken only by removals.
			pendingValues.remove(Integer.valueOf(value));
			currentMax =
					pendingValues.isEmpty() ? Integer.MIN_VALUE : Preconditions.checkNonNullInstance(pendingValues.peek());
			lock.notifyAll();
		}
	}
}
