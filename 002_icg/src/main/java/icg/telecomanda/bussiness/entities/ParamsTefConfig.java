package icg.telecomanda.bussiness.entities;

/**
 * One parameter of a card terminal's configuration, by name and value.
 */
public class ParamsTefConfig extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String parameter;
	private String value;

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
