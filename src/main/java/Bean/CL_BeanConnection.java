package Bean;

/**
 * Une connexion du carnet.
 */
public class CL_BeanConnection {

	private String m_sName = "";
	private String m_sAddress = "";
	private String m_sIP = "";
	private int m_iPort = 21;
	private String m_sLogin = "";
	private String m_sPassword = "";
	private String m_sDirLocal = "";
	private String m_sDirFtp = "";
	private int m_iThreads = 1;
	private String m_sDecalage = "";
	private String m_sWWW = "";
	private Boolean m_bUp = Boolean.FALSE;

	/** @return name */
	public String getName() {
		return m_sName;
	}

	/** @param _sName : name */
	public void setName(String _sName) {
		m_sName = _sName;
	}

	/** @return adresse (ftp://, ftps:// ou sftp:// et l'hôte) */
	public String getAddress() {
		return m_sAddress;
	}

	/** @param _sAddress : adresse (ftp://, ftps:// ou sftp:// et l'hôte) */
	public void setAddress(String _sAddress) {
		m_sAddress = _sAddress;
	}

	/** @return IP */
	public String getIP() {
		return m_sIP;
	}

	/** @param _sIP : IP */
	public void setIP(String _sIP) {
		m_sIP = _sIP;
	}

	/** @return port */
	public int getPort() {
		return m_iPort;
	}

	/** @param _iPort : port */
	public void setPort(int _iPort) {
		m_iPort = _iPort;
	}

	/** @return login */
	public String getLogin() {
		return m_sLogin;
	}

	/** @param _sLogin : login */
	public void setLogin(String _sLogin) {
		m_sLogin = _sLogin;
	}

	/** @return mot de passe */
	public String getPassword() {
		return m_sPassword;
	}

	/** @param _sPassword : mot de passe */
	public void setPassword(String _sPassword) {
		m_sPassword = _sPassword;
	}

	/** @return répertoire local */
	public String getDirLocal() {
		return m_sDirLocal;
	}

	/** @param _sDirLocal : répertoire local */
	public void setDirLocal(String _sDirLocal) {
		m_sDirLocal = _sDirLocal;
	}

	/** @return répertoire FTP */
	public String getDirFtp() {
		return m_sDirFtp;
	}

	/** @param _sDirFtp : répertoire FTP */
	public void setDirFtp(String _sDirFtp) {
		m_sDirFtp = _sDirFtp;
	}

	/** @return connexions de travail */
	public int getThreads() {
		return m_iThreads;
	}

	/** @param _iThreads : connexions de travail */
	public void setThreads(int _iThreads) {
		m_iThreads = _iThreads;
	}

	/** @return décalage */
	public String getDecalage() {
		return m_sDecalage;
	}

	/** @param _sDecalage : décalage */
	public void setDecalage(String _sDecalage) {
		m_sDecalage = _sDecalage;
	}

	/** @return adresse WWW */
	public String getWWW() {
		return m_sWWW;
	}

	/** @param _sWWW : adresse WWW */
	public void setWWW(String _sWWW) {
		m_sWWW = _sWWW;
	}

	/** @return up */
	public Boolean isUp() {
		return m_bUp;
	}

	/** @param _bUp : up */
	public void setUp(Boolean _bUp) {
		m_bUp = _bUp;
	}
}
