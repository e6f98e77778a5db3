/*
 * One named argument of a web service call: the name of the SOAP parameter and its value.
 */
package icg.telecomanda.bussiness.entities;

public class Parameter
{
	private String name;
	private Object value;

	public Parameter(String name, Object value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public Object getValue()
	{
		return value;
	}
}
