package icg.telecomanda.bussiness.entities;

/**
 * Where the back-office server is reached (address and port), the terminal type this terminal
 * works as, and the password for the server.
 */
public class ServerConfig extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String url = "";
	private int port;
	private String password = "";
	private TerminalType terminalType = new TerminalType();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public TerminalType getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(TerminalType terminalType) {
		this.terminalType = terminalType;
	}
}
