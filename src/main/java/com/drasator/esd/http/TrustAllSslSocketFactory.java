/*
 * Supplies an Apache HttpClient SSLSocketFactory whose sockets come from its own TLS SSLContext
 * built around TrustAllManager. createSocketFactory is the entry point: it builds the factory over
 * an empty key store and sets the browser-compatible hostname verifier. If anything fails, it
 * returns the library's default factory instead.
 */
package com.drasator.esd.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSslSocketFactory extends org.apache.http.conn.ssl.SSLSocketFactory {

    /**
     * Field initialisers run after the superclass constructor, so this context already exists when
     * the constructor body initialises it, and before any socket is made.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSslSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, UnrecoverableKeyException,
            KeyManagementException, KeyStoreException {
        super(truststore);

        TrustManager tm = new TrustAllManager(this);
        sslContext.init(null, new TrustManager[]{tm}, null);
    }

    /**
     * Loading with a null stream and password yields a new empty store of the default type; on
     * failure the error is printed and null is returned.
     */
    public static KeyStore createEmptyKeyStore() {
        KeyStore ks = null;
        try {
            ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(null, null);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return ks;
    }

    public static SSLSocketFactory createSocketFactory() {
        SSLSocketFactory sf = null;
        try {
            KeyStore truststore = createEmptyKeyStore();
            sf = new TrustAllSslSocketFactory(truststore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Throwable th) {
            th.printStackTrace();
            sf = SSLSocketFactory.getSocketFactory();
        }
        return sf;
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

}
