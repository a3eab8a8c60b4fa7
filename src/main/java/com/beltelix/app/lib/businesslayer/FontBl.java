/*
 * Looks up font data: one FontFileEntity by a string id, or the list of ResourceEntity objects for
 * a FontLanguage. CppProxy forwards both calls with its native handle, and create obtains an
 * instance from a Platform; the proxy should be destroyed once when it is done.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FontBl {

    public abstract FontFileEntity getFontFileEntity(String font_id);

    public abstract ArrayList<ResourceEntity> getFontResourceEntities(FontLanguage language);

    public static native FontBl create(Platform spPlatform);

    // Forwards calls to the native object referenced by nativeRef
    public static final class CppProxy extends FontBl
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Zero handles are refused at construction, so forwarded calls never use a zero
            // reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // The atomic flag lets nativeDestroy run only once.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        /**
         * The argument is named family_name here and font_id in the abstract method; either way it
         * is forwarded unchanged.
         */
        public FontFileEntity getFontFileEntity(String family_name)
        {
            return native_getFontFileEntity(this.nativeRef, family_name);
        }
        private native FontFileEntity native_getFontFileEntity(long _nativeRef, String family_name);

        public ArrayList<ResourceEntity> getFontResourceEntities(FontLanguage language)
        {
            return native_getFontResourceEntities(this.nativeRef, language);
        }
        private native ArrayList<ResourceEntity> native_getFontResourceEntities(long _nativeRef, FontLanguage language);

        private native void nativeDestroy(long nativeRef);
    }
}
