/*
 * Bean of a kitchen printer whose id and description are filled through setters.
 */
package icg.telecomanda.bussiness.entities;

/**
 * Kitchen printer, by id and description.
 */
public class ImpresionCocina extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int id;
	private String description;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the description itself, which is null until setDescription is called.
	 */
	@Override
	public String toString() {
		return description;
	}
}
