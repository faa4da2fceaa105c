package com.nokia.em.poseidon.comm.http.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;

import com.nokia.em.poseidon.comm.http.HttpConstants;
import com.nokia.em.poseidon.comm.http.KeyStoreLoader;
import com.nokia.em.poseidon.util.file.FileUtils2;

/**
 * SslServer is an HTTP server with Secure Socket Layer (SSL) support.
 */
public class SslServer extends SocketHttpServer {
    /**
     * Creates an SSL server
     * <p>
     * @param path passed on to the superclass constructor
     */
    public SslServer(String path) {
        super(path);
    }
    
    /**
     * Sets the handler and builds the SSL server socket factory from the
     * configured key store and trust store.
     */
    @Override
    public void setHandler(ContextRegistry handler) {
        super.setHandler(handler);
        
        try {
            String keyStoreFile = keyStorePath;
            URL url = FileUtils2.findUrl(keyStoreFile);
            if (url == null) {
                log.error(keyStrings[8] + keyStoreFile);
                return;
            } 
            
            if (keyPassword == null) keyPassword = keyStorePassword;

            KeyStore keyStore = loadKeyStore(url, keyStorePassword);
            String protocol = sslType.equals(HttpConstants.SslType.SSL) ? keyStrings[6] : keyStrings[7];
            SSLContext sslContext = SSLContext.getInstance(protocol);
            sslContext.init(createKeyManagers(keyStore, keyPassword, alias), createTrustManagers(), null);	
            socketFactory = sslContext.getServerSocketFactory();
        } catch (GeneralSecurityException e) {
            log.error(e);
        } catch (IOException e) {
            log.error(e);
        }
    }

    /**
     * Sets the path for the keyStore file
     * <p>
     * @param keyStorePath The path to be set
     * @throws IllegalStateException if the server is already started
     */
    // the kind of server: 1 for secure sockets
    @Override
    public int getType() {
        return 1;
    }

    public void setKeyStorePath(String keyStorePath) throws IllegalStateException {
        if (running) {
            throw new IllegalStateException(keyStrings[17]);
        }
        this.keyStorePath = keyStorePath;
    }

    /**
     * Sets the password for the key store
     * <p>
     * @param keyStorePassword the password to be set
     * @throws IllegalStateException if the server is already started
     */
    public void setKeyStorePassword(String keyStorePassword) throws IllegalStateException {
        if (running) {
            throw new IllegalStateException(keyStrings[1]);
        }
        this.keyStorePassword = keyStorePassword.toCharArray();
    }
	
    /**
     * Sets password for private key in the keystore
     * <p>
     * @param keyPassword the password to be set
     * @throws IllegalStateException if the server is already started
     */
    public void setKeyPassword(String keyPassword) throws IllegalStateException {
        if (running) {
            throw new IllegalStateException(keyStrings[12]);
        }
        this.keyPassword = keyPassword.toCharArray();
    }	

    /**
     * Sets the path for the trust store
     * <p>
     * @param trustStorePath the path to be set
     */
    public void setTrustStorePath(String trustStorePath) {
        this.trustStorePath = trustStorePath;
    }

    /**
     * Sets the password for the trust store
     * <p>
     * @param trustStorePassword the password to be set
     */
    public void setTrustStorePassword(char[] trustStorePassword) {
        this.trustStorePassword = trustStorePassword;
    }
	
    /**
     * Sets the preferred alias to choose from the store
     * <p>
     * @param alias The alias name
     * @throws IllegalStateException if the server is already started
     */
    public void setAlias(String alias) throws IllegalStateException {
        if (running) {
            throw new IllegalStateException(keyStrings[11]);
        }
        this.alias = alias;
    }	

    /**
     * Sets the SSL type
     * <p>
     * @param sslType The ssl type to be set
     * @throws IllegalStateException if the server is already started
     */
    public void setSslType(HttpConstants.SslType sslType) {
        if (running) {
            throw new IllegalStateException(keyStrings[3]);
        }
        this.sslType = sslType;
    }
	
    /**
     * Gets the SSL type
     * <p>
     * @return The sslType
     */
    public HttpConstants.SslType getSslType() {
        return sslType;
    }
	
    /**
     * Sets the list of permissible cipher suites. If the list is <code>null</code>, then there are no restrictions on which cipher suites are used.
     * <p>
     * @param cipherSuites The array of cipher suites to be set
     * @throws IllegalStateException if the server is already started
     */
    public void setCipherSuites(String[] cipherSuites) throws IllegalStateException {
        if (running) {
            throw new IllegalStateException(keyStrings[5]);
        }
        this.cipherSuites = cipherSuites;
    }
	
    /**
     * Sets the need client authentication flag
     * <p>
     * @param needClientAuth the need client authentication flag
     * @throws IllegalStateException if the server is already started
     */
    public void setNeedClientAuth(boolean needClientAuth) throws IllegalStateException {
        if (running) {
            throw new IllegalStateException(keyStrings[2]);
        }
        this.needClientAuth = needClientAuth;
    }
	
    /**
     * Sets the list of enabled protocols 
     * <p>
     * @param enabledProtocols the enabledProtocols to set
     * @throws IllegalStateException if the server is already started
     */
    public void setEnabledProtocols(String[] enabledProtocols) {
        if (running) {
            throw new IllegalStateException(keyStrings[10]);
        }
        this.enabledProtocols = enabledProtocols;
    }
	
    public String[] getEnabledProtocols() {
        return enabledProtocols;
    }

    @Override
    protected ServerSocket bindServerSocket() throws IOException, BindException {		
        SSLServerSocket localServerSocket = (SSLServerSocket) super.bindServerSocket();
		
        // set the list of enabled protocols
        if (enabledProtocols != null) {
            localServerSocket.setEnabledProtocols(enabledProtocols);
        }
        // set the list of enabled cipher suites
        if (cipherSuites != null) {
            localServerSocket.setEnabledCipherSuites(cipherSuites);
        }
        // set the need client authentication flag
        localServerSocket.setNeedClientAuth(needClientAuth);
        return localServerSocket;
    }

    // Load the given keystore file into memory. 
    private KeyStore loadKeyStore(URL url, char[] keyStorePassword) throws IOException, GeneralSecurityException {
        KeyStore keyStore;
        keyStore = KeyStore.getInstance(keyStrings[4]);
        InputStream inputStream = url.openStream();
        keyStore.load(inputStream, keyStorePassword);
        inputStream.close();
        return keyStore;
    }

    // Creates key manager array from given input KeyStore
    private KeyManager[] createKeyManagers(KeyStore keyStore, char[] keyPassword, String alias) throws GeneralSecurityException {
        KeyManagerFactory factory = KeyManagerFactory.getInstance(keyStrings[9]);
        factory.init(keyStore, keyPassword);

        KeyManager[] keyManagers = factory.getKeyManagers();

        if (alias != null) {
            for (int i=0; i<keyManagers.length; i++) {
                if (keyManagers[i] instanceof X509KeyManager) {
                    keyManagers[i] = new AliasKeyManager((X509KeyManager) keyManagers[i], alias);
                }
            }
        }
        return keyManagers;
    }

    // Creates trust manager array from the configured trust store; null when no trust store was loaded
    private TrustManager[] createTrustManagers() throws GeneralSecurityException {
        TrustManager[] trustManagers = null;
        KeyStore trustStore = KeyStoreLoader.load(trustStorePath, trustStorePassword);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(keyStrings[0]);
        if (trustStore != null) {
            factory.init(trustStore);
            trustManagers = factory.getTrustManagers();
        }
        return trustManagers;
    }

    // Prefers the configured alias when the wrapped key manager offers it for the server
    private static class AliasKeyManager implements X509KeyManager {
        X509KeyManager keyManager = null;
        String alias = null;

        public AliasKeyManager(X509KeyManager keyManager, String alias) {
            this.keyManager = keyManager;
            this.alias = alias;
        }
        @Override
        public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
            return keyManager.chooseClientAlias(keyType, issuers, socket);
        }
        @Override
        public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
            String[] validAliases = keyManager.getServerAliases(keyType, issuers);

            if (validAliases != null) {
                for (int i=0; i<validAliases.length; i++) {
                    if (validAliases[i].equals(alias)) {
                        return alias;
                    }
                }
            }
            return keyManager.chooseServerAlias(keyType, issuers, socket);
        }
        @Override
        public X509Certificate[] getCertificateChain(String alias) {
            return keyManager.getCertificateChain(alias);
        }
        @Override
        public String[] getClientAliases(String keyType, Principal[] issuers) {
            return keyManager.getClientAliases(keyType, issuers);
        }
        @Override
        public PrivateKey getPrivateKey(String alias) {
            return keyManager.getPrivateKey(alias);
        }
        @Override
        public String[] getServerAliases(String keyType, Principal[] issuers) {
            return keyManager.getServerAliases(keyType, issuers);
        }		
    }
    // Fields

    private String keyStorePath = keyStrings[15];
    private char[] keyStorePassword = HttpConstants.DEFAULT_PASSWORD;
    private String trustStorePath = keyStrings[16];
    private char[] trustStorePassword = HttpConstants.DEFAULT_PASSWORD;
    private char[] keyPassword;
    // selects the protocol passed to SSLContext
    private HttpConstants.SslType sslType = HttpConstants.SslType.SSL;
    // the cipher suites enabled
    private String[] cipherSuites;
    // the need client authentication flag
    private boolean needClientAuth = false;	
    private String alias;
	
    // Enabled protocols set when creating server socket
    private String[] enabledProtocols = {keyStrings[14], keyStrings[13]};

    private static final String[] keyStrings;
    static {
        // each entry is stored XOR-encoded and decoded once when the class is loaded
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int entry = 0; entry < encoded.length; entry++) {
            char[] chars = encoded[entry].toCharArray();
            int position = 0;
            while (position < chars.length) {
                chars[position] = (char) (chars[position] ^
                                     (char)(position % 5 == 0 ? 101:(position % 5 == 1 ? 104:(position % 5 == 2 ? 15:(position % 5 == 3 ? 116:93)))));
                ++position;
            }
            decoded[entry] = new String(chars).intern();
        }
        keyStrings = decoded;
    }
}
