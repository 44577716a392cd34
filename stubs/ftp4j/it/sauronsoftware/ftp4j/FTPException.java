// Replaces the ftp4j library; the FTP work is done through Apache Commons Net.
package it.sauronsoftware.ftp4j;

/**
 * A negative reply (4xx/5xx) of the server.
 */
public class FTPException extends Exception {
	private final int m_iCode;

	/** Reply code and text. */
	public FTPException(int _iCode, String _sMessage) {
		super(String.valueOf(_sMessage).trim());
		m_iCode = _iCode;
	}

	/** The reply code. */
	public int getCode() {
		return m_iCode;
	}
}
