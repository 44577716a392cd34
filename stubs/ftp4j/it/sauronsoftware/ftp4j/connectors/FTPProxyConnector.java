// Replaces the ftp4j library; the FTP work is done through Apache Commons Net.
package it.sauronsoftware.ftp4j.connectors;

import it.sauronsoftware.ftp4j.FTPConnector;

/**
 * Connects through an FTP proxy: the control connection goes to the proxy, the login names the server (USER user@host:port).
 */
public class FTPProxyConnector extends FTPConnector {
	/** Proxy address and login ("" for none). */
	public FTPProxyConnector(String _sHost, int _iPort, String _sUser, String _sPassword) {
		super(_sHost, _iPort, _sUser, _sPassword);
	}
}
