package p67.cft;

import common.ProxyException;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class Client {
    static { System.loadLibrary("cft"); }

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
            socksAddress = _start(cfg);
            if (socksAddress == null) {
                throw new ProxyException("Unable to start server");
            }
            proxy = new Proxy(Proxy.Type.SOCKS, parseSocketAddress(socksAddress));
        }
        return proxy;
    }
}
