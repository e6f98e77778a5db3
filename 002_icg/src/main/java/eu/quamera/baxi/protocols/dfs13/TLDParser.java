package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.log.NetsError;
import eu.quamera.baxi.threadIO.GuiCommand;
import eu.quamera.baxi.util.Conversions;

import java.io.UnsupportedEncodingException;

/**
 * <p>This class parses information sent by the ITU in DFS-13 SendData frames.</p>
 * <p>The class consists mainly of static methods invoked by the controller
 * when a DFS-13 SendData form has been received from the ITU.</p>
 */
public class TLDParser {

	public static final int MAX_LENGTH_TLD_DATA = 10000;
	public static final int TLD_FIELD_MIN_LENGTH = 10; //4 byte type, 1 FS, 4 byte length, 1 FS
	public static final int TLD_FIELD_MAX_LENGTH = 1000;
	public static final byte RS = (byte)0x1E; //Record seperator. Same as control ctrl-^
	public static final byte US = (byte)0x1F; //Unit seperator. Same as control ctrl-_
	
	
	/**
	 *  This enumeration contains the TLDs possible types.
	 */
	public enum enType {
		NOT_SET, REQUEST, RESPONSE, COMMAND, STATUS, INFO 
	}
	
	/** 
	 *  Pre-defined TLD type fields.
	 */
	public static byte[] TLD_TAG_TEST_INFO = {'1','0','0','0'};
	public static byte[] TLD_TAG_STATUS_INFO = {'1','0','0','1'};
	public static byte[] TLD_TAG_TERMINAL_ID = {'1','0','0','2'};
	public static byte[] TLD_TAG_SITE_ID = {'1','0','0','3'};
	public static byte[] TLD_TAG_TERMINAL_VERSION = {'1','0','0','4'};
	public static byte[] TLD_TAG_SWC_VERSION = {'1','0','0','5'};
	public static byte[] TLD_TAG_ITU_SERIAL_NO = {'1','0','1','0'};
	
	public static byte[] TLD_TAG_ENC_CARD_NO = {'3','0','0','7'};
	public static byte[] TLD_TAG_ENC_CARD_NO_AND_ISSUER = {'3','0','0','8'};
	
	public static byte[] TLD_TAG_REPORTS_DATA_HEADER = {'4','0','0','0'};
	public static byte[] TLD_TAG_RECONC_AMOUNTS = {'4','0','0','1'};
	public static byte[] TLD_TAG_X_REPORT_AMOUNTS = {'4','0','0','2'};
	public static byte[] TLD_TAG_Z_REPORT_AMOUNTS = {'4','0','0','3'};
	public static byte[] TLD_TAG_INFO_FIELD = {'4','0','0','4'};
	public static byte[] TLD_TAG_TOPUP_CODE_DATA = {'4','0','0','5'};
	public static byte[] TLD_TAG_TERMINAL_REBOOT = {'1','0','1','6'};
	

	private static int _fieldPosition;
	private static int _currentTldTagValueLength;

	
	/**
	 * This method will return a transaction logic data field constructed from a received
	 * DFS-13 SendData form.
	 * @param sendDataMessage - The DFS-13 send data message.
	 * @param tldField - The transaction logic field to set.
	 * @param tldTypeAsString - The TLD type (request, command, response et cetera).
	 * @return true if building the transaction logic field was successful, otherwise false.
	 */
	public static boolean createTldFieldFromReceivedSendData(DFS13SendDataMessage sendDataMessage, 
			byte[][] tldField, String[] tldTypeAsString) {
		boolean bSuccess = true;
		tldTypeAsString[0] = "INFO";
		tldField[0] = null;
		
		DFS13SendDataMessage.SendDataCode sendDataCode = sendDataMessage.getSendDataCode();
		byte[] data = sendDataMessage.getDataFieldInSendDataBuffer();

		if (data.length > 0) {
			switch (sendDataCode) {
			case TLD_RESPONSE_FROM_ITU_TO_ECR:
				tldField[0] = data; 
				tldTypeAsString[0] = "RESP";
				break;
			case ENCR_CARD_NUM:
				tldTypeAsString[0] = "RESP";
				buildTLDField(TLD_TAG_ENC_CARD_NO, data, tldField); break;
			case TLD_TERM_STAT_FROM_ITU_TO_ECR:
				tldField[0] = data; 
				tldTypeAsString[0] = "STATUS";
				break;
			case ENCR_CARD_NUM_AND_ISSUER_ID:
				tldTypeAsString[0] = "RESP";
				buildTLDField(TLD_TAG_ENC_CARD_NO_AND_ISSUER, data, tldField); break;
			case REC_DATA_AMOUNTS:
				buildTLDField(TLD_TAG_RECONC_AMOUNTS, data, tldField); break;				
			case REPORTS_DATA_HEADER:
				buildTLDField(TLD_TAG_REPORTS_DATA_HEADER, data, tldField); break;
			case X_REPORT_DATA_AMOUNTS:
				buildTLDField(TLD_TAG_X_REPORT_AMOUNTS, data, tldField); break;
			case Z_REPORT_DATA_AMOUNTS:
				buildTLDField(TLD_TAG_Z_REPORT_AMOUNTS, data, tldField); break;
			case TOPUP_DATA_FROM_ITU_TO_ECR:
				buildTLDField(TLD_TAG_TOPUP_CODE_DATA, data, tldField); break;
			case INFO_FIELD: 
				buildTLDField(TLD_TAG_INFO_FIELD, data, tldField); break;
			default: bSuccess = false; break;
			}
		} else { //no data
			bSuccess = false;
		}
		return bSuccess;
	}
	
	/**
	 * Converts a readable string to a TLD type.
	 * @param typeString - The string to convert.
	 * @return The TLD type converted from the provided string.
	 */
	public static enType getTldTypeFromString(String typeString) {
		enType type = enType.NOT_SET;
		if ("REQ".equals(typeString)) { type = enType.REQUEST; }
		else if ("RESP".equals(typeString)) { type = enType.RESPONSE; }
		else if ("CMD".equals(typeString)) { type = enType.COMMAND; }
		else if ("STATUS".equals(typeString)) { type = enType.STATUS; }
		else if ("INFO".equals(typeString)) { type = enType.INFO; } 
		return type;
	}
	
	/**
	 * Checks if the byte is in the specified range.
	 * @param c - The byte to check.
	 * @param minValue - The minimum allowed value.
	 * @param maxValue - The maximum allowed value.
	 * @return true if the specified byte is in range, otherwise false.
	 */
	private static boolean isInRange(byte c, int minValue, int maxValue) {
		boolean bInRange;
		if ((c&0xFF) <= maxValue && (c&0xFF) >= minValue) {
			bInRange = true;
		} else {
			bInRange = false;	
		}
		return bInRange;
	}

	
	/**
	 * Constructs and returns byte array ready for sending as baxi message, i.e. the TLD field.
	 * @param type - byte array with ascii string representation of type, e.g. TYPE_REQUEST
	 * @param data - The data as a byte array.
	 * @param tldField - An empty array to be filled by this method.
	 */
	static void buildTLDField(byte[] type, byte[] data, byte[][] tldField) {
		final byte US = 31;
		final byte RS = 30;
		tldField[0] = null;
		
		if (type.length == 4) { //Data length field has to be 4 chars
			String tagDataLengthAsString = Integer.toString(data.length);
			char[] tagDataLengthAsCharArr = {'0','0','0','0'}; //Will be overwitten by tag data length
			for (int i = 0; i < tagDataLengthAsString.length(); i++) {
				tagDataLengthAsCharArr[4-tagDataLengthAsString.length()+i] = tagDataLengthAsString.toCharArray()[i];
			}
			byte[] dataLength = Conversions.charArr2ByteArr(tagDataLengthAsCharArr, tagDataLengthAsCharArr.length);
			
			tldField[0] = new byte[type.length+1+dataLength.length+1+data.length+1]; //type+US+length+US+data+RS
			
			//type and first US seperator:
			System.arraycopy(type, 0, tldField[0], 0, type.length); //Type (4 char)
			tldField[0][4] = US;
			
			//length and second US seperator:
			System.arraycopy(dataLength, 0, tldField[0], 5, 4);
			tldField[0][9] = US;
			
			//data:
			System.arraycopy(data, 0, tldField[0], 10, data.length);
			
			//RS to end top record.
			tldField[0][10+data.length] = RS;
		} else {
			NetsError.getInstance().fatal("TLDType unexp length");
		}
	}
	
	/**
	 * Check if two byte arrays are equal, equality is defined as if all elements,
	 * starting from the first element, are equal.
	 * @param field1 - The first byte array
	 * @param field2 - The second byte array
	 * @return true if the two arrays are considered equal, otherwise false.
	 */
	private static boolean isEqualByteArrays(byte[] field1, byte[] field2) {
		boolean retVal = true;
		if (field1.length == field2.length)
			for (int i = 0; i < field1.length; i++) {
				if (field1[i] != field2[i]) {
					return false;
				}
			}
		else {
			return false;
		}
		return retVal;
	}

	/**
	 * Checks if the GUI command is a command type DFS-13 send data frame intended
	 * to be sent to the ITU, as if the BAXI interface was not present.
	 * @param guiCmdSendData - The GUI command data to check.
	 * @return true if the provided GUI command is a command type DFS-13 send data frame, otherwise false.
	 */
	public static boolean isBankModeSendDataTLDRequest(GuiCommand guiCmdSendData) {
		boolean bIsBankModeSendDataTLDRequest = false;
		
		//check the SendData header and the first digit of the TLD tag
		if (("1920000000".equals(guiCmdSendData.getData().substring(0, 10)) || 
				"1<20000000".equals(guiCmdSendData.getData().substring(0, 10)))
			&&(guiCmdSendData.getData().charAt(10) == '2' ||
				guiCmdSendData.getData().charAt(10) == '3')) {
			bIsBankModeSendDataTLDRequest = true;
		}
		return bIsBankModeSendDataTLDRequest;
	}

	
	
	/**
	 * Builds a GUI SendData command from a TLD Request or Command that will
	 * be used in the EXTENDED Local Mode.
	 * @param type - The TLD type for check.
	 * @param tldField - The TLD field for which to build the GUI command.
	 * @return A gui command built from the provided TLD field.
	 */
	public static GuiCommand buildGuiCmdSendDataFromTLD(enType type, byte[] tldField) {
		GuiCommand guiCmdSendData = new GuiCommand(GuiCommand.enCommand.GUICMD_SENDDATA);
		if (type == enType.REQUEST) {
			if (isEqualByteArrays(tldField, TLD_TAG_ENC_CARD_NO)) {
				guiCmdSendData.setData("0820000000");
			} else if (isEqualByteArrays(tldField, TLD_TAG_ENC_CARD_NO_AND_ISSUER)) {
				guiCmdSendData.setData("0:20000000");
			} else {
				//request header followed by the TLD field
				final String DataHeader = "1920000000";
				guiCmdSendData.setData(DataHeader + new String(Conversions.byteArr2CharArr(tldField, tldField.length)));
			}
		} else if (type == enType.COMMAND) {
			//command header followed by the TLD field
			final String DataHeader = "1<20000000";
			guiCmdSendData.setData(DataHeader + new String(Conversions.byteArr2CharArr(tldField, tldField.length)));
		} else { guiCmdSendData.setCmd(GuiCommand.enCommand.GUICMD_INVALID); }
		
		return guiCmdSendData;
	}
	

	
	/**
	 * Validates a complete TLD field.
	 * @param type - The TLD type, e.g. request, command response et cetera.
	 * @param tldField - The complete TLD field.
	 * @return true if the TLD field is considered valid, otherwise false.
	 */
	public static boolean validateTldField(enType type, byte[] tldField) {
		final byte FS = 31;
		final byte RS = 30;
		
		boolean bSuccess = true;
		
		//Crude check of length
		if (tldField.length < 4) { 
			bSuccess = false;
		} else if (tldField.length != 4 && tldField.length < TLD_FIELD_MIN_LENGTH+1) {
			// anything longer than a bare tag needs type, length, separators and RS
			bSuccess = false;
		}
		
		if (bSuccess == true) { //Check all 4 type digits.
			for (int i = 0; i < 4; i++) {
				if (!TLDParser.isInRange(tldField[i], 48 /*'0'*/, 57 /*'9'*/)) {
					bSuccess = false;
				}
			}
		}
		
		if (bSuccess == true) { //Check US:es, length and RS
			if (tldField.length == 4) {
				if (type != enType.REQUEST) { bSuccess = false; }
			} else {
				if (tldField[4] != FS || tldField[9] != FS) { bSuccess = false; }
				if (bSuccess == true) {
					for (int i = 5; i < 9; i++) {
						if (!TLDParser.isInRange(tldField[i], 48 /*'0'*/, 57 /*'9'*/)) {
							bSuccess = false;
						}
					}
				}
				if (bSuccess == true) {
					int dataLength = tldField.length-10-1;
					if (dataLength < 0 || dataLength > MAX_LENGTH_TLD_DATA) {
						bSuccess = false;
					}
				}
				
				if (bSuccess == true && tldField[tldField.length-1] != RS) {
					bSuccess = false;
				}
			}
		}
		return bSuccess;
	}
	
	/**
	 * Find and extract next TLD field.
	 * @param tldBuffer - The buffer to fetch the next TLD field from.
	 * @param tldTag - The extracted tag value.
	 * @param tldTagValue - The extracted tag data value.
	 * @return true if a next TLD field was found, otherwise false.
	 */
	private static boolean getNextTLDTag(byte[] tldBuffer, byte[] tldTag, byte[] tldTagValue) {
		boolean bTLDFound = false;
		boolean bFormatOk = false;
		_currentTldTagValueLength = 0;
		
		//Find and extract the TLD field tag type
		if (_fieldPosition < tldBuffer.length-4) {
			if (tldBuffer[_fieldPosition+4] == US) {
				for (int i = 0; i < 4; i++) {
					tldTag[i] = tldBuffer[_fieldPosition+i];
				}
				_fieldPosition = _fieldPosition+4+1;
				bFormatOk = true;
			}
		}

		
		//Find and extract the TLD field value length
		if (bFormatOk) {
			byte[] lengthBuf = new byte[10];
			if (_fieldPosition+4 < tldBuffer.length && tldBuffer[_fieldPosition+4] == US) {
				for (int i = 0; i < 4; i++) {
					lengthBuf[i] = tldBuffer[_fieldPosition+i];
				}
				_fieldPosition = _fieldPosition+4+1;
				String s = (new String(Conversions.byteArr2CharArr(lengthBuf, lengthBuf.length))).replaceAll("\\u0000", "");
				try {
					_currentTldTagValueLength = Integer.parseInt(s);
					if (_currentTldTagValueLength < 0) {
						_currentTldTagValueLength = 0;
						bFormatOk = false;
					}
				} catch (RuntimeException e) {
					bFormatOk = false;
				}
			} else {
				bFormatOk = false;
			}
		}
		
		try {	
			//Find and extract the TLD field value
			if (bFormatOk) {
				if (tldBuffer[_fieldPosition+_currentTldTagValueLength] == RS) {
					for (int i = 0; i < _currentTldTagValueLength; i++) {
						tldTagValue[i] = tldBuffer[_fieldPosition+i];
					}
					_fieldPosition = _fieldPosition+_currentTldTagValueLength+1;
					bTLDFound = true;
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException e) {
			//buffer too short for the stated length, no tag found
		}
		return bTLDFound;
	}
	
	/**
	 * Finds and returns the value of a TLD, if not found, null.
	 * @param wantedTldTag - the TLD tag to find
	 * @param tldBuffer - where to find the TLD tag
	 * @return TLD data value or null if TLD not found.
	 */
	public static byte[] getTLDTag(byte[] wantedTldTag, byte[] tldBuffer) {
		byte[] currentTldTag = new byte[4];
		byte[] currentTldTagValue = new byte[tldBuffer.length];
		byte[] wantedTldTagValue = null;
		boolean bAlike;
		_currentTldTagValueLength = 0;
		_fieldPosition = 0;

		while (getNextTLDTag(tldBuffer, currentTldTag, currentTldTagValue)) {
			bAlike = true;
			for (int i = 0; i < 4 && bAlike; i++) { //Compare overall type/tag 
				if (wantedTldTag[i] != currentTldTag[i]) {
					bAlike = false;
				}
			}
			if (bAlike) {
				wantedTldTagValue = new byte[_currentTldTagValueLength];
				System.arraycopy(currentTldTagValue, 0, wantedTldTagValue, 0, _currentTldTagValueLength);
				break;
			}
		}
		
		return wantedTldTagValue;
	}
	
	/**
	 * Used for debugging.
	 * @param tldArray The byte array for which to get a string value in readable form
	 * @return A string of the TLD array in readable form.
	 */
	public static String getTLDReadable(byte[] tldArray) {
		String tld = new String(Conversions.byteArr2CharArr(tldArray, tldArray.length));
		byte[] US ={TLDParser.US};
		byte[] RS ={TLDParser.RS};
		try {
			String USStr = new String(US, "UTF-8");
			String RSStr = new String(RS, "UTF-8");
			tld = tld.replaceAll(USStr, " ");
			tld = tld.replaceAll(RSStr, "\n");
		} catch (UnsupportedEncodingException e) {
		}
		return tld; 
	}
	
	/**
	 * Parses a DFS-13 send data message and returns a TLD Data object.
	 * @param dfs13SendDataMsg - the DFS-13 SendData message which data will be extracted.
	 * @return A TLD data object constructed from the provided DFS 13 message.
	 */
	public static TLDDataObject parseDFS13SendDataMessage(DFS13SendDataMessage dfs13SendDataMsg) {
		  byte[] tldField = null;
		  String tldTypeAsString = null;
		  
		  byte[][] referenceToTldField = {tldField};
		  String[] referenceToTldTypeAsString = {tldTypeAsString};
		  
		  boolean tldOk = createTldFieldFromReceivedSendData(dfs13SendDataMsg, 
				  referenceToTldField, referenceToTldTypeAsString);
		  
		  tldField = referenceToTldField[0];
		  tldTypeAsString = referenceToTldTypeAsString[0];
		  
		  TLDDataObject tldObject = tldOk ? new TLDDataObject(tldField, tldTypeAsString) : null;
		  
		  return tldObject;
	}

	public static boolean isTerminalReboot(DFS13SendDataMessage dfs13SendDataMsg) {
		boolean result = false;
		
		TLDDataObject terminalRebootData = parseDFS13SendDataMessage(dfs13SendDataMsg);
		if (terminalRebootData!=null) {
			byte[] data = TLDParser.getTLDTag(TLDParser.TLD_TAG_TERMINAL_REBOOT, 
					terminalRebootData.getTldField());
			if (data != null) {
				result = true;
			}
		}
		
		return result;
	}
}
