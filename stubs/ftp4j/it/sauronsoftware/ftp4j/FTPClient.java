// Replaces the ftp4j library; the FTP work is done through Apache Commons Net.
package it.sauronsoftware.ftp4j;

import it.sauronsoftware.ftp4j.connectors.FTPProxyConnector;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import org.apache.commons.net.MalformedServerReplyException;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.ftp.parser.ParserInitializationException;

/**
 * FTP client: plain, implicit TLS (FTPS) or explicit TLS (FTPES), optionally through a proxy connector.
 * Commands are serialized on this object; abort and isConnected do not wait.
 */
public class FTPClient {
	public static final int SECURITY_FTP = 0, SECURITY_FTPS = 1, SECURITY_FTPES = 2;
	public static final int TYPE_AUTO = 0, TYPE_TEXTUAL = 1, TYPE_BINARY = 2;
	private volatile org.apache.commons.net.ftp.FTPClient m_ftp = new org.apache.commons.net.ftp.FTPClient();
	private FTPConnector m_connector;
	private SSLSocketFactory m_factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
	private int m_iSecurity, m_iType, m_iPort;
	private boolean m_bPassive = true, m_bLogged;
	private volatile boolean m_bConnecting, m_bAborted;
	private volatile Closeable m_data;
	private String m_sHost, m_sDir;
	private long m_lLast;
	private Timer m_timer;

	/** A step that talks to the server; false means a negative reply. */
	private interface Cmd {
		boolean run() throws IOException;
	}

	/** Proxy to go through (null for none). */
	public void setConnector(FTPConnector _connector) {
		m_connector = _connector;
	}

	/** SECURITY_FTP, SECURITY_FTPS or SECURITY_FTPES, before connect. */
	public void setSecurity(int _iSecurity) {
		m_iSecurity = _iSecurity;
	}

	/** Factory of the TLS sockets (control and data). */
	public void setSSLSocketFactory(SSLSocketFactory _factory) {
		m_factory = _factory;
	}

	/** Passive or active data connections. */
	public void setPassive(boolean _b) {
		m_bPassive = _b;
	}

	/** TYPE_AUTO, TYPE_TEXTUAL or TYPE_BINARY. */
	public void setType(int _iType) {
		m_iType = _iType;
	}

	/** Sends NOOP after that many idle milliseconds; 0 or less stops it. */
	public synchronized void setAutoNoopTimeout(long _lMillis) {
		if (m_timer != null) {
			m_timer.cancel();
		}
		m_timer = null;
		if (_lMillis > 0) {
			m_timer = new Timer(true);
			m_timer.schedule(new TimerTask() {
				@Override
				public void run() {
					synchronized (FTPClient.this) {
						try {
							if (System.currentTimeMillis() - m_lLast >= _lMillis) {
								noop();
							}
						} catch (Exception e) {
							cancel();
						}
					}
				}
			}, _lMillis, _lMillis / 4 + 1);
		}
	}

	/** True while the control connection is open. */
	public boolean isConnected() {
		return m_ftp.isConnected();
	}

	/** Opens the control connection (TLS, PBSZ 0 and PROT P included when secured). */
	public synchronized void connect(String _sHost, int _iPort) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
		if (isConnected()) {
			throw new IllegalStateException("Already connected");
		}
		m_sHost = _sHost;
		m_iPort = _iPort;
		m_bLogged = false;
		m_ftp = m_iSecurity == SECURITY_FTP ? new org.apache.commons.net.ftp.FTPClient() : new FTPSClient(m_iSecurity == SECURITY_FTPS, context()) {
			@Override
			protected Socket _openDataConnection_(String _sCmd, String _sArg) throws IOException {
				Socket s = super._openDataConnection_(_sCmd, _sArg);
				if (s == null) {
					return null;
				}
				SSLSocket ssl = (SSLSocket) m_factory.createSocket(s, _hostname_, getRemotePort(), true);
				ssl.startHandshake();
				return ssl;
			}
		};
		boolean bProxy = m_connector instanceof FTPProxyConnector;
		m_ftp.setControlEncoding("UTF-8");
		m_ftp.setSocketFactory(m_connector == null || bProxy ? new FTPConnector(null, bProxy ? m_connector.m_iPort : _iPort, null, null) {
		} : m_connector);
		m_bConnecting = true;
		try {
			exec(() -> {
				if (bProxy) {
					m_ftp.connect(m_connector.m_sHost, m_connector.m_iPort);
				} else {
					m_ftp.connect(_sHost, _iPort);
				}
				return FTPReply.isPositiveCompletion(m_ftp.getReplyCode()) && (m_iSecurity == SECURITY_FTP || m_ftp.sendCommand("PBSZ", "0") == FTPReply.COMMAND_OK && m_ftp.sendCommand("PROT", "P") == FTPReply.COMMAND_OK);
			});
		} catch (Exception e) {
			int i = m_ftp.getReplyCode();
			String s = m_ftp.getReplyString();
			m_ftp.disconnect();
			if (!m_bConnecting) {
				throw new IOException("Connection aborted");
			}
			if (i >= 400) {
				throw new FTPException(i, s);
			}
			throw e;
		} finally {
			m_bConnecting = false;
		}
	}

	/** Logs in (through an FTP proxy: proxy login first, then user@host:port). */
	public synchronized void login(String _sUser, String _sPassword) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
		if (m_bLogged) {
			throw new IllegalStateException("Already logged in");
		}
		String s = _sUser;
		if (m_connector instanceof FTPProxyConnector) {
			if (!m_connector.m_sUser.isEmpty()) {
				exec(() -> m_ftp.login(m_connector.m_sUser, m_connector.m_sPassword));
			}
			s += "@" + m_sHost + ":" + m_iPort;
		}
		String sUser = s;
		exec(() -> m_ftp.login(sUser, _sPassword));
		m_bLogged = true;
	}

	/** Sends NOOP. */
	public void noop() throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
		exec(() -> m_ftp.sendNoOp());
	}

	/** Changes the remote folder. */
	public void changeDirectory(String _sPath) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
		exec(() -> m_ftp.changeWorkingDirectory(_sPath));
	}

	/** The remote folder. */
	public synchronized String currentDirectory() throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
		exec(() -> (m_sDir = m_ftp.printWorkingDirectory()) != null);
		return m_sDir;
	}

	/** Closes the connection, after QUIT if asked. */
	public synchronized void disconnect(boolean _bSendQuit) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
		setAutoNoopTimeout(0);
		try {
			exec(() -> !_bSendQuit || m_ftp.logout());
		} finally {
			m_bLogged = false;
			m_ftp.disconnect();
		}
	}

	/** Closes a connect in progress. */
	public void abortCurrentConnectionAttempt() {
		try {
			if (m_bConnecting) {
				m_bConnecting = false;
				m_ftp.disconnect();
			}
		} catch (IOException e) {
		}
	}

	/** Stops the running transfer by closing its data connection. */
	public void abortCurrentDataTransfer(boolean _bSendAbor) throws IOException, FTPIllegalReplyException {
		Closeable c = m_data;
		if (c != null) {
			m_bAborted = true;
			c.close();
		}
	}

	/** Entries of the current folder, without "." and "..". */
	public FTPFile[] list() throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException, FTPListParseException {
		ArrayList<FTPFile> l = new ArrayList<>();
		try {
			data(() -> {
				for (org.apache.commons.net.ftp.FTPFile f : m_ftp.listFiles()) {
					if (!f.getName().matches("\\.\\.?")) {
						l.add(new FTPFile(f));
					}
				}
				return FTPReply.isPositiveCompletion(m_ftp.getReplyCode());
			});
		} catch (ParserInitializationException e) {
			throw new FTPListParseException(e.getMessage());
		}
		return l.toArray(new FTPFile[0]);
	}

	/** Stores the file under its name in the current folder. */
	public void upload(File _file, FTPDataTransferListener _listener) throws IllegalStateException, FileNotFoundException, IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException {
		try (InputStream in = new FileInputStream(_file)) {
			String s = _file.getName();
			data(() -> {
				OutputStream o = type(s) ? m_ftp.storeFileStream(s) : null;
				return o != null && copy(in, o, o, _listener);
			});
		}
	}

	/** Retrieves a file of the current folder. */
	public void download(String _sRemoteName, File _localFile, FTPDataTransferListener _listener) throws IllegalStateException, FileNotFoundException, IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException {
		try (OutputStream out = new FileOutputStream(_localFile)) {
			data(() -> {
				InputStream i = type(_sRemoteName) ? m_ftp.retrieveFileStream(_sRemoteName) : null;
				return i != null && copy(i, out, i, _listener);
			});
		}
	}

	/** Runs a command under the lock and turns its failures into the ftp4j exceptions. */
	private synchronized void exec(Cmd _cmd) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
		if (!m_bConnecting && !isConnected()) {
			throw new IllegalStateException("Not connected");
		}
		m_lLast = System.currentTimeMillis();
		try {
			if (!_cmd.run()) {
				throw new FTPException(m_ftp.getReplyCode(), m_ftp.getReplyString());
			}
		} catch (MalformedServerReplyException | FTPConnectionClosedException e) {
			if (m_ftp.getReplyCode() == FTPReply.SERVICE_NOT_AVAILABLE) {
				throw new FTPException(FTPReply.SERVICE_NOT_AVAILABLE, m_ftp.getReplyString());
			}
			throw new FTPIllegalReplyException(e.getMessage());
		}
	}

	/** Runs a command with a data connection: its I/O errors, 425 and 426 become FTPDataTransferException. */
	private synchronized void data(Cmd _cmd) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException {
		m_bAborted = false;
		try {
			exec(() -> {
				if (m_bPassive) {
					m_ftp.enterLocalPassiveMode();
				} else {
					m_ftp.enterLocalActiveMode();
				}
				return _cmd.run();
			});
		} catch (IOException | FTPException e) {
			int i = e instanceof FTPException ? ((FTPException) e).getCode() : FTPReply.CANNOT_OPEN_DATA_CONNECTION;
			if (m_bAborted) {
				throw new FTPAbortedException(e.getMessage());
			}
			if (i == FTPReply.CANNOT_OPEN_DATA_CONNECTION || i == FTPReply.TRANSFER_ABORTED) {
				throw new FTPDataTransferException(e.getMessage());
			}
			throw e;
		}
		if (m_bAborted) {
			throw new FTPAbortedException("Transfer aborted");
		}
	}

	/** Copies _in to _out, reporting each chunk, closes the data stream _data and reads the final reply. */
	private boolean copy(InputStream _in, OutputStream _out, Closeable _data, FTPDataTransferListener _listener) throws IOException {
		m_data = _data;
		try {
			byte[] b = new byte[65536];
			for (int i; (i = _in.read(b)) > 0;) {
				_out.write(b, 0, i);
				if (_listener != null) {
					_listener.transferred(i);
				}
			}
		} catch (IOException e) {
			_data.close();
			m_ftp.completePendingCommand();
			throw e;
		} finally {
			m_data = null;
			_data.close();
		}
		return m_ftp.completePendingCommand();
	}

	/** Sets the transfer type for that file name. */
	private boolean type(String _sName) throws IOException {
		return m_ftp.setFileType(m_iType == TYPE_TEXTUAL || m_iType == TYPE_AUTO && _sName.toLowerCase().matches(".*\\.(txt|html?|xml|css|js|java|c|h|cpp|csv|ini|properties|sql|php|sh|bat|log|md|json|py|pl|cfg|conf|svg|jsp|asp)") ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
	}

	/** An SSLContext handing out the given factory, as Commons Net wants a context. */
	private SSLContext context() {
		return new SSLContext(new SSLContextSpi() {
			@Override
			protected void engineInit(KeyManager[] _km, TrustManager[] _tm, SecureRandom _random) {
			}

			@Override
			protected SSLSocketFactory engineGetSocketFactory() {
				return m_factory;
			}

			@Override
			protected SSLServerSocketFactory engineGetServerSocketFactory() {
				return (SSLServerSocketFactory) SSLServerSocketFactory.getDefault();
			}

			@Override
			protected SSLEngine engineCreateSSLEngine() {
				return null;
			}

			@Override
			protected SSLEngine engineCreateSSLEngine(String _sHost, int _iPort) {
				return null;
			}

			@Override
			protected SSLSessionContext engineGetServerSessionContext() {
				return null;
			}

			@Override
			protected SSLSessionContext engineGetClientSessionContext() {
				return null;
			}
		}, null, "TLS") {
		};
	}
}
