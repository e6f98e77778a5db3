package icg.common.android.devices;

/**
* Clase base para todos los dispositivos
 */

public abstract class ICGDevice 
{
	private String Name;
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
}
