/*
 * Builds the fixed 51-byte device attributes frame sent with command byte 'a'. The constructor
 * keeps the given DeviceAttributesData and pads its ECR text in place to 32 characters.
 * getByteArray then lays out, in order: the command, the BBS text, the ECR text, two two-digit
 * widths, a buffer-size character, two flag bytes and a cutter character.
 */
package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.util.Conversions;

public class DFS13DeviceAttributesMessage extends DFS13Message {

	private DeviceAttributesData _DAData;

	/**
	 * Pads the ECR Data with spaces up to 32 characters.
	 */
	private void padECRDataWithSpace() {
		// An ECR text longer than 32 characters gives a negative length, so new char[] throws
		// NegativeArraySizeException; exactly 32 characters adds nothing.
		int padLength = 32 - _DAData.ECRData.length();
		char[] spaces = new char[padLength];
		for(int i = 0; i < spaces.length; i++) spaces[i] = ' ';
		_DAData.ECRData = _DAData.ECRData.concat(new String(spaces));
	}
	
	public DFS13DeviceAttributesMessage(DeviceAttributesData DAData) {
		super(Message.Type.DFS_13_FRAME);

		this._DAData = DAData;
		_cmd = (byte) 0x61; // 'a'
		// Padding runs here so getByteArray can rely on a 32-character ECR field; it changes the
		// caller's DeviceAttributesData object itself.
		padECRDataWithSpace();
	}

	@Override
	public byte[] getByteArray() {
		// 51 = 1 command + BBS + 32 ECR + 2 + 2 widths + buffer char + 2 flag bytes + cutter char,
		// which leaves exactly 10 bytes for BBSData.
		byte[] ByteArray = new byte[51];
		int index = 0;
		ByteArray[index++] = 0x61;
		String s;

		System.arraycopy(Conversions.charArr2ByteArr(_DAData.BBSData
				.toCharArray(), _DAData.BBSData.length()), 0,
				ByteArray, index, _DAData.BBSData.length());
		index += _DAData.BBSData.length();

		System.arraycopy(Conversions.charArr2ByteArr(_DAData.ECRData
				.toCharArray(), _DAData.ECRData.length()), 0,
				ByteArray, index, _DAData.ECRData.length());
		index += _DAData.ECRData.length();

		s = _DAData.PrinterWidth + "";
		// Single-digit widths get a leading zero, e.g. 5 becomes "05"; the field stays two
		// characters only for values 0 to 99.
		if (s.length() == 1)
			s = "0" + s;
		if (s.length() < 1)
			s = "00";
		System.arraycopy(Conversions.charArr2ByteArr(s.toCharArray(), s
				.length()), 0, ByteArray, index, s.length());
		index += s.length();

		s = _DAData.DisplayWidth + "";
		if (s.length() == 1)
			s = "0" + s;
		if (s.length() < 1)
			s = "00";
		System.arraycopy(Conversions.charArr2ByteArr(s.toCharArray(), s
				.length()), 0, ByteArray, index, s.length());
		index += s.length();

		// Writes '3' when the 2K buffer flag is 1, otherwise '2'.
		if (_DAData.Use2KBuffer == 1) {
			ByteArray[index++] = 0x33;
		} else {
			ByteArray[index++] = 0x32;
		}

		// First flag byte: bit 0x01 means split display text is off (value 0), and 0x20 is always
		// added before moving on. For example, split off plus PIN bypass gives 0x01|0x08|0x20 =
		// 0x29.
		ByteArray[index] = 0;
		if (_DAData.UseSplitDisplayText == 0)
			ByteArray[index] |= 0x01;

		if (_DAData.AlwaysUseTotalAmountInExtendedLM == 1)
			ByteArray[index] |= 0x02;

		if (_DAData.PreventLoyaltyFromPurchase == 1)
			ByteArray[index] |= 0x04;

		if (_DAData.PinByPass == 1)
			ByteArray[index] |= 0x08;

		ByteArray[index++] |= 0x20;

		// Second flag byte: 0x02 and 0x20 are always set, so with no options it is 0x22;
		// mPosReceipt adds the top bit 0x80.
		ByteArray[index] = 0;

		if (_DAData.IndicateEotTransaction == 1)
			ByteArray[index] |= 0x01;

		// Always set
		ByteArray[index] |= 0x02;

		if (_DAData.AutoGetCustomerInfo == 1)
			ByteArray[index] |= 0x04;

		if (_DAData.TerminalReady == 1)
			ByteArray[index] |= 0x08;

		if (_DAData.UseDisplayTextID == 1)
			ByteArray[index] |= 0x10;

		ByteArray[index] |= 0x20;

		if (_DAData.UseExtendedLocalMode == 1)
			ByteArray[index] |= 0x40;

		if (_DAData.mPosReceipt == 1)
			ByteArray[index] |= 0x80;
		index++;

		// Writes '1' for cutter support, otherwise a space.
		if (_DAData.CutterSupport == 1) {
			ByteArray[index++] = 0x31;
		} else {
			ByteArray[index++] = 0x20;
		}

		return ByteArray;
	}

}
