/*
 * Wraps a received last-financial-result frame (command 'E'). The constructor copies the frame,
 * keeps it as a string and, when it holds a ';', splits it into at most 50 fields that the getters
 * read by position through getElement. Field 0 starts with a header: its characters 3 and 4 are
 * the issuer, and the rest after five characters is the truncated PAN. Later positions map one to
 * one to timestamp, verification method, amounts and card data. Missing or empty fields give ""
 * for strings and 0 for numbers.
 */
package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.log.BaxiDebug;
import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.util.Conversions;

public class DFS13LastFinancialTransactionResult extends DFS13Message {
	private DFS13LocalModeMessage.EnLMMessageTemplate lmt = DFS13LocalModeMessage.EnLMMessageTemplate.NOT_USED;
	private String _dataString;
	private String [] _tokens;

	public DFS13LastFinancialTransactionResult(byte[] frame, int frameLength) {
		super(Message.Type.DFS_13_FRAME);
		_dataLength = frameLength;
		_data = new byte[_dataLength];
		System.arraycopy(frame, 0, _data, 0, _dataLength);
		_dataString = new String(Conversions.byteArr2CharArr(_data, _dataLength));
		// Without a ';' _tokens stays null and every positional getter returns "". The positive
		// limit keeps trailing empty fields, so "x;;" yields three tokens.
		if(_dataString.indexOf(';') != -1) _tokens = _dataString.split(";",50); 
		_usrMsgType = Message.UsrMsgType.LAST_FINANCIAL_RESULT;
		_cmd = (byte) 0x45; // 'E'		
	}
	
	@Override
	public int getLMResult() {
		// Returns 99 for an unknown simple template, and 3 when field 2 is "3". Otherwise bytes 1
		// and 2 decide. If byte 1 is a space, a second byte of space or '"' gives 0, '0' gives 1,
		// '!' gives 2, and any other value gives 0. Any other byte 1 gives 2.
		int retVal;
		if (lmt == DFS13LocalModeMessage.EnLMMessageTemplate.SIMPLE_UNKNOWN)
			retVal = 99;
		else if ((byte) 3 == getLMVerificationMethod())
			retVal = (byte) 0x03;
		else if (_data[1] == 0x20) {
			switch (_data[2]) {
			case 0x20:
			case 0x22:
				retVal = 0x00;
				break;
			case 0x30:
				retVal = 0x01;
				break;
			case 0x21:
				retVal = 0x02;
				break;
			default:
				retVal = 0x00;
				break;
			}
		} else
			retVal = 0x02;
		return retVal;
	}

	@Override
	public String getLMResultData() {
		return _dataString;
	}

	@Override
	public int getLMAckUpdate() {
		// Returns byte 2 as an unsigned value from 0 to 255; the frame must hold at least three
		// bytes.
		return _data[2] & 0xFF;
	}

	/**
	 * 
	 * @return the acquirer id (issuer). In case the acquirer id does not exist,
	 *         0 is returned
	 */
	@Override
	public int getLMIssuer() {
		int result = 0;
		
		if(_dataString != null && _dataString.length() >= 5) { 
			// Parses the two characters at positions 3 and 4 only when neither is a separator,
			// e.g. a frame starting "E 007" gives 7. A parse failure is logged and leaves 0.
			if(_dataString.charAt(3) != ';' && _dataString.charAt(4) != ';') {
				try{ 
					result = Integer.parseInt(_dataString.substring(3, 5));
				} catch(RuntimeException e){
					BaxiDebug.Print(e.getStackTrace().toString());
				}
			}
		}
		return result;
	}

	@Override
	public String getLMTruncatedPan() {
		// Returns everything in field 0 after its first five characters, or "" when that field is
		// no longer than five characters or there are no fields.
		return _tokens == null ? "" : _tokens[0].length() > 5 ? _tokens[0].substring(5) : "";
	}

	@Override
	public String getLMTimeStamp() {
		return getElement(1);
	}

	@Override
	public int getLMVerificationMethod() {
		// Only "0" to "3" are accepted; anything else, including a missing field, gives -1.
		String vm = getElement(2);
		int v;
		if(vm.equals("0")) {
			v=0;
		} else if(vm.equals("1")) {
			v=1;
		} else if(vm.equals("2")) {
			v=2;
		}  else if(vm.equals("3")) {
			v=3;
		}  else {
			v=-1;
		}
		return v;
	}

	@Override
	public String getLMSessionNumber() {
		return getElement(3);
	}

	@Override
	public String getLMStanAuth() {
		return getElement(4);
	}

	@Override
	public String getLMSequenceNumber() {
		return getElement(5);
	}

	@Override
	public int getLMTotalAmount() {
		int result = 0;
		// An empty field gives 0; a non-numeric or out-of-int-range value is logged and also gives
		// 0. Rejection source, tip and surcharge follow the same rule.
		if(getElement(6).length() > 0) {
			try{ 
				result = Integer.parseInt(getElement(6));
			} catch(RuntimeException e){
				BaxiDebug.Print(e.getStackTrace().toString());
			}
		}
		return result;
	}

	@Override
	public int getLMRejectionSource() {
		int result = 0;
		if(getElement(7).length() > 0) {
			try{ 
				result = Integer.parseInt(getElement(7));
			} catch(RuntimeException e){
				BaxiDebug.Print(e.getStackTrace().toString());
			}
		}
		return result;
	}

	@Override
	public String getLMRejectionReason() {
		return getElement(8);
	}

	@Override
	public int getLMTipAmount() {
		int result = 0;
		if(getElement(9).length() > 0) {			
			try{ 
				result = Integer.parseInt(getElement(9));
			} catch(RuntimeException e){
				BaxiDebug.Print(e.getStackTrace().toString());
			}
		}
		return result;
	}

	@Override
	public int getLMSurchargeAmount() {
		int result = 0;
		if(getElement(10).length() > 0) {			
			try{ 
				result = Integer.parseInt(getElement(10));
			} catch(RuntimeException e){
				BaxiDebug.Print(e.getStackTrace().toString());
			}
		}
		return result;
	}
	
	@Override
	public String getLM_TerminalID() {
		return getElement(11);	}	

	
	@Override
	public String getLM_AcquirerMerchantID() {
		return getElement(12);	
	}
	
	@Override
	public String getLM_CardIssuerName() {
		return getElement(13);	}

	@Override
	public String getLM_ResponseCode() {
		return getElement(14);	}

	@Override
	public String getLM_TCC() { 
		return getElement(15);	}

	@Override
	public String getLM_AID() {
		return getElement(16);	}

	@Override
	public String getLM_TVR() {
		return getElement(17);	}

	@Override
	public String getLM_TSI() {
		return getElement(18);	}

	@Override
	public String getLM_ATC() {
		return getElement(19);	}

	@Override
	public String getLM_AED() {
		return getElement(20);	}

	@Override
	public String getLM_IAC() {
		return getElement(21);	}

	@Override
	public String getLM_OrganisationNumber() {
		return getElement(22);	}

	@Override
	public String getLM_BankAgent() {
		return getElement(23);	}

	@Override
	public String getLM_EncryptedPAN() {
		return getElement(24);	}

	@Override
	public String getLM_AccountType() {
		return getElement(25);	}

	@Override
	public String getLM_OptionalData() {
		return getElement(26);	}

	private String getElement(int index) {
		// Positional lookup used by the field getters: null tokens, or an index past the last
		// field, give "".
		return _tokens == null ? "" : index < _tokens.length ? _tokens[index] : ""; 
	}
}
