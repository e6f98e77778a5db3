/*
 * Holds a DFS13 frame with command byte 0x60, an unknown user message type and its own copy of the
 * first l data bytes.
 */
package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.message.Message;

public class DFS13DeviceAttributeRequest extends DFS13Message {

	DFS13DeviceAttributeRequest(byte[] data,int l){
		super(Type.DFS_13_FRAME);
		_cmd=(byte) 0x60;
		_dataLength=l;
		_data = new byte[_dataLength];
		_usrMsgType = UsrMsgType.UNKNOWN;
		System.arraycopy(data, 0, _data,0,_dataLength);
	}
}
