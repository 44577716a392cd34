// Replaces the ftp4j library; the FTP work is done through Apache Commons Net.
package it.sauronsoftware.ftp4j;

/**
 * Follows a transfer.
 */
public interface FTPDataTransferListener {
	/** Called with the byte count of each chunk. */
	void transferred(int _iLength);
}
