/*
 * X509 trust manager installed in TrustAllSSLSocketFactory's TLS context. On every client or
 * server check it builds the platform's default TrustManagerFactory, takes the first
 * X509TrustManager it offers and passes the chain on. A chain is accepted only if that manager
 * accepts it.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
    final TrustAllSSLSocketFactory owner;

    TrustAllManager(TrustAllSSLSocketFactory owner) {
        this.owner = owner;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A new platform manager is created on every check, so each handshake pays the factory
        // setup cost again.
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    // Certificate checks are delegated to the platform's default trust manager.
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Setup failures are rethrown as CertificateException, so the handshake fails.
            throw new CertificateException(e);
        }
        // Reached only when the factory offers no X509 manager; the check then fails.
        throw new CertificateException("No default X509TrustManager");
    }
}
