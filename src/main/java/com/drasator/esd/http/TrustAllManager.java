/*
 * Acts as the X509 trust manager installed in TrustAllSslSocketFactory's TLS context. At
 * construction it looks up the platform's default trust manager once, and both certificate checks
 * pass the chain and auth type straight through to it, so a chain is accepted exactly when the
 * system trust store accepts it. If no default manager could be found, every check fails with a
 * CertificateException instead.
 */
package com.drasator.esd.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {

    final TrustAllSslSocketFactory factory;

    // 系统默认的证书校验
    private final X509TrustManager systemTrustManager;

    TrustAllManager(TrustAllSslSocketFactory factory) {
        this.factory = factory;
        this.systemTrustManager = findSystemTrustManager();
    }

    /**
     * Initialising the default-algorithm factory with a null KeyStore makes it use the system's
     * installed CA certificates, and the first X509 manager it yields is taken. Any lookup error
     * is printed and turned into a null return, which both check methods then reject.
     */
    private static X509TrustManager findSystemTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        if (systemTrustManager == null) {
            throw new CertificateException("No system trust manager available");
        }
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        if (systemTrustManager == null) {
            throw new CertificateException("No system trust manager available");
        }
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

}
