// Replaces the ftp4j library; the FTP work is done through Apache Commons Net.
package it.sauronsoftware.ftp4j;

import java.util.Date;

/**
 * An entry of a remote listing.
 */
public class FTPFile {
	public static final int TYPE_FILE = 0, TYPE_DIRECTORY = 1, TYPE_LINK = 2;
	private final org.apache.commons.net.ftp.FTPFile m_file;

	/** Wraps a parsed entry. */
	FTPFile(org.apache.commons.net.ftp.FTPFile _file) {
		m_file = _file;
	}

	/** Name. */
	public String getName() {
		return m_file.getName();
	}

	/** Size in bytes. */
	public long getSize() {
		return m_file.getSize();
	}

	/** Last modification, or null. */
	public Date getModifiedDate() {
		return m_file.getTimestamp() == null ? null : m_file.getTimestamp().getTime();
	}

	/** TYPE_FILE, TYPE_DIRECTORY or TYPE_LINK. */
	public int getType() {
		return m_file.getType() > 2 ? TYPE_FILE : m_file.getType();
	}
}
