// Replaces the ftp4j library; the FTP work is done through Apache Commons Net.
package it.sauronsoftware.ftp4j;

/**
 * A transfer stopped by abortCurrentDataTransfer.
 */
public class FTPAbortedException extends Exception {
	/** Builds it with a message. */
	public FTPAbortedException(String _sMessage) {
		super(_sMessage);
	}
}
