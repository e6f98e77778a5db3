package icg.devices.printersabstractionlayer;

/**
 * Language of the texts sent to a printer or customer display; its name selects, among the
 * locales of the device definition, the character table the device is switched to.
 */
public class Locale {

	private final String name;

	public Locale(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
