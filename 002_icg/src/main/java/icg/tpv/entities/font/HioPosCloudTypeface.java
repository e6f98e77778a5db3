/*
 * Font choices, each with a display description and a numeric id. The ids jump from 102 to 106 and
 * then 108.
 */
package icg.tpv.entities.font;

public enum HioPosCloudTypeface {
	SEGOE_WP_LIGHT("Light", 100),
	SEGOE_CONDENSED("Condensed", 101),
	SEGOE_UI("Normal", 102),

	DROID_SANS_MONO("Droid Sans mono", 106),
	DROID_SANS("Droid Sans", 108);

	private final String description;
	private final int id;

	HioPosCloudTypeface(String description, int id) {
		this.description = description;
		this.id = id;
	}


	public String getDescription() {
		return description == null ? "" : description;
	}

	public int getId() {
		return id;
	}

	/**
	 * Any id with no match, such as 107, falls back to SEGOE_WP_LIGHT rather than null.
	 */
	public static HioPosCloudTypeface getById(int id) {
		for (HioPosCloudTypeface element : HioPosCloudTypeface.values()) {
			if(element.getId() == id)
				return element;
		}

		return SEGOE_WP_LIGHT;
	}
}
