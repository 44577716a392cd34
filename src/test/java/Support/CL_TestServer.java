package Support;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Serveur FTP des tests (Apache FtpServer) sur localhost, utilisateur "user" / "pass".
 */
public class CL_TestServer {

	public FtpServer m_server = null;
	public int m_iPort = 0;
	public File m_root = null;
	/** Les commandes reçues, "TYPE I", "PASV", ... */
	public final List<String> m_alCommands = new CopyOnWriteArrayList<String>();

	/**
	 * Démarre le serveur
	 *
	 * @param _iTls : 0 sans TLS, 1 TLS implicite, 2 TLS explicite (AUTH TLS)
	 */
	public CL_TestServer(int _iTls) throws Exception {
		// A new temporary directory per server, so tests do not see each other's files.
		m_root = Files.createTempDirectory("ftproot").toFile();
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		// Port 0 lets the system choose; the real port is read after start.
		lf.setPort(0);
		if (_iTls > 0) {
			SslConfigurationFactory ssl = new SslConfigurationFactory();
			ssl.setKeystoreFile(keystore());
			ssl.setKeystorePassword("secret");
			lf.setSslConfiguration(ssl.createSslConfiguration());
			// Value 1 makes the listener implicit TLS; value 2 leaves it explicit, upgraded by
			// AUTH TLS.
			lf.setImplicitSsl(_iTls == 1);
		}
		sf.addListener("default", lf.createListener());
		// Map.of is immutable, so it is copied into a HashMap. The list is copy-on-write because
		// commands are added on server threads while tests read it.
		sf.setFtplets(new HashMap<>(Map.of("rec", new DefaultFtplet() {
			@Override
			public FtpletResult beforeCommand(FtpSession _session, FtpRequest _request) {
				m_alCommands.add(_request.getRequestLine());
				return FtpletResult.DEFAULT;
			}
		})));
		BaseUser u = new BaseUser();
		u.setName("user");
		u.setPassword("pass");
		u.setHomeDirectory(m_root.getPath());
		// Without WritePermission, uploads to the root would be refused.
		u.setAuthorities(List.<Authority>of(new WritePermission()));
		sf.getUserManager().save(u);
		m_server = sf.createServer();
		m_server.start();
		// Read after start, since the listener picks its port only when it binds.
		m_iPort = sf.getListener("default").getPort();
	}

	/**
	 * Un certificat auto-signé pour localhost, que la JVM prend aussi comme magasin de confiance
	 */
	private static synchronized File keystore() throws Exception {
		// Generated into target/ once; later calls in the same build reuse the file.
		File f = new File("target/test-keystore.p12");
		if (!f.exists()) {
			// Uses the keytool of the running JVM to make a PKCS12 key pair for CN=localhost,
			// valid 10 days, with store and key password "secret".
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-alias", "ftp", "-dname", "CN=localhost",
					"-validity", "10", "-storetype", "PKCS12", "-keystore", f.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
			// A non-zero exit status means no keystore was made, so startup stops here.
			if (p.waitFor() != 0)
				throw new IllegalStateException("keytool");
		}
		// Set on every call, so the client side of the same JVM trusts this certificate. The
		// method is synchronized so that two servers do not run keytool at the same time.
		System.setProperty("javax.net.ssl.trustStore", f.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", "secret");
		return f;
	}

	/**
	 * Arrête le serveur
	 */
	public void stop() {
		m_server.stop();
	}
}
