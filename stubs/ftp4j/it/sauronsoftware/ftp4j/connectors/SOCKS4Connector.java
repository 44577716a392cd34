// Replaces the ftp4j library; the FTP work is done through Apache Commons Net.
package it.sauronsoftware.ftp4j.connectors;

import it.sauronsoftware.ftp4j.FTPConnector;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Connects through a SOCKS4 proxy.
 */
public class SOCKS4Connector extends FTPConnector {
	/** Proxy address. */
	public SOCKS4Connector(String _sHost, int _iPort) {
		super(_sHost, _iPort, "", "");
	}

	/** SOCKS4 CONNECT to an IPv4 address, empty user id. */
	@Override
	protected void tunnel(InputStream _in, OutputStream _out, InetSocketAddress _addr) throws IOException {
		byte[] b = InetAddress.getByName(_addr.getHostString()).getAddress();
		_out.write(new byte[] {4, 1, (byte) (_addr.getPort() >> 8), (byte) _addr.getPort(), b[0], b[1], b[2], b[3], 0});
		if (read(_in, 8)[1] != 90) {
			throw new IOException("SOCKS4 proxy refused the connection");
		}
	}
}
