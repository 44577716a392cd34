// Replaces the ftp4j library; the FTP work is done through Apache Commons Net.
package it.sauronsoftware.ftp4j.connectors;

import it.sauronsoftware.ftp4j.FTPConnector;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Connects through a SOCKS5 proxy, with a username/password login when one is given.
 */
public class SOCKS5Connector extends FTPConnector {
	/** Proxy address and login ("" for none). */
	public SOCKS5Connector(String _sHost, int _iPort, String _sUser, String _sPassword) {
		super(_sHost, _iPort, _sUser, _sPassword);
	}

	/** SOCKS5 CONNECT (RFC 1928), with RFC 1929 authentication. */
	@Override
	protected void tunnel(InputStream _in, OutputStream _out, InetSocketAddress _addr) throws IOException {
		int iAuth = m_sUser.isEmpty() ? 0 : 2;
		_out.write(new byte[] {5, 1, (byte) iAuth});
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		if (read(_in, 2)[1] != iAuth) {
			throw new IOException("SOCKS5 proxy refused the authentication method");
		}
		if (iAuth == 2) {
			o.write(1);
			add(o, m_sUser);
			add(o, m_sPassword);
			_out.write(o.toByteArray());
			o.reset();
			if (read(_in, 2)[1] != 0) {
				throw new IOException("SOCKS5 proxy refused the login");
			}
		}
		o.write(new byte[] {5, 1, 0, 3});
		add(o, _addr.getHostString());
		o.write(_addr.getPort() >> 8);
		o.write(_addr.getPort());
		_out.write(o.toByteArray());
		byte[] b = read(_in, 4);
		if (b[1] != 0) {
			throw new IOException("SOCKS5 proxy refused the connection (" + b[1] + ")");
		}
		read(_in, (b[3] == 1 ? 4 : b[3] == 4 ? 16 : read(_in, 1)[0] & 255) + 2);
	}

	/** Appends a length-prefixed string. */
	private static void add(ByteArrayOutputStream _o, String _s) {
		byte[] b = _s.getBytes();
		_o.write(b.length);
		_o.write(b, 0, b.length);
	}
}
