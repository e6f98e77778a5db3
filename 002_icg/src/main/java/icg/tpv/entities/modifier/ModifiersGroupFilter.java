/*
 * Holds criteria for filtering modifier groups by an optional name, applied only when it is
 * neither null nor empty.
 */
package icg.tpv.entities.modifier;

public class ModifiersGroupFilter {
	
	//filter criteria
	public String name = null;

	public boolean isFilteredByName() {
		return name != null && !name.isEmpty();
	}
	
	@Override
	public String toString() {
		String buffer = super.toString();
		buffer += "name: " + name + "\n";
		
		return buffer;
	}
}
