package eu.quamera.baxi.protocols.dfs13;

/**
 * <p>This class contains the current device attributes data and the baxi version.</p>
 */
public class DeviceAttributesData {
	public int DisplayWidth;
	public int PrinterWidth;
	public int CutterSupport;
	public int AutoGetCustomerInfo;
	public int AlwaysUseTotalAmountInExtendedLM;
	public int Use2KBuffer;
	public int UseDisplayTextID;
	public int UseSplitDisplayText;
	public int UseExtendedLocalMode;
	public int PinByPass;
	public int PreventLoyaltyFromPurchase;
	public int IndicateEotTransaction;
	public int TerminalReady;
	
	public int mPosReceipt;

	public String ECRData;
	public String BBSData;

	private String _BaxiVersion;

	public DeviceAttributesData() {
	}

	public String getBaxiVersion() {
		return _BaxiVersion;
	}

	/**
	 * Stores the version; a dotted version is kept as its first four non-dot characters.
	 */
	public void setBaxiVersion(String value) {
		// Null input throws here; a version without dots is stored unchanged at any length.
		if (value.contains(".")) {
			// Buffer of four chars: a dotted value with fewer than four non-dot characters leaves
			// trailing NUL chars in the stored string.
			char[] baxiVersionNoDots = new char[4];
			int j = 0;
			for (int i = 0; i < value.length(); i++) {
				if ((value.charAt(i) != '.') && (j < 4)) {
					baxiVersionNoDots[j] = value.charAt(i);
					j++;
				}
			}
			this._BaxiVersion = new String(baxiVersionNoDots);
		} else {
			this._BaxiVersion = value;
		}
	}
}
