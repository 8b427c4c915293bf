/*
 * An Apache SSLSocketFactory subclass whose sockets come from its own TLS SSLContext, initialised
 * with the trust manager from NetworkUtils.getDefaultTrustManager. The trust store passed in only
 * reaches the superclass constructor.
 */
package link.general.utils;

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

/**
 * TLS sockets for the loopj and Apache clients, checked against the platform's trust manager
 * (NetworkUtils.getDefaultTrustManager).
 */
public class SSLSocketBaby extends SSLSocketFactory {

    /**
     * Field initialisers run after super(trustStore) and before the init below. Its
     * NoSuchAlgorithmException is one reason the constructor declares that exception.
     */
    private final SSLContext sslContext = SSLContext.getInstance("TLS");

    public SSLSocketBaby(KeyStore trustStore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(trustStore);
        // No key managers means no client certificate is offered; a null SecureRandom selects the
        // default.
        sslContext.init(null, new TrustManager[]{NetworkUtils.getDefaultTrustManager()}, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; with autoClose, closing it also closes the
        // underlying socket.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket; connecting it is left to the caller.
        return sslContext.getSocketFactory().createSocket();
    }
}
