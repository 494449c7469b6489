/*
 * Apache SSLSocketFactory subclass that makes its sockets from its own TLS context, set up with a
 * TrustAllManager, rather than the parent's. Layered sockets are checked against the parent's
 * hostname verifier before they are returned.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TrustAllSSLSocketFactory extends SSLSocketFactory {
    /**
     * Created during field initialisation, before the constructor body runs, and usable only after
     * init below.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSSLSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // The truststore goes to the parent, but sockets made here take their certificate checks
        // from sslContext.
        super(truststore);

        TrustAllManager trustAllManager = new TrustAllManager(this);
        sslContext.init(null, new TrustManager[]{trustAllManager}, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        try {
            // On a hostname mismatch the socket is closed and the error rethrown, so the caller
            // never gets a socket for the wrong host.
            getHostnameVerifier().verify(host, sslSocket);
        } catch (IOException e) {
            try {
                // A failure to close is ignored, so the original verification error is the one
                // thrown.
                sslSocket.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket from the same context; no hostname check is made in this
        // method.
        return sslContext.getSocketFactory().createSocket();
    }
}
