package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.GuiCommand;

import java.nio.charset.Charset;

/**
 * Builds the GUI command including the sub function number as well as the Bank
 * command including tag, length and sub function number using the DFS13 send
 * data command encoded sub function number.
 */
public class DFS13JsonParser {
	/**
	 * Both tags are 10 characters long, which is why isBankModeSendDataJsonRequest compares the
	 * first 10 characters.
	 */
	private static final String JSON_SUBF_FUNCTION_TAG = "2220000000";
	private static final String JSON_TAG = "1>20000000";

	public static GuiCommand buildGuiCmdSendDataFromJson(String jsonString) {
		// Create the gui command for send data, prefixed with a 10 character tag header
		GuiCommand guiCmdSendData = new GuiCommand(GuiCommand.enCommand.GUICMD_SENDDATA);
		// A JSON holding both "confirm" and "allow", in any case, is sent with the sub function
		// tag.
		if(jsonString.toLowerCase().contains("confirm") && jsonString.toLowerCase().contains("allow")) {
			guiCmdSendData.setData(JSON_SUBF_FUNCTION_TAG + jsonString);
		} else {
			guiCmdSendData.setData(JSON_TAG + jsonString);			
		}
		return guiCmdSendData;
	}

	public static String createJsonStringFromReceivedSendData(DFS13SendDataMessage sendDataMessage) {
		DFS13SendDataMessage.SendDataCode sendDataCode = sendDataMessage.getSendDataCode();
		byte[] data = sendDataMessage.getDataFieldInSendDataBuffer();

		String jsonAsString = "";
		// Only the two JSON send-data codes produce text; any other code or an empty data field
		// gives "".
		if (data.length > 0
				&& (sendDataCode == DFS13SendDataMessage.SendDataCode.JSON_RESPONSE_FROM_ITU_TO_ECR || sendDataCode == DFS13SendDataMessage.SendDataCode.JSON_REQUEST_PIN_BYPASS)) {
			jsonAsString = new String(data, Charset.forName("US-ASCII"));
		}

		return jsonAsString;
	}

	protected static boolean validateJson(String jsonString) {
		return true;
	}

	public static boolean isBankModeSendDataJsonRequest(GuiCommand guiCmdSendData) {
		// Throws StringIndexOutOfBoundsException when the data is shorter than 10 characters.
		return guiCmdSendData.getData().substring(0, 10).equalsIgnoreCase(JSON_TAG)
				|| guiCmdSendData.getData().substring(0, 10).equalsIgnoreCase(JSON_SUBF_FUNCTION_TAG);
	}
}
