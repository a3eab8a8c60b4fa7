/*
 * Declares the ebook operations: checking a book key, opening and closing books, resolving
 * default, next, previous and verse-based page paths, reading page content raw or formatted,
 * listing the table of contents, and parsing link text into BibleVerseEntity lists. CppProxy
 * implements each operation by forwarding its arguments unchanged, together with a long handle, to
 * a native object, so every result and return code comes from native code. Instances come from the
 * static native create, and a proxy should be destroyed once it is no longer used.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class EbookBl {

    /**
     * 检验书的key
     * @param myBookId: book ID
     * @param delegate: 检查回调
     */
    public abstract int checkEbookKey(String myBookId, EbookKeyTransfer delegate);

    /**
     * Takes no argument and returns an int code; it acts on all books at once, not on a single id.
     */
    public abstract int closeAllBook();

    /**
     * Gives a starting path for a book id; getNextPage and getPrevPage then take a path in this
     * form.
     */
    public abstract String getDefaultPath(String bookId);

    /**
     * Takes the version first and the path second; the BookContent is built natively.
     */
    public abstract BookContent getFileContent(String version, String path);

    /**
     * A formatted counterpart of getFileContent that takes a path and a style string instead of a
     * version.
     */
    public abstract FormatText getFileFormatContent(String path, String style);

    /**
     * Produces FormatText from text already in memory rather than from a path.
     */
    public abstract FormatText getFormatTextFromString(String content);

    /**
     * 通过bookId返回下一页path
     * @param bookId: book ID
     * @param path: path
     */
    public abstract String getNextPage(String bookId, String path);

    /**
     * The arguments come in the order path, book id, verse, which is unlike getNextPage and
     * getPrevPage, where the book id comes first.
     */
    public abstract String getPathByVerse(String path, String bookId, int verse);

    /**
     * 通过bookId返回上一页path
     * @param bookId: book ID
     * @param path: path
     */
    public abstract String getPrevPage(String bookId, String path);

    /**
     * Returns a list of TocItem entries for one book id, built by native code.
     */
    public abstract ArrayList<TocItem> getTocItems(String bookId);

    /**
     * Takes a key string rather than a book id and returns the native int code.
     */
    public abstract int openBook(String key);

    public abstract ArrayList<BibleVerseEntity> parseBookLink(String str);

    /**
     * Same input text as parseBookLink, plus a key string that is passed to native code alongside
     * it.
     */
    public abstract ArrayList<BibleVerseEntity> parseBookLinkWithVersion(String str, String key);

    /**
     * Implemented in native code; the Platform object is handed over to build the instance.
     */
    public static native EbookBl create(Platform sPlatform);

    // Forwards calls to the native object referenced by nativeRef
    public static final class CppProxy extends EbookBl
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected at construction, so forwarded calls always carry a nonzero
            // reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // The atomic getAndSet lets only the first caller reach nativeDestroy, whether it
            // comes through an explicit destroy, finalization or a concurrent thread.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        /**
         * Runs destroy when the garbage collector finalizes the proxy, which covers callers that
         * never called destroy; after an earlier destroy the flag makes this call do nothing.
         */
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        /**
         * The EbookKeyTransfer delegate is passed to native code along with the id; its
         * onStatus(boolean) is the callback type for the result of the check.
         */
        public int checkEbookKey(String myBookId, EbookKeyTransfer delegate)
        {
            return native_checkEbookKey(this.nativeRef, myBookId, delegate);
        }
        private native int native_checkEbookKey(long _nativeRef, String myBookId, EbookKeyTransfer delegate);

        public int closeAllBook()
        {
            return native_closeAllBook(this.nativeRef);
        }
        private native int native_closeAllBook(long _nativeRef);

        public String getDefaultPath(String bookId)
        {
            return native_getDefaultPath(this.nativeRef, bookId);
        }
        private native String native_getDefaultPath(long _nativeRef, String bookId);

        public BookContent getFileContent(String version, String path)
        {
            return native_getFileContent(this.nativeRef, version, path);
        }
        private native BookContent native_getFileContent(long _nativeRef, String version, String path);

        public FormatText getFileFormatContent(String path, String style)
        {
            return native_getFileFormatContent(this.nativeRef, path, style);
        }
        private native FormatText native_getFileFormatContent(long _nativeRef, String path, String style);

        public FormatText getFormatTextFromString(String content)
        {
            return native_getFormatTextFromString(this.nativeRef, content);
        }
        private native FormatText native_getFormatTextFromString(long _nativeRef, String content);

        public String getNextPage(String bookId, String path)
        {
            return native_getNextPage(this.nativeRef, bookId, path);
        }
        private native String native_getNextPage(long _nativeRef, String bookId, String path);

        /**
         * The second parameter here is named key, while the abstract method calls it bookId; the
         * value is forwarded in the same position without change.
         */
        public String getPathByVerse(String path, String key, int verse)
        {
            return native_getPathByVerse(this.nativeRef, path, key, verse);
        }
        private native String native_getPathByVerse(long _nativeRef, String path, String key, int verse);

        public String getPrevPage(String bookId, String path)
        {
            return native_getPrevPage(this.nativeRef, bookId, path);
        }
        private native String native_getPrevPage(long _nativeRef, String bookId, String path);

        public ArrayList<TocItem> getTocItems(String bookId)
        {
            return native_getTocItems(this.nativeRef, bookId);
        }
        private native ArrayList<TocItem> native_getTocItems(long _nativeRef, String bookId);

        public int openBook(String key)
        {
            return native_openBook(this.nativeRef, key);
        }
        private native int native_openBook(long _nativeRef, String key);

        public ArrayList<BibleVerseEntity> parseBookLink(String str)
        {
            return native_parseBookLink(this.nativeRef, str);
        }
        private native ArrayList<BibleVerseEntity> native_parseBookLink(long _nativeRef, String str);

        public ArrayList<BibleVerseEntity> parseBookLinkWithVersion(String str, String key)
        {
            return native_parseBookLinkWithVersion(this.nativeRef, str, key);
        }
        private native ArrayList<BibleVerseEntity> native_parseBookLinkWithVersion(long _nativeRef, String str, String key);

        /**
         * Frees the native object behind the handle; the only call to it is from destroy.
         */
        private native void nativeDestroy(long nativeRef);
    }
}
