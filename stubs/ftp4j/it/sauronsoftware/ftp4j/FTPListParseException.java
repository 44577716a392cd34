// Replaces the ftp4j library; the FTP work is done through Apache Commons Net.
package it.sauronsoftware.ftp4j;

/**
 * A listing that cannot be parsed.
 */
public class FTPListParseException extends Exception {
	/** Builds it with a message. */
	public FTPListParseException(String _sMessage) {
		super(_sMessage);
	}
}
