/*
 * Declares homepage card operations as an abstract class. These cover reading HomeWidgetContainer
 * lists for a HomeType, optionally narrowed by a targetAudiences string, reading last-published
 * ids for containers and widgets, and saving JSON text for each. CppProxy forwards each call with
 * its nativeRef handle over JNI and returns the native result unchanged, so every rule on ids,
 * filtering and JSON parsing lives on the native side. Nothing here orders the calls; the proxy
 * only requires that destroy() come last.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class HomepageBl {
    public abstract long getContainerLastPublishedId();

    /**
     * Same result type as getHomepageWidgets; the extra targetAudiences string is passed through
     * unexamined.
     */
    public abstract ArrayList<HomeWidgetContainer> getHomepageWidgetsByLanguage(HomeType homeType, String targetAudiences);

    public abstract ArrayList<HomeWidgetContainer> getHomepageWidgets(HomeType homeType);

    public abstract long getWidgetLastPublishedId();

    /**
     * resultJson is handed over as raw text; this layer neither parses nor validates it.
     */
    public abstract int saveContainerData(String resultJson);

    public abstract int saveWidgetData(String resultJson);

    public static native HomepageBl create(Platform platform);

    public static final class CppProxy extends HomepageBl
    {
        private final long nativeRef;
        /**
         * Guards nativeDestroy so the handle is released at most once, whether destroy() is called
         * directly, concurrently or from finalize().
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // Only the caller that flips the flag from false to true releases the handle.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public long getContainerLastPublishedId()
        {
            return native_getContainerLastPublishedId(this.nativeRef);
        }
        private native long native_getContainerLastPublishedId(long _nativeRef);

        @Override
        public ArrayList<HomeWidgetContainer> getHomepageWidgetsByLanguage(HomeType homeType, String targetAudiences)
        {
            return native_getHomepageWidgetsByLanguage(this.nativeRef, homeType, targetAudiences);
        }
        private native ArrayList<HomeWidgetContainer> native_getHomepageWidgetsByLanguage(long _nativeRef, HomeType homeType, String targetAudiences);

        @Override
        public ArrayList<HomeWidgetContainer> getHomepageWidgets(HomeType homeType)
        {
            return native_getHomepageWidgets(this.nativeRef, homeType);
        }
        private native ArrayList<HomeWidgetContainer> native_getHomepageWidgets(long _nativeRef, HomeType homeType);

        @Override
        public long getWidgetLastPublishedId()
        {
            return native_getWidgetLastPublishedId(this.nativeRef);
        }
        private native long native_getWidgetLastPublishedId(long _nativeRef);

        @Override
        public int saveContainerData(String resultJson)
        {
            return native_saveContainerData(this.nativeRef, resultJson);
        }
        private native int native_saveContainerData(long _nativeRef, String resultJson);

        @Override
        public int saveWidgetData(String resultJson)
        {
            return native_saveWidgetData(this.nativeRef, resultJson);
        }
        private native int native_saveWidgetData(long _nativeRef, String resultJson);
    }
}
