// Replaces the ftp4j library; the FTP work is done through Apache Commons Net.
package it.sauronsoftware.ftp4j;

/**
 * A failed data connection or transfer.
 */
public class FTPDataTransferException extends Exception {
	/** Builds it with a message. */
	public FTPDataTransferException(String _sMessage) {
		super(_sMessage);
	}
}
