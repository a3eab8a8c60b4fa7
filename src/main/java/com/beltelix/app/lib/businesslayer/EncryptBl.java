/*
 * Declares operations on database files: changing a database key, encrypting or decrypting a file
 * into an output path, and encryptAllDb, which returns no result. CppProxy forwards each call,
 * with its native handle, so the int results are whatever native code returns. create builds an
 * instance from a Platform, and the proxy should be destroyed once when it is no longer needed.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class EncryptBl {

    /**
     * Takes the file path, the current key and the replacement key; nothing here checks the keys
     * or compares them.
     */
    public abstract int changeDbKey(String dbPath, String oldKey, String newKey);

    /**
     * 数据库文件解密
     */
    public abstract int decryptDb(String dbPath, String key, String outputPath);

    /**
     * 数据库文件加密
     */
    public abstract int encryptDb(String dbPath, String key, String outputPath);

    /**
     * Unlike encryptDb, this returns no status, so the caller gets no result code from it.
     */
    public abstract void encryptAllDb(String dbPath, String key, String outputPath);

    /**
     * Native factory; the Platform argument is passed through to build the instance.
     */
    public static native EncryptBl create(Platform spPlatform);

    // Forwards calls to the native object referenced by nativeRef
    public static final class CppProxy extends EncryptBl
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
            // The atomic flag limits nativeDestroy to a single call.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        public int changeDbKey(String dbPath, String oldKey, String newKey)
        {
            return native_changeDbKey(this.nativeRef, dbPath, oldKey, newKey);
        }
        private native int native_changeDbKey(long _nativeRef, String dbPath, String oldKey, String newKey);

        public int decryptDb(String dbPath, String key, String outputPath)
        {
            return native_decryptDb(this.nativeRef, dbPath, key, outputPath);
        }
        private native int native_decryptDb(long _nativeRef, String dbPath, String key, String outputPath);

        public int encryptDb(String dbPath, String key, String outputPath)
        {
            return native_encryptDb(this.nativeRef, dbPath, key, outputPath);
        }
        private native int native_encryptDb(long _nativeRef, String dbPath, String key, String outputPath);

        /**
         * The parameters are named inPath and outPath here; in order they match dbPath and
         * outputPath of the abstract method.
         */
        public void encryptAllDb(String inPath, String key, String outPath)
        {
            native_encryptAllDb(this.nativeRef, inPath, key, outPath);
        }
        private native void native_encryptAllDb(long _nativeRef, String inPath, String key, String outPath);

        private native void nativeDestroy(long nativeRef);
    }
}
