/*
 * Keeps a small text file in the app's external files directory that ties the terminal ID to its
 * serial number, and can overwrite it with a lock marker. createTIDSupervisionFile writes the pair
 * on first use, parseTIDFile reads it back as one "id;serial" string, lockTIDSupervisionFile
 * replaces the whole content with TamperingProtect's LOCKED text, and isTIDSupervisionFileLocked
 * checks the first line for that text. Each method gets the path from
 * TamperingProtect.getTerminalSupervisionFileName. I/O errors are written to the given FileAccess
 * log instead of being thrown.
 */
package eu.quamera.baxi.protocols.dfs13;

import android.content.Context;

import eu.quamera.baxi.log.FileAccess;
import eu.quamera.baxi.log.enTraceLevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class TidSupervision {

	static boolean isTIDSupervisionFileCreated(Context context) {
		// Get location where the file should be stored
		File tmpFile = new File(TamperingProtect.getTerminalSupervisionFileName(context));
		// Only existence is checked, so a file that has already been locked still counts as
		// created.
		return tmpFile.exists();
	}

	public static void createTIDSupervisionFile(String terminalID, String terminalSerialNumber,
												FileAccess fileAccess, Context context) {

		FileWriter writer = null;
		try {
			// The append flag false truncates earlier content, so after a successful write the
			// file holds only this pair.
			writer = new FileWriter(TamperingProtect.getTerminalSupervisionFileName(context), false);
			// The CRLF separator lets parseTIDFile read the ID and the serial with two readLine
			// calls, because readLine removes the line terminator.
			writer.write(terminalID + "\r\n");
			writer.write(terminalSerialNumber);
		} catch (IOException e) {
			fileAccess.writeToLog(enTraceLevel.LOG_ALWAYS, "IOException occured in CreateTIDSupervisionFile with message: " + e.getMessage());
		} finally {
			if (writer != null)
				try {
					writer.close();
				} catch (IOException e) {
					fileAccess.writeToLog(enTraceLevel.LOG_ALWAYS, "IOException occured in finally inside CreateTIDSupervisionFile with message: " + e.getMessage());
				}
		}
	}

	public static boolean isTIDSupervisionFileLocked(FileAccess fileAccess, Context context) {
		// Stays false when the file is missing or reading fails, so errors are reported as not
		// locked.
		boolean ret = false;
		if (isTIDSupervisionFileCreated(context)) {
			FileReader fileReader = null;
			try {
				fileReader = new FileReader(TamperingProtect.getTerminalSupervisionFileName(context));
				BufferedReader reader = new BufferedReader(fileReader);
				// Only the first line is compared; an empty file makes readLine return null, which
				// never equals the locked text.
				ret = (TamperingProtect.getbaxiLockedString().equals(reader.readLine()));
			} catch (IOException e) {
				fileAccess.writeToLog(enTraceLevel.LOG_ALWAYS, "IOException occured in isTIDSupervisionFileLocked with message: " + e.getMessage());
			} catch (RuntimeException e) {
				fileAccess.writeToLog(enTraceLevel.LOG_ALWAYS, "isTIDSupervisionFileLocked failed with message: " + e.getMessage());
			} finally {
				if (fileReader != null)
					try {
						fileReader.close();
					} catch (IOException e) {
						fileAccess.writeToLog(enTraceLevel.LOG_ALWAYS, "IOException occured in finally inside isTIDSupervisionFileLocked with message: " + e.getMessage());
					}
			}
		}
		return ret;
	}

	public static void lockTIDSupervisionFile(FileAccess fileAccess, Context context) {
		FileWriter writer = null;
		try {
			// Overwrites the stored ID and serial, so once the file is locked the original pair
			// can no longer be read back.
			writer = new FileWriter(TamperingProtect.getTerminalSupervisionFileName(context), false);
			writer.write(TamperingProtect.getbaxiLockedString());
		} catch (IOException e) {
			fileAccess.writeToLog(enTraceLevel.LOG_ALWAYS, "IOException occured in lockTIDSupervisionFile with message: " + e.getMessage());
		} finally {
			if (writer != null)
				try {
					writer.close();
				} catch (IOException e) {
					fileAccess.writeToLog(enTraceLevel.LOG_ALWAYS, "IOException occured in finally inside lockTIDSupervisionFile with message: " + e.getMessage());
				}
		}
	}

	public static String parseTIDFile(FileAccess fileAccess, Context context) {
		// These empty defaults remain if opening or reading fails, and the method then returns
		// just ";".
		String terminalID = "";
		String serialNumber = "";
		FileReader fileReader = null;
		try {
			fileReader = new FileReader(TamperingProtect.getTerminalSupervisionFileName(context));
			BufferedReader reader = new BufferedReader(fileReader);
			terminalID = reader.readLine();
			serialNumber = reader.readLine();
		} catch (IOException e) {
			fileAccess.writeToLog(enTraceLevel.LOG_ALWAYS, "IOException occured in parseTIDFile with message: " + e.getMessage());
		} catch (RuntimeException e) {
			fileAccess.writeToLog(enTraceLevel.LOG_ALWAYS, "ParseTIDFile, read of file failed with message:" + e.getMessage());
		} finally {
			if (fileReader != null)
				try {
					fileReader.close();
				} catch (IOException e) {
					fileAccess.writeToLog(enTraceLevel.LOG_ALWAYS, "IOException occured in finally inside parseTIDFile with message: " + e.getMessage());
				}
		}
		// Example: a file containing "T1\r\nS9" gives "T1;S9"; if there is no second line,
		// readLine returns null, and the string concatenation writes it as the text null.
		return terminalID + ";" + serialNumber;
	}

}
