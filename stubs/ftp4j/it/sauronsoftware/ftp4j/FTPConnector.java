// Replaces the ftp4j library; the FTP work is done through Apache Commons Net.
package it.sauronsoftware.ftp4j;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import javax.net.SocketFactory;

/**
 * Base of the connectors: a socket factory whose sockets reach their target through a proxy.
 */
public abstract class FTPConnector extends SocketFactory {
	protected String m_sHost, m_sUser, m_sPassword;
	protected int m_iPort;

	/** Proxy address (null host: straight to the target) and login ("" for none). */
	protected FTPConnector(String _sHost, int _iPort, String _sUser, String _sPassword) {
		m_sHost = _sHost;
		m_iPort = _iPort;
		m_sUser = _sUser == null ? "" : _sUser;
		m_sPassword = _sPassword == null ? "" : _sPassword;
	}

	/** Asks the proxy, once connected, for a tunnel to _addr. */
	protected void tunnel(InputStream _in, OutputStream _out, InetSocketAddress _addr) throws IOException {
	}

	/** Reads exactly _iN bytes. */
	protected static byte[] read(InputStream _in, int _iN) throws IOException {
		byte[] b = new byte[_iN];
		new DataInputStream(_in).readFully(b);
		return b;
	}

	/**
	 * A socket that connects to the proxy (or straight to its target when the host is null), then tunnels to the address given to connect.
	 * Its port is m_iPort, so that JSSE, which keys its session cache on it, resumes the control TLS session on data connections.
	 */
	@Override
	public Socket createSocket() {
		return new Socket() {
			private InetSocketAddress m_addr;

			@Override
			public void connect(SocketAddress _addr, int _iTimeout) throws IOException {
				m_addr = (InetSocketAddress) _addr;
				super.connect(m_sHost == null ? _addr : new InetSocketAddress(m_sHost, m_iPort), _iTimeout);
				tunnel(getInputStream(), getOutputStream(), m_addr);
			}

			@Override
			public int getPort() {
				return m_iPort;
			}

			@Override
			public InetAddress getInetAddress() {
				return m_addr.isUnresolved() ? super.getInetAddress() : m_addr.getAddress();
			}
		};
	}

	/** Connected tunnel socket. */
	@Override
	public Socket createSocket(InetAddress _host, int _iPort) throws IOException {
		Socket s = createSocket();
		s.connect(new InetSocketAddress(_host, _iPort));
		return s;
	}

	/** Connected tunnel socket. */
	@Override
	public Socket createSocket(String _sHost, int _iPort) throws IOException {
		return createSocket(InetAddress.getByName(_sHost), _iPort);
	}

	/** Connected tunnel socket (local address ignored). */
	@Override
	public Socket createSocket(String _sHost, int _iPort, InetAddress _local, int _iLocal) throws IOException {
		return createSocket(_sHost, _iPort);
	}

	/** Connected tunnel socket (local address ignored). */
	@Override
	public Socket createSocket(InetAddress _host, int _iPort, InetAddress _local, int _iLocal) throws IOException {
		return createSocket(_host, _iPort);
	}
}
