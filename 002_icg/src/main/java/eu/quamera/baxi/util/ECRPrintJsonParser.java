/*
 * Splits a print request of the form {"printmsg":{"rows":[...]}} into a queue of smaller print
 * requests whose serialized length is estimated to stay within maxBytes. renderECRPrintJsonMsg
 * walks the rows in order and packs whole rows into the current chunk while a running length
 * estimate allows. When a row does not fit, the chunk is flushed, and a row too large for an empty
 * chunk goes to splitJsonPrintMsg, which cuts its "data" string across several rows.
 * addJsonPrintMsgHeader wraps every chunk with the version and a "more" flag, and each chunk
 * becomes one GuiCommand. Lengths are String.length() of serialized JSON, so they count UTF-16
 * characters, not encoded bytes.
 */
package eu.quamera.baxi.util;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import eu.quamera.baxi.protocols.dfs13.DFS13JsonParser;
import eu.quamera.baxi.threadIO.GuiCommand;

import java.util.LinkedList;

public class ECRPrintJsonParser {
	private static final String TAG = "jbaxi_" + "ECRPrintJsonParser";
	
	public static final String JSON_TAG_PRINT_MESSAGE = "printmsg";
	private static final String JSON_TAG_PRINT_REQUEST_VERSION = "ver";
	private static final String JSON_TAG_PRINT_REQUEST_ROWS = "rows";    
	private static final String JSON_TAG_PRINT_REQUEST_TYPE = "type";
	private static final String JSON_PRINT_VERSION_NUMBER = "1.0";

	/**
	 * Its length (8) is reserved wherever a chunk or row may carry the more flag.
	 */
	private static final String JSON_ECR_PRINT_MORE_TAG = "\"more\":1"; 
	private static final String JSON_TAG_PRINT_TEXT_REQUEST_DATA = "data";
	private static final String JSON_TAG_PRINT_TEXT_REQUEST_REVERSE = "reverse";
	private static final String JSON_TAG_PRINT_TEXT_REQUEST_ALIGNMENT = "align";
	private static final String JSON_TAG_PRINT_TEXT_REQUEST_WIDTH = "W";
	private static final String JSON_TAG_PRINT_TEXT_REQUEST_FONT = "font";
	private static final String JSON_TAG_PRINT_TEXT_REQUEST_BLANKLINES = "blank";
	
	private static final String JSON_TAG_PRINT_BARCODE_REQUEST_DATA = "data";
	private static final String JSON_TAG_PRINT_BARCODE_REQUEST_SYMBOL = "symbol";
	private static final String JSON_TAG_PRINT_BARCODE_REQUEST_2D_SIZE = "size";
	private static final String JSON_TAG_PRINT_BARCODE_REQUEST_2D_MODE = "mode";
	private static final String JSON_TAG_PRINT_BARCODE_REQUEST_2D_ROTATE = "rotate";
	private static final String JSON_TAG_PRINT_BARCODE_REQUEST_1D_TEXT = "value";
	private static final String JSON_TAG_PRINT_BARCODE_REQUEST_1D_ALIGNMENT = "align";	
	private static final String JSON_TAG_PRINT_BARCODE_REQUEST_1D_BAR_HEIGHT = "h";
	private static final String JSON_TAG_PRINT_BARCODE_REQUEST_1D_BAR_WIDTH = "w";
	private static final String JSON_TAG_PRINT_BARCODE_REQUEST_1D_DIRECTION = "dir";
	
	private static final String JSON_TAG_PRINT_BARCODE_REQUEST_BITMAP_DATA = "data";
	private static final String JSON_TAG_PRINT_BARCODE_REQUEST_BITMAP_X_COORDINATE = "x";
	private static final String JSON_TAG_PRINT_BARCODE_REQUEST_BITMAP_Y_COORDINATE = "y";
	private static final String JSON_TAG_PRINT_BARCODE_REQUEST_BITMAP_REVERSE = "reverse";
	private static final String JSON_TAG_PRINT_BARCODE_REQUEST_BITMAP_MORE = "more";

	private static final String JSON_TAG_PRINT_RESPONSE_STATUS = "status";
	private static final String JSON_TAG_PRINT_RESPONSE_STATUS_TEXT = "statustext";
	
	public static final int JSON_ITU_PRINT_MAXIMUM_DATA_TOTAL_LENGTH = 2975; 
	
		
	private static final int JSON_ECR_PRINT_APPEND_MORE_TAG_SIZE = JSON_ECR_PRINT_MORE_TAG.length();
	/**
	 * 4 + 5 = 9, the length of "data":"" with an empty value, so what is left of the budget is
	 * pure data characters.
	 */
	private static final int JSON_ECR_PRINT_DATA_TAG_SIZE = JSON_TAG_PRINT_TEXT_REQUEST_DATA.length() + 5;
	private static final int JSON_ECR_PRINT_COMMA_SIZE = 1;
	// total place holder size = every tag and curly bracket + json version tag + row tag + printmsg tag
	private static final int JSON_ECR_PRINT_PLACEHOLDER_SIZE = JSON_TAG_PRINT_TEXT_REQUEST_DATA.length()
			+ JSON_TAG_PRINT_MESSAGE.length()
			+ JSON_TAG_PRINT_REQUEST_ROWS.length()
			+ JSON_TAG_PRINT_REQUEST_VERSION.length()
			+ 17; // every parentheses or bracket is for all tags
	/**
	 * 4 + 7 = 11 characters reserved for the "type" key and its punctuation; the type value's own
	 * length is added separately by the caller.
	 */
	private static final int JSON_ECR_PRINT_TYPE_TAG_SIZE = JSON_TAG_PRINT_REQUEST_TYPE.length() + 7;

	/**
	 * Returns one GuiCommand per chunk, in row order, with more=1 on every chunk but the last. An
	 * empty rows array gives an empty queue. A row that is too large and cannot be split makes the
	 * whole call return null, dropping any chunks already queued.
	 */
	public static LinkedList<GuiCommand> renderECRPrintJsonMsg(String jsonString, int maxBytes) {
		final int jsonPrintStringLength = jsonString.length();
		Log.d(TAG, "This is a large ECR print message and it needs to be splitted into serveral chunks and total length is: "
				+ jsonPrintStringLength);
		JsonParser parser = new JsonParser();
		JsonObject jsonObject = parser.parse(jsonString).getAsJsonObject();
		final JsonObject printMsgObject = jsonObject.getAsJsonObject(JSON_TAG_PRINT_MESSAGE);
		final JsonArray rowsArray = printMsgObject.getAsJsonArray(JSON_TAG_PRINT_REQUEST_ROWS);
		
		JsonObject jsonNewPrintMsgObject = null;
		JsonArray newRowsArray = new JsonArray();
		LinkedList<GuiCommand> msgQueue = new LinkedList<GuiCommand>();
		final int jsonRowsArraySize = rowsArray.size();
		// Counts the estimated serialized length of the chunk being built, starting from the
		// envelope, the more tag and one comma (36 + 8 + 1 = 45). For example, with maxBytes 1000
		// a 300-character row fits (300 <= 955) and the count becomes 346. A following
		// 700-character row does not fit (700 > 654), so the first chunk is flushed and the count
		// goes back to 45.
		int totalLengthCount =  
				JSON_ECR_PRINT_PLACEHOLDER_SIZE
				+ JSON_ECR_PRINT_APPEND_MORE_TAG_SIZE
				+ JSON_ECR_PRINT_COMMA_SIZE; // 1 => comma for multiple JsonObjects, json placeholders: {, }, :, etc
		
		// Same value as the starting count; the loop compares against it to tell whether the
		// current chunk still holds no rows.
		final int jsonNewPrintMsgObjectPlaceHolderSize = JSON_ECR_PRINT_PLACEHOLDER_SIZE
				+ JSON_ECR_PRINT_APPEND_MORE_TAG_SIZE + JSON_ECR_PRINT_COMMA_SIZE;
		
		for (int i = 0; i < jsonRowsArraySize; i++) {
			boolean bForgetOneMoreRow = false;
			// The cast throws ClassCastException if a row is not a JSON object.
			final JsonObject printRowObject = (JsonObject) rowsArray.get(i); // elements must be instances of JsonObject
			final int printRowContentStringLength = printRowObject.toString().length();
			if (printRowContentStringLength > (maxBytes - totalLengthCount)) {
				// Flushes only a chunk that already holds rows, so an oversized first row never
				// produces a chunk with an empty rows array.
				if (totalLengthCount != jsonNewPrintMsgObjectPlaceHolderSize) {
					jsonNewPrintMsgObject = addJsonPrintMsgHeader(newRowsArray, true);
					msgQueue.add(DFS13JsonParser.buildGuiCmdSendDataFromJson(jsonNewPrintMsgObject.toString()));
					totalLengthCount = jsonNewPrintMsgObjectPlaceHolderSize;
					newRowsArray = new JsonArray();
				}
				
				// Checked again against an empty chunk; if the row still does not fit, it is
				// larger than maxBytes by itself.
				if (printRowContentStringLength > (maxBytes - totalLengthCount)) {
					// Only rows with a "data" member can be cut; splitJsonPrintMsg also needs
					// "type" and returns null without it.
					if (printRowObject.has(JSON_TAG_PRINT_TEXT_REQUEST_DATA)) {
						JsonArray splitJsonArray = splitJsonPrintMsg(printRowObject, maxBytes);
						if (splitJsonArray == null || splitJsonArray.size() <= 0) {
							return null;
						} else {
							int idx = 1;
							// Each piece is sent as its own single-row chunk, so totalLengthCount
							// stays at the empty-chunk value afterwards. Only the last piece of
							// the last row gets more=0.
							for (JsonElement element : splitJsonArray) {
								newRowsArray.add(element);
								jsonNewPrintMsgObject = 
										addJsonPrintMsgHeader(newRowsArray,
												(i == jsonRowsArraySize - 1 && idx == splitJsonArray.size()) ?
														false : true);
								msgQueue.add(DFS13JsonParser.buildGuiCmdSendDataFromJson(jsonNewPrintMsgObject.toString()));
								newRowsArray = new JsonArray();
								idx++;
								Log.d(TAG, "This part length is: " + jsonNewPrintMsgObject.toString().length());
							}
						}
					} else {
						return null;
					}
				} else { // rest part has less than max allowed bytes and put it into one new json
					totalLengthCount =
							totalLengthCount
							+ printRowContentStringLength
							+ JSON_ECR_PRINT_COMMA_SIZE;
					newRowsArray.add(printRowObject);
					// After an earlier flush the last row closes the message here with more=0.
					// Otherwise the row stays in the chunk and later rows are packed after it.
					if (i == jsonRowsArraySize - 1) {
						jsonNewPrintMsgObject = addJsonPrintMsgHeader(newRowsArray, false);
						msgQueue.add(DFS13JsonParser.buildGuiCmdSendDataFromJson(jsonNewPrintMsgObject.toString()));
						newRowsArray = new JsonArray();
						totalLengthCount = jsonNewPrintMsgObjectPlaceHolderSize;
						Log.d(TAG, "Num " + i + "has been added as a new message, offset: " + totalLengthCount
								+ ", item length: " + printRowContentStringLength);
					} else {
						Log.d(TAG, "Num " + i + "has been added and continue to add more items, offset: " + totalLengthCount
								+ ", item length: " + printRowContentStringLength);
					}
				}				
			} else {
				newRowsArray.add(printRowObject); // add rows of current since it has enough space
				Log.d(TAG, "Num " + i + "has been added, offset: " + totalLengthCount + 
						", small item length: " + printRowContentStringLength);
				// Non-last rows also reserve a comma. bForgetOneMoreRow only carries the more
				// flag, which is false exactly when this is the last row.
				if (i != jsonRowsArraySize - 1) {
					bForgetOneMoreRow = true;
					totalLengthCount += printRowContentStringLength + JSON_ECR_PRINT_COMMA_SIZE;
				} else {
					bForgetOneMoreRow = false;
					totalLengthCount += printRowContentStringLength;
					jsonNewPrintMsgObject = addJsonPrintMsgHeader(newRowsArray, bForgetOneMoreRow);
					msgQueue.add(DFS13JsonParser.buildGuiCmdSendDataFromJson(jsonNewPrintMsgObject.toString()));
					newRowsArray = new JsonArray();
					Log.d(TAG, "This is last part and length is: " + jsonNewPrintMsgObject.toString().length());
				}
			}
		} 
			
		return msgQueue;
	}
	
	/**
	 * Builds {"printmsg":{"ver":"1.0","more":0|1,"rows":[...]}} around the given array. Callers
	 * start a new JsonArray after each chunk so rows of a chunk already turned into a command are
	 * not appended to.
	 */
	private static JsonObject addJsonPrintMsgHeader(JsonArray jsonPrintMsgRows, boolean bMore) {
		JsonObject jsonPrintMsgBody = new JsonObject();
		
		jsonPrintMsgBody.addProperty(JSON_TAG_PRINT_REQUEST_VERSION, JSON_PRINT_VERSION_NUMBER);
		jsonPrintMsgBody.addProperty(JSON_TAG_PRINT_BARCODE_REQUEST_BITMAP_MORE, bMore ? 1 : 0);
		jsonPrintMsgBody.add(JSON_TAG_PRINT_REQUEST_ROWS, jsonPrintMsgRows);

		JsonObject jsonPrintMsgRootObject = new JsonObject();
		jsonPrintMsgRootObject.add(JSON_TAG_PRINT_MESSAGE, jsonPrintMsgBody);
		
		return jsonPrintMsgRootObject;
	}
	
	// Returns the end position of the longest run from startPos whose serialized (escaped) length
	// stays within maxChars.
	private static int escapedEndPos(String dataString, int startPos, int maxChars) {
		int endPos = startPos;
		int escapedLength = 0;
		while (endPos < dataString.length()) {
			escapedLength += new JsonPrimitive(String.valueOf(dataString.charAt(endPos))).toString().length() - 2;
			if (escapedLength > maxChars) {
				break;
			}
			endPos++;
		}
		return endPos;
	}

	// The input must hold a JSON object with the following format:  {"type" : "XXXX", "data" : "XXXXXXXXXXXXXXX"}
	private static JsonArray splitJsonPrintMsg(JsonObject jsonPrintRowReqObject, int maxBytes) {
		JsonParser parser = new JsonParser();
		JsonObject jsonPrintRowReqSubObject = parser.parse(jsonPrintRowReqObject.toString()).getAsJsonObject();
		jsonPrintRowReqSubObject.remove(JSON_TAG_PRINT_TEXT_REQUEST_DATA);		
		final int jsonNewPrintRowObjectPlaceHolderSize = jsonPrintRowReqSubObject.toString().length();

		// If there are more data from the last sent json chunks, truncate the most possible data into one new json
		if (jsonPrintRowReqObject.has(JSON_TAG_PRINT_TEXT_REQUEST_DATA)) {
			String dataString = jsonPrintRowReqObject.get(JSON_TAG_PRINT_TEXT_REQUEST_DATA).getAsString();
			int dataStringIdx = 0;
			final int dataStringLength = dataString.length();
			
			if (jsonPrintRowReqObject.has(JSON_TAG_PRINT_REQUEST_TYPE)) {
				String printRowTypeString = jsonPrintRowReqObject.get(JSON_TAG_PRINT_REQUEST_TYPE).getAsString();
				final int printRowTypeStringLength = printRowTypeString.length();
				
				// space left for data after the message placeholders, the data tag, a comma and the message more tag
				final int dataReservedSize = maxBytes
						- JSON_ECR_PRINT_PLACEHOLDER_SIZE
						- JSON_ECR_PRINT_DATA_TAG_SIZE
						- JSON_ECR_PRINT_COMMA_SIZE
						- JSON_ECR_PRINT_APPEND_MORE_TAG_SIZE - JSON_ECR_PRINT_COMMA_SIZE;
				// Example with maxBytes 1000 and a row {"type":"text",...}: the budget is 1000 -
				// 36 - 9 - 1 - 9 = 945. The row's more tag and comma reserve 9, leaving 936. The
				// 15-character {"type":"text"} leaves 921 data characters for the first piece.
				dataStringIdx = dataReservedSize;
				// The first piece gets more=1 whenever data is non-empty, regardless of whether
				// the remaining data fits in it.
				if (dataStringLength > 0) {
					jsonPrintRowReqSubObject.addProperty(JSON_TAG_PRINT_BARCODE_REQUEST_BITMAP_MORE, 1);
					dataStringIdx -= JSON_ECR_PRINT_APPEND_MORE_TAG_SIZE + JSON_ECR_PRINT_COMMA_SIZE;
				}
				dataStringIdx -= jsonNewPrintRowObjectPlaceHolderSize;
				// Clamped so a short data string is taken whole.
				final int dataEndPos = escapedEndPos(dataString, 0, dataStringIdx); 
				
				JsonArray jsonPrintRowsArray = new JsonArray();
				jsonPrintRowReqSubObject.addProperty(JSON_TAG_PRINT_TEXT_REQUEST_DATA, dataString.substring(0, dataEndPos));
				dataStringIdx = dataEndPos;
				jsonPrintRowsArray.add(jsonPrintRowReqSubObject);
				
				// Later pieces carry only type, data and, while data remains beyond this piece,
				// more=1. Continuing the example with 2500 data characters: the per-piece budget
				// is 945 - (11 + 4) = 930. 1579 left is more than 930, so 921 are taken with
				// more=1; the final 658 are taken without it.
				while (dataStringIdx < dataStringLength) {
					JsonObject jsonPrintRowReqSubSubObject = new JsonObject();
					final int newDataReservedSize = maxBytes
							- JSON_ECR_PRINT_PLACEHOLDER_SIZE
							- JSON_ECR_PRINT_DATA_TAG_SIZE
							- JSON_ECR_PRINT_COMMA_SIZE
							- JSON_ECR_PRINT_APPEND_MORE_TAG_SIZE - JSON_ECR_PRINT_COMMA_SIZE;
					jsonPrintRowReqSubSubObject.addProperty(JSON_TAG_PRINT_REQUEST_TYPE, printRowTypeString);
					final int newJsonNewPrintRowObjectPlaceHolderSize = newDataReservedSize
							- (JSON_ECR_PRINT_TYPE_TAG_SIZE
							+ printRowTypeStringLength);
					int newDataStringEndPos = 
							escapedEndPos(dataString, dataStringIdx, newJsonNewPrintRowObjectPlaceHolderSize);
					if (newDataStringEndPos < dataStringLength) {
						jsonPrintRowReqSubSubObject.addProperty(JSON_TAG_PRINT_BARCODE_REQUEST_BITMAP_MORE, 1);
						newDataStringEndPos = escapedEndPos(dataString, dataStringIdx, newJsonNewPrintRowObjectPlaceHolderSize
								- (JSON_ECR_PRINT_APPEND_MORE_TAG_SIZE + JSON_ECR_PRINT_COMMA_SIZE));
					} 
					jsonPrintRowReqSubSubObject.addProperty(JSON_TAG_PRINT_TEXT_REQUEST_DATA, dataString.substring(dataStringIdx, newDataStringEndPos));
					dataStringIdx = newDataStringEndPos;
					jsonPrintRowsArray.add(jsonPrintRowReqSubSubObject);
				}
				return jsonPrintRowsArray;				
			}
		}

		return null;
	}
		
}
