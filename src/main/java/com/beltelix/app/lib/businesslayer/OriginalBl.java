/*
 * Defines eight lookup and search operations as an abstract API and provides CppProxy, which
 * forwards each call, with a stored native handle, to a matching native method. Four of the
 * operations take an OriginalType that selects BDAG or CBOL. An instance comes from the static
 * native create, given a Platform. The proxy keeps only a handle and a destroyed flag, and
 * destroy, which finalize also calls, releases the native object at most once. Nothing is checked
 * or converted in Java: arguments go across as given, and results come back as the native side
 * returns them.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class OriginalBl {

    public abstract String getBibleOriginalContent(OriginalType type, String usfm, int level);

    public abstract SnDictEntity getDictEntityFromBdag(String number);

    public abstract SnDictEntity getDictEntityFromCbol(String number, boolean isOldTest);

    public abstract String getFormatLink(String content);

    public abstract long getLastUpdateTime(OriginalType dictType);

    public abstract ResourceEntity getOriginalTextEntity(OriginalType bibleType);

    public abstract ArrayList<SnParsingEntity> getParsingEntityListFromCbol(String sn, int startIndex, boolean isOldTest);

    public abstract ArrayList<SnBibleEntity> searchOriginalContent(OriginalType type, String number, String contentType);

    public static native OriginalBl create(Platform platform);

    /**
     * Same lifecycle as the note proxy: the constructor requires a nonzero handle, and an atomic
     * flag ensures the handle is released once.
     */
    public static final class CppProxy extends OriginalBl {
        private final long nativeRef;

        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        /**
         * Fallback release during finalization; the flag inside destroy keeps an earlier explicit
         * destroy from being repeated.
         */
        @Override
        public void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        /**
         * getAndSet(true) returns false only to the first caller, so nativeDestroy runs once even
         * when destroy is called repeatedly or from several threads.
         */
        public void destroy() {
            if (!destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }

        /**
         * level is forwarded unchanged; the native side decides which values it accepts.
         */
        @Override
        public String getBibleOriginalContent(OriginalType type, String usfm, int level) {
            return native_getBibleOriginalContent(this.nativeRef, type, usfm, level);
        }

        private native String native_getBibleOriginalContent(long nativeRef, OriginalType type, String usfm, int level);


        @Override
        public SnDictEntity getDictEntityFromBdag(String number) {
            return native_getDictEntityFromBdag(this.nativeRef, number);
        }

        private native SnDictEntity native_getDictEntityFromBdag(long nativeRef, String number);


        /**
         * The Java side does not derive isOldTest from number; the caller must supply a flag that
         * matches the number.
         */
        @Override
        public SnDictEntity getDictEntityFromCbol(String number, boolean isOldTest) {
            return native_getDictEntityFromCbol(this.nativeRef, number, isOldTest);
        }

        private native SnDictEntity native_getDictEntityFromCbol(long nativeRef, String number, boolean isOldTest);


        @Override
        public String getFormatLink(String content) {
            return native_getFormatLink(this.nativeRef, content);
        }

        private native String native_getFormatLink(long nativeRef, String content);


        @Override
        public long getLastUpdateTime(OriginalType dictType) {
            return native_getLastUpdateTime(this.nativeRef, dictType);
        }

        private native long native_getLastUpdateTime(long nativeRef, OriginalType dictType);


        @Override
        public ResourceEntity getOriginalTextEntity(OriginalType bibleType) {
            return native_getOriginalTextEntity(this.nativeRef, bibleType);
        }

        private native ResourceEntity native_getOriginalTextEntity(long nativeRef, OriginalType bibleType);


        /**
         * startIndex goes to native code without a bounds check, so a negative value arrives there
         * unchanged.
         */
        @Override
        public ArrayList<SnParsingEntity> getParsingEntityListFromCbol(String sn, int startIndex, boolean isOldTest) {
            return native_getParsingEntityListFromCbol(this.nativeRef, sn, startIndex, isOldTest);
        }

        private native ArrayList<SnParsingEntity> native_getParsingEntityListFromCbol(long nativeRef, String sn, int startIndex, boolean isOldTest);


        /**
         * number and contentType are plain strings passed through as given, with type choosing the
         * source.
         */
        @Override
        public ArrayList<SnBibleEntity> searchOriginalContent(OriginalType type, String number, String contentType) {
            return native_searchOriginalContent(this.nativeRef, type, number, contentType);
        }

        private native ArrayList<SnBibleEntity> native_searchOriginalContent(long nativeRef, OriginalType type, String number, String contentType);
    }
}
