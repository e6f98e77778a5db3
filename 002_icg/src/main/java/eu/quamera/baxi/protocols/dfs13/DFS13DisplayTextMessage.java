package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.util.Conversions;

/**
 * This is a wrapper for the received data text.
 * - If the fourth byte of the data is '1', it is checked if the
 *       text after the header has the format 'sourceID;textID;message'.
 *       If the format is correct, SourceID, TextID and the text are set and FormatOK is true,
 *       else the whole text field is handled as the text and FormatOK is false.
 * - Otherwise the whole text field is the text and FormatOK is true.
 */
public class DFS13DisplayTextMessage extends DFS13Message {
	/**
	 * The header is the command byte 'A' plus three characters; the fourth one says whether the
	 * text carries IDs.
	 */
	private static final int HEADER_LENGTH = 4; // 'A000'
	
	private int _sourceID = 0;

	private int _textID = 0;
	
	private boolean _bTextID = false;

	private boolean _succsess;

	private String _text;
	
	public DFS13DisplayTextMessage(byte[] frame, int frameLength) {
		super(Message.Type.DFS_13_FRAME);

		_succsess = false;
		_text = "";
		_dataLength = frameLength;
		_data = new byte[_dataLength];
		_usrMsgType = Message.UsrMsgType.DISPLAY_TEXT;
		_cmd = (byte) 0x41; // 'A'
		System.arraycopy(frame, 0, _data, 0, _dataLength);
		// The text-ID flag is read before the ISO 646 conversion changes the raw bytes.
		_bTextID = _dataLength >= HEADER_LENGTH && _data[3] == '1';
		convertFromISOR646(_data, _dataLength);
		
		String displayFrame = new String(Conversions.byteArr2CharArr(_data, _dataLength));
		
		// A frame holding only the header, or less, leaves the text empty and FormatOK false.
		if (displayFrame.length() >= HEADER_LENGTH+1) {
			String textField = displayFrame.substring(HEADER_LENGTH);
			_sourceID = 0;
			_textID = 0;
			if(_bTextID) {
				// Only the first three tokens are used; a text that itself contains ';' is cut at
				// the first one after the IDs.
				String [] tokens = textField.split(";");
				if (tokens.length >= 3) _succsess = true;
				// parse
				if(_succsess){ 
					try{
						_sourceID = Integer.parseInt(tokens[0]);
					}
					catch(RuntimeException e){
						// A non-numeric source ID drops back to using the whole text field as the
						// text.
						_succsess = false;
					}
				} else _succsess = false;
				if(_succsess){ 
					try{
						_textID = Integer.parseInt(tokens[1]);
					}
					catch(RuntimeException e){
						_succsess = false;
					}
				} else _succsess = false;
				if(_succsess) {
					_text = tokens[2];
				} else {
					_text = textField;
					_succsess = false;
				}
			} else {
				_text = textField; 
				_succsess = true;
			}
		}		
	}
	
	/**
	 * Builds an outgoing display text with header "A000", meaning no source or text ID.
	 */
	public DFS13DisplayTextMessage(String text) {
		super(Message.Type.DFS_13_FRAME);
		_dataLength = text.length() + HEADER_LENGTH;
		_data = new byte[_dataLength];		
		_data[0] = 'A';
		_data[1] = '0';
		_data[2] = '0';
		_data[3] = '0';
		System.arraycopy(Conversions.charArr2ByteArr(text.toCharArray(), text.length()), 0,
				_data, 4, text.length());
		_usrMsgType = Message.UsrMsgType.DISPLAY_TEXT;
		_cmd = (byte) 0x41; // 'A'
		_succsess = true;
	}

	@Override
	public String getDisplayText() {
		return _text;
	}

	@Override
	public int getDisplayTextSourceID() {
		return _sourceID;
	}

	@Override
	public int getDisplayTextID() {
		return _textID;
	}
	
	@Override
	public boolean isFormatOK() {
		return _succsess;
	}

}
