/*
 * Java face of a native-backed service that covers server addresses, access tokens, speed-up
 * servers and network mode. Callers get an instance from the native static create(Platform). The
 * abstract methods define the contract, and the nested CppProxy implements each one by passing its
 * stored native handle and the arguments to a matching private native method. Token refresh and
 * login report results through callback objects rather than return values. The native object is
 * released by destroy, called directly or from finalization, and the handle is released at most
 * once per proxy.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *@ServerBl
 * 服务器地址管理
 * 参数说明:
 *   NetworkMode 网络状态
 *   ApiSever  接口地址
 *   ArticleSever 文章地址
 *   MessageSever 通知
 *   中间地址 api arcticle message
 *
 *
 *
 */

public abstract class ServerBl {


    /**
     * Declared native, so the instance is built outside Java code. CppProxy is the only concrete
     * subclass in the Java shown.
     */
    public static native ServerBl create(Platform platform);

    public abstract void checkServer() ;


    public abstract String getAccessToken() ;

    public abstract ArrayList<SpeedUpServer> getSpeedUpServerList() ;

    public abstract String getApiServer() ;

    public abstract String getArticleServer() ;

    public abstract String getMessageServer() ;

    public abstract String getLocalAccessToken() ;

    public abstract String getPictureRemotePath(String fileName) ;

    public abstract boolean isAccessTokenExpired() ;

    /**
     * Returns nothing. The outcome arrives later through the Response callback's onStatus(int,
     * int).
     */
    public abstract void refreshToken(Response response) ;

    public abstract NetworkMode getNetworkMode() ;

    public abstract void addSpeedUpServer(SpeedUpServer wServer) ;

    public abstract void removeSpeedUpServer(String url) ;

    /**
     * The result is handed to the transfer object rather than returned. The name and password are
     * passed through as given.
     */
    public abstract void getAuthToken(String userName, String userPwd, AuthTokenTransfer transfer) ;

    /**
     * Thin wrapper around a native object identified by nativeRef. Its only other state is the
     * destroyed flag.
     */
    public static final class CppProxy extends ServerBl
    {
        /**
         * Native handle, fixed at construction and never zero.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so only code inside ServerBl or native code can build a proxy. A zero handle is
         * rejected with a RuntimeException before any native call can use it.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * getAndSet flips the flag and returns its old value in one atomic step. If destroy runs
         * twice, or from two threads at once, only the first call reaches nativeDestroy.
         */
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Releases the native object if destroy was never called. After an explicit destroy, this
         * only passes on to super.finalize.
         */
        @Override
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        /**
         * Every override below follows the same pattern: call the paired native method with
         * nativeRef first, then the arguments, and return its result directly.
         */
        @Override
        public void checkServer()
        {
            native_checkServer(this.nativeRef);
        }
        private native void native_checkServer(long _nativeRef);

        @Override
        public String getAccessToken()
        {
            return native_getAccessToken(this.nativeRef);
        }
        private native String native_getAccessToken(long _nativeRef);

        @Override
        public ArrayList<SpeedUpServer> getSpeedUpServerList()
        {
            return native_getSpeedUpServerList(this.nativeRef);
        }
        private native ArrayList<SpeedUpServer> native_getSpeedUpServerList(long _nativeRef);

        @Override
        public String getApiServer()
        {
            return native_getApiServer(this.nativeRef);
        }
        private native String native_getApiServer(long _nativeRef);

        @Override
        public String getArticleServer()
        {
            return native_getArticleServer(this.nativeRef);
        }
        private native String native_getArticleServer(long _nativeRef);

        @Override
        public String getMessageServer()
        {
            return native_getMessageServer(this.nativeRef);
        }
        private native String native_getMessageServer(long _nativeRef);

        @Override
        public String getLocalAccessToken()
        {
            return native_getLocalAccessToken(this.nativeRef);
        }
        private native String native_getLocalAccessToken(long _nativeRef);

        /**
         * The argument is forwarded unchanged, and the path is produced on the native side.
         */
        @Override
        public String getPictureRemotePath(String localPath)
        {
            return native_getPictureRemotePath(this.nativeRef, localPath);
        }
        private native String native_getPictureRemotePath(long _nativeRef, String localPath);

        @Override
        public boolean isAccessTokenExpired()
        {
            return native_isAccessTokenExpired(this.nativeRef);
        }
        private native boolean native_isAccessTokenExpired(long _nativeRef);

        @Override
        public void refreshToken(Response cb)
        {
            native_refreshToken(this.nativeRef, cb);
        }
        private native void native_refreshToken(long _nativeRef, Response cb);

        @Override
        public NetworkMode getNetworkMode()
        {
            return native_getNetworkMode(this.nativeRef);
        }
        private native NetworkMode native_getNetworkMode(long _nativeRef);

        @Override
        public void addSpeedUpServer(SpeedUpServer wServer)
        {
            native_addSpeedUpServer(this.nativeRef, wServer);
        }
        private native void native_addSpeedUpServer(long _nativeRef, SpeedUpServer wServer);

        @Override
        public void removeSpeedUpServer(String url)
        {
            native_removeSpeedUpServer(this.nativeRef, url);
        }
        private native void native_removeSpeedUpServer(long _nativeRef, String url);

        @Override
        public void getAuthToken(String userName, String userPwd, AuthTokenTransfer au)
        {
            native_getAuthToken(this.nativeRef, userName, userPwd, au);
        }
        private native void native_getAuthToken(long _nativeRef, String userName, String userPwd, AuthTokenTransfer au);
    }
}
