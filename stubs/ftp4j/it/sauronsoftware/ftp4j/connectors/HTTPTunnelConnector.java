// Replaces the ftp4j library; the FTP work is done through Apache Commons Net.
package it.sauronsoftware.ftp4j.connectors;

import it.sauronsoftware.ftp4j.FTPConnector;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;

/**
 * Connects through an HTTP proxy with CONNECT.
 */
public class HTTPTunnelConnector extends FTPConnector {
	/** Proxy address and login ("" for none). */
	public HTTPTunnelConnector(String _sHost, int _iPort, String _sUser, String _sPassword) {
		super(_sHost, _iPort, _sUser, _sPassword);
	}

	/** CONNECT host:port; a 2xx status means connected. */
	@Override
	protected void tunnel(InputStream _in, OutputStream _out, InetSocketAddress _addr) throws IOException {
		String s = _addr.getHostString() + ":" + _addr.getPort();
		_out.write(("CONNECT " + s + " HTTP/1.1\r\nHost: " + s + (m_sUser.isEmpty() ? "" : "\r\nProxy-Authorization: Basic " + Base64.getEncoder().encodeToString((m_sUser + ":" + m_sPassword).getBytes())) + "\r\n\r\n").getBytes());
		s = line(_in);
		if (!s.matches("HTTP/\\S+ 2.*")) {
			throw new IOException(s);
		}
		while (!line(_in).isEmpty()) {
		}
	}

	/** Reads a line byte by byte, so nothing after the headers is consumed. */
	private static String line(InputStream _in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c; (c = _in.read()) != '\n';) {
			if (c < 0) {
				throw new EOFException("HTTP proxy closed the connection");
			}
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
