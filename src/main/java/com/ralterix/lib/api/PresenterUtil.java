/*
 * Sets up the networking that the request classes share: one process-wide OkHttpClient, a
 * NewRetrofitService built on it for the app's base URL, and a Handler on the main looper. Each
 * request class calls an endpoint through getRetrofitService(), builds its result on the thread
 * where it runs, and posts that result through getMainHandler() so view callbacks run on the UI
 * thread. Companion holds the static helpers: form and JSON body builders, the -100 and -99 error
 * codes, and lazy construction of the client. Server certificates are checked by the platform
 * default trust manager, to which both trust manager classes delegate.
 */
package com.ralterix.lib.api;

import a.kr0;
import a.w32;
import a.w42;

import android.os.Handler;
import android.os.Looper;

import com.ralterix.lib.APILibAPP;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class PresenterUtil {
    
    /**
     * Shared by every instance and built at most once, under the class lock in obtainOkHttpClient;
     * null until that first call.
     */
    public static OkHttpClient okHttpClient = null;

    public NewRetrofitService retrofitService;
    
    /**
     * Bound to the main looper, so runnables that the request classes post here run on the UI
     * thread.
     */
    public final Handler mainHandler;

    /**
     * Set as errno when a successful body is a JSON object that lacks the errno or msg key.
     */
    public static final int notFitInterfaceCode = -100;    //返回数据不适合接口解析转换
    /**
     * Set as errno when new JSONObject fails on a successful body, including an empty one.
     */
    public static final int notJsonCode = -99;    //返回数据不符合Json格式，无法解析

    static {
        // created at class initialisation and not kept
        new ThreadPoolExecutor(0, 500, 20L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        new HashMap<>();
    }

    /**
     * Builds mainHandler first, then the service from the base URL, the shared client, a
     * ToStringConverterFactory and w42.d(); the checked exceptions come from obtainOkHttpClient.
     */
    private PresenterUtil() throws KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        mainHandler = new Handler(Looper.getMainLooper());
        Object service = new w32.b()
                .c(APILibAPP.getBaseUrlWithDefaults(APILibAPP.INSTANCE, null, 1, null))
                .g(companion.obtainOkHttpClient())
                .b(new ToStringConverterFactory())
                .a(w42.d())
                .e()
                .b(NewRetrofitService.class);
        retrofitService = (NewRetrofitService) service;
    }

    public final Handler getMainHandler() {
        return mainHandler;
    }

    public final NewRetrofitService getRetrofitService() {
        return retrofitService;
    }

    public static final Companion companion = new Companion();
    
    public static final class Companion {
        private Companion() {
        }

        /**
         * Adds every map entry as one form field in HashMap iteration order; a null map fails at
         * entrySet(), and entries are passed on without filtering.
         */
        public final RequestBody toFormBody(HashMap<String, String> map) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                final String key = entry.getKey();
                final String value = entry.getValue();
                builder.add(key, value);
            }
            return builder.build();
        }

        /**
         * The string becomes the request body as it is, typed application/json with no charset
         * named in the type string.
         */
        public final RequestBody toJsonBody(String content) {
            MediaType type = MediaType.Companion.parse("application/json");
            return RequestBody.Companion.create(type, content);
        }
        
        /**
         * The TLS context has no key managers and uses MyTrustManager for server checks; any
         * failure is printed and null is returned, and obtainOkHttpClient then keeps OkHttp's
         * default SSL setup.
         */
        public final SSLSocketFactory createSslSocketFactory() {
            SSLSocketFactory sSLSocketFactory = null;
            try {
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, new MyTrustManager[]{new MyTrustManager()}, new SecureRandom());
                sSLSocketFactory = sc.getSocketFactory();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sSLSocketFactory;
        }

        public final int getNotFitInterfaceCode() {
            return PresenterUtil.notFitInterfaceCode;
        }

        public final int getNotJsonCode() {
            return PresenterUtil.notJsonCode;
        }
        
        /**
         * The first call builds the client under the class lock and later calls return the same
         * instance; the cache sits in the app cache dir under HttpCache, capped at 1024 * 1024 *
         * 100 = 104,857,600 bytes.
         */
        public final OkHttpClient obtainOkHttpClient() throws KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
            if (okHttpClient == null) {
                synchronized (PresenterUtil.class) {
                    if (okHttpClient == null) {
                        //指定缓存路径与缓存大小100Mb
                        Cache cache = new Cache(new File(APILibAPP.INSTANCE.getContext().getCacheDir().toString() + "/HttpCache"),
                                1024 * 1024 * 100L);

                        // Connect, read and write timeouts are 10 s each. The header interceptor
                        // is an application interceptor, so it runs before HttpLogInterceptor,
                        // which as a network interceptor sees the added headers.
                        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder()
                                .cache(cache)//设置缓存
                                .connectTimeout(10, TimeUnit.SECONDS)
                                .readTimeout(10, TimeUnit.SECONDS)
                                .writeTimeout(10, TimeUnit.SECONDS)
                                .addNetworkInterceptor(new HttpLogInterceptor())
                                //统一添加请求头
                                .addInterceptor(new Interceptor() {
                                    @Override
                                    public Response intercept(Chain chain) throws IOException {
                                        Request original = chain.request();

                                        Request.Builder requestBuilder = original.newBuilder();

                                        String token = APILibAPP.INSTANCE.getToken();
                                        // X-WS-Token is set only for a non-null, non-empty token;
                                        // header() replaces any value already under that name.
                                        if (!(token == null || token.length() == 0)) {
                                            requestBuilder.header("X-WS-Token", APILibAPP.INSTANCE.getToken());
                                        }
                                        requestBuilder.header("X-WS-DeviceInformation", APILibAPP.INSTANCE.getDeviceInformation());

                                        Request request = requestBuilder.method(original.method(), original.body())
                                                .build();
                                        return chain.proceed(request);
                                    }
                                });

                        SSLSocketFactory sslSocketFactory = createSslSocketFactory();
                        // Used only when the factory was built; the paired TrustAllManager sends
                        // server checks to platformTrustManager(), just as MyTrustManager does
                        // inside the factory.
                        if (sslSocketFactory != null) {
                            okhttpBuilder.sslSocketFactory(sslSocketFactory, new TrustAllManager());
                        }

                        okHttpClient = okhttpBuilder
                                .build();
                    }
                }
            }
            OkHttpClient client = okHttpClient;
            kr0.c(client);
            return client;
        }

    }

    // the platform's default trust manager, used to verify server certificates
    private static X509TrustManager platformTrustManager() throws CertificateException {
        // Builds a fresh factory on each call, initialised with a null KeyStore so the system
        // trust store is used, and returns its first X509TrustManager; setup errors become
        // CertificateException and so fail the check.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }
        
    /**
     * Accepts any client chain, passes server chains to the platform trust manager, and reports no
     * accepted issuers.
     */
    public static final class TrustAllManager implements X509TrustManager {
        
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }
        
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }
        
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
        
    /**
     * Same behaviour as TrustAllManager; this is the instance installed in the SSLContext.
     */
    public static final class MyTrustManager implements X509TrustManager {
        
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }
        
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }
        
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
