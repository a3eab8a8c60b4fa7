package p67.cft;

import android.content.Context;
import app.core.ProxyException;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class Client {
    // The native proxy library is optional: without it the client stays off (no proxy) and
    // startProxy reports that the server cannot start.
    private static boolean libraryLoaded;
    static { try { System.loadLibrary("cft"); libraryLoaded = true; } catch (UnsatisfiedLinkError e) { libraryLoaded = false; } }

    private static Context appContext = null;

    /** Called once from Application.onCreate: keeps the application context for the proxy. */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Whether the proxy client is up (a proxy has been started in this process). */
    public static synchronized boolean i() {
        return proxy != null;
    }

    // Starts the native server and returns its "host:port" address, or null on failure
    private static native String _start(String config);

    public static InetSocketAddress parseSocketAddress(String value) {
        int index = value.lastIndexOf(":");
        if (index == -1) {
            throw new ProxyException("invalid SocketAddr");
        }
        String addr = value.substring(0, index);
        String port = value.substring(index + 1);
        return new InetSocketAddress(addr, Integer.parseInt(port));
    }

    public static Proxy proxy = null;
    public static String socksAddress = null;

    public static synchronized Proxy getProxy() {
        return proxy;
    }

    /**
     * The native server starts at most once per process. Later calls return the same Proxy and
     * ignore cfg. After a failure, proxy stays null, so the next call tries again.
     */
    public static synchronized Proxy startProxy(String cfg) {
        if (proxy == null) {
            if (!libraryLoaded) {
                throw new ProxyException("Unable to start server");
            }
            socksAddress = _start(cfg);
            if (socksAddress == null) {
                throw new ProxyException("Unable to start server");
            }
            proxy = new Proxy(Proxy.Type.SOCKS, parseSocketAddress(socksAddress));
        }
        return proxy;
    }
}
