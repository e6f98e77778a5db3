/*
 * Holds a hotel's id, name, hours and whether to ask for a signature. The constructor sets Id to
 * -1 and Name to "", leaving hours null and askSignature false. toString returns the name, so a
 * null name set later makes it return null.
 */
package icg.telecomanda.bussiness.entities;

public class Hotel extends BaseEntity {

	private static final long serialVersionUID = -4883980383837331785L;

	private int Id;
	private String Name;
	private HoursHotel hours;
	private boolean askSignature;

	public Hotel() {
		super();
		setId(-1);
		setName("");
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	@Override
	public String toString() {
		return getName();
	}

	public HoursHotel getHours() {
		return hours;
	}

	public void setHours(HoursHotel hours) {
		this.hours = hours;
	}

	public boolean isAskSignature() {
		return askSignature;
	}

	public void setAskSignature(boolean askSignature) {
		this.askSignature = askSignature;
	}
}
