/*
 * Holds a terminal type's numeric id and description, starting as -1 and an empty string.
 * getIdTerminalType supplies the value that getJSONParams sends as IDTIPOTERMINAL.
 */
package icg.telecomanda.bussiness.entities;

public class TerminalType extends BaseEntity{

	private static final long serialVersionUID = -8928656448014719487L;

	private int IdTerminalType;
	private String Description;

	public TerminalType() {
		setIdTerminalType(-1);
		setDescription("");
	}
	public int getIdTerminalType() {
		return IdTerminalType;
	}
	public void setIdTerminalType(int idTerminalType) {
		IdTerminalType = idTerminalType;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
}
