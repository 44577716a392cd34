// Replaces the ftp4j library; the FTP work is done through Apache Commons Net.
package it.sauronsoftware.ftp4j;

/**
 * An unparsable reply, or the connection closed in the middle of a reply.
 */
public class FTPIllegalReplyException extends Exception {
	/** Builds it with a message. */
	public FTPIllegalReplyException(String _sMessage) {
		super(_sMessage);
	}
}
