/*
 * Callback that receives a type string and a DownloadStatus. Its nested CppProxy forwards each
 * onStatus call, with a long handle, to a native object, and destroy or finalization frees that
 * native object.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DownloadTransfer {

    public abstract int onStatus(String type, DownloadStatus status);

    // Forwards calls to the native object referenced by nativeRef
    public static final class CppProxy extends DownloadTransfer
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused so that every forwarded call carries a nonzero reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // getAndSet flips the flag atomically, so nativeDestroy runs at most once even when
            // destroy and finalize both run or threads race.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        public int onStatus(String type, DownloadStatus status)
        {
            return native_onStatus(this.nativeRef, type, status);
        }
        private native int native_onStatus(long _nativeRef, String type, DownloadStatus status);

        private native void nativeDestroy(long nativeRef);
    }
}
