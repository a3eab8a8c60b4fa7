/*
 * Implements X509TrustManager by handing client and server certificate checks to the platform's
 * default trust manager. The constructor looks that manager up once and keeps it. A rejected chain
 * surfaces as the CertificateException the delegate throws.
 */
package com.ralterix.lib.api;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class SSLSocketClient$1 implements X509TrustManager {
    // Platform trust manager that performs the actual certificate checks
    private final X509TrustManager platformTrustManager;

    public SSLSocketClient$1() {
        X509TrustManager found = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store.
            factory.init((KeyStore) null);
            // Takes the first X509TrustManager the factory offers and ignores any others.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wraps lookup failures so construction fails outright instead of leaving the delegate
            // unset.
            throw new IllegalStateException(e);
        }
        // Reached when the factory offers no X509 manager at all; failing here keeps
        // platformTrustManager non-null for both check methods.
        if (found == null) {
            throw new IllegalStateException("No X509TrustManager available");
        }
        platformTrustManager = found;
    }

    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        platformTrustManager.checkClientTrusted(x509Certificates, s);
    }

    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        platformTrustManager.checkServerTrusted(x509Certificates, s);
    }
}
