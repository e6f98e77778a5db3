package es.lorlavan.movilidad.hcems.ssm;

/**
 * A parameter given as hexadecimal text, so it is packed as binary data and not as a string.
 */
public class HexString {

	private final String value;

	public HexString(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
