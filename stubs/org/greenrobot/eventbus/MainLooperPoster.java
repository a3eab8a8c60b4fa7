// Stand-in for EventBus's Android library (its main-thread poster): delivers ThreadMode.MAIN events on Android's main Looper.
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;

/** Queues each event for its subscriber on the main looper, in posting order. */
public final class MainLooperPoster implements Poster {
    private final EventBus eventBus;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MainLooperPoster(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
        handler.post(() -> eventBus.invokeSubscriber(pendingPost));
    }
}
