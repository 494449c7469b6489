/*
 * Apache HttpClient socket factory that builds its own TLS context, with trust managers taken from
 * the given keystore. Layered sockets over an existing connection come from that context and must
 * pass the inherited hostname verifier before they are returned. Unconnected sockets come from the
 * same context.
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
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TrustingSSLSocketFactory extends SSLSocketFactory {

	/**
	 * This initializer runs right after super, and getInstance may throw NoSuchAlgorithmException,
	 * so the constructor declares it.
	 */
	SSLContext sslContext = SSLContext.getInstance( "TLS" );

	public TrustingSSLSocketFactory( KeyStore truststore ) throws
			NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {

		super( truststore );

		// verify certificates against the given store, or the system defaults when it is null
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(truststore);
		sslContext.init(null, tmf.getTrustManagers(), null);
	}

	@Override
	public Socket createSocket( Socket socket, String host, int port,
								boolean autoClose )
			throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(
				socket, host, port, autoClose
		);
		// A hostname mismatch throws here, so no socket is returned.
		getHostnameVerifier().verify( host, sslSocket );
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
