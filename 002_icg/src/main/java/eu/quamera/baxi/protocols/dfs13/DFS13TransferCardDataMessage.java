package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.GuiCommand;
import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.util.Conversions;

public class DFS13TransferCardDataMessage extends DFS13Message{

	public DFS13TransferCardDataMessage(GuiCommand gCmd) {
		super(Message.Type.DFS_13_FRAME);
		_GuiCmd = gCmd;
		_cmd = 82;
	}
	
	/**
	 * Constructs and returns a byte array of this DFS-13 message
	 * @return This DFS-13 message in a byte array.
	 */
	@Override
	public byte[] getByteArray() {
		// command, sub command and track type precede the track data
		byte[] ByteArray = new byte[_GuiCmd.getTrackData().length()+3];
		int index = 0;
		ByteArray[index++] = _cmd;
		// Fixed sub command byte; the track type follows it at offset 2.
		ByteArray[index++] = 48;
		ByteArray[index++] = _GuiCmd.getTrackType();
		System.arraycopy(Conversions.charArr2ByteArr(_GuiCmd.getTrackData().toCharArray(), 
				_GuiCmd.getTrackData().length()), 0, ByteArray, index, _GuiCmd.getTrackData().length());
		return ByteArray;
	}	
}
