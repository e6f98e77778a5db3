/*
 * Name-only search criterion for menus; toString appends the name line to Object's default text.
 */
package icg.tpv.entities.menu;

public class MenuFilter{

	public String name = null;
	
	public boolean isFilteredByName() {
		return name != null && !name.isEmpty();
	}

	@Override
	public String toString(){
		String str = super.toString();
		str += "name: " + name + "\n";
		
		return str;
	}
}
