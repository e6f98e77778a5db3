package eu.quamera.baxi.protocols.dfs13;

import android.content.Context;

import eu.quamera.baxi.log.FileAccess;

/**
 * Checks that the terminal ID and serial number seen now match the pair stored on first run. Only
 * the supervision flags are kept, no stored state.
 */
public class TamperingProtect {
	private boolean bTidSupervision;
	private boolean bPowerCycleCheck;

	private FileAccess fileAccess;
	private Context context;
	private static final String BAXI_LOCKED_STRING = "LOCKED";
	private static final String REJECT_ON_POWERCYCLE = "POWERCYCLE WARNING\nFOLLOW POSSIBLE FRAUD PROCEDURE";
	private static final String REJECT_ON_LOCKED_BAXI = "TERMINAL SWAPPED WARNING\nFOLLOW POSSIBLE FRAUD PROCEDURE";

	/**
	 * Only the value 1 enables each check; any other value, including 0 or 2, disables it.
	 */
	public TamperingProtect(int tidSupervision, int powerCycle, FileAccess fileAccess, Context context) {
		this.bTidSupervision = tidSupervision == 1;
		this.bPowerCycleCheck = powerCycle == 1;
		this.fileAccess = fileAccess;
		this.context = context;
	}

	public void superviseTID(String terminalID, String serialNumber) {
		if (bTidSupervision) {
			// If the terminal supervision file is not already created, we must
			// create it so that the next time the code is run, we can compare the
			// terminalID and serialNumber values
			if (TidSupervision.isTIDSupervisionFileCreated(context)) {
				// We know the ID and serial number, get hold of the file and see if
				// they are the same
				String tmp = TidSupervision.parseTIDFile(fileAccess, context);
				// The string is built as "id;serial", so a semicolon inside a stored value shifts
				// the split. A locked file has one line, so the second part is "null", the pair
				// never matches and the file is locked again.
				String[] tmpSplit = tmp.split(";");
				String storedTerminalID = tmpSplit[0];
				String storedSerialNumber = tmpSplit[1];

				// Any difference in either value overwrites the file with the lock marker, which
				// then replaces the stored pair.
				if (!(storedTerminalID.equals(terminalID) && storedSerialNumber.equals(serialNumber))) {
					// The stored values in the file differ from the ones
					// provided, so lock the supervision file
					TidSupervision.lockTIDSupervisionFile(fileAccess, context);
				}
			} else {
				// No supervision file yet, so create it so we can verify next
				// time that the terminalID and serial number are the same
				TidSupervision.createTIDSupervisionFile(terminalID, serialNumber, fileAccess, context);
			}
		}

		if (bPowerCycleCheck) {
            // TODO do powercheck some way
        }
	}

	public static String getbaxiLockedString() {
		return BAXI_LOCKED_STRING;
	}

	public static String getRejectOnPowercycle() {
		return REJECT_ON_POWERCYCLE;
	}

	public static String getRejectOnLockedBaxi() {
		return REJECT_ON_LOCKED_BAXI;
	}

    /**
     * Fails with a NullPointerException if external storage is unavailable, since
     * getExternalFilesDir can return null.
     */
    public static String getTerminalSupervisionFileName(final Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath() + "/terminalid.txt";
    }
}
