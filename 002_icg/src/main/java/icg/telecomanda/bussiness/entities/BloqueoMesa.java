/*
 * Carries the lock state of a table: the lock flag, the current terminal, the original terminal
 * and an alive timestamp kept as text. The two terminal setters replace the literal "anyType{}"
 * with an empty string.
 */
package icg.telecomanda.bussiness.entities;

import java.io.Serializable;

public class BloqueoMesa implements Serializable {
	private static final long serialVersionUID = 7284457119457929057L;
	private boolean bloqueo;
	private String terminal;
	private String dateAlive;
	private String terminalOr;
	
	public BloqueoMesa(boolean bloqueo, String terminal, String terminalOr, String dateAlive){
		setBloqueo(bloqueo);
		setTerminal(terminal);
		setTerminalOr(terminalOr);
		setAlive(dateAlive);
	}
	
	public boolean isBloqueo() {
		return bloqueo;
	}
	
	public void setBloqueo(boolean bloqueo) {
		this.bloqueo = bloqueo;
	}
	
	public String getTerminal() {
		return terminal;
	}
	
	public void setTerminal(String terminal) {
		// A null argument throws NullPointerException, because equalsIgnoreCase is called on it.
		// Any casing of "anyType{}" is stored as "".
		this.terminal = terminal.equalsIgnoreCase("anyType{}") ? "" : terminal;
	}
	
	public String getTerminalOr() {
		return terminalOr;
	}
	
	public void setTerminalOr(String terminalOr) {
		// Applies the same null and "anyType{}" handling as setTerminal.
		this.terminalOr = terminalOr.equalsIgnoreCase("anyType{}") ? "" : terminalOr;
	}
	
	public String getAlive() {
		return dateAlive;
	}
	
	public void setAlive(String dateAlive) {
		this.dateAlive = dateAlive;
	}
}
