package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.util.Conversions;

class DFS13StatusRequestResponseTLD extends DFS13Message
{

    /**
     * Use this constructor when the message is a received message. <br>
     * Bytes length, first byte in the frame and checksum is not included. <br> 
     * index from data is zero
     */
    public DFS13StatusRequestResponseTLD(byte [] frame, int frameLength)
    {
        super(Type.DFS_13_FRAME);
        _dataLength = frameLength;
        _data       = new byte[_dataLength];
        _usrMsgType = Message.UsrMsgType.SRR_TLD;
        _cmd        = 'c'; // Not used
        System.arraycopy(frame, 0, _data, 0, _dataLength);
    }
    
    /**
     * The first payload byte is the command byte and is not part of the TLD data. An empty payload
     * makes the array size negative and throws.
     */
    @Override
    public synchronized String getTLDEntryAsString(byte [] tldTag)
    {
        String result;
        byte [] tldField = new byte[_dataLength - 1]; // Take away first cmd on byte
        System.arraycopy(_data, 1, tldField, 0, _dataLength - 1);
        byte [] entry = TLDParser.getTLDTag(tldTag, tldField);

        // When the parser finds no entry for the tag, this returns null rather than an empty
        // string.
        if ( entry != null ) {
            result = new String(Conversions.byteArr2CharArr(entry, entry.length));
        } else {
            result = null;
        }
        
        return result;
    }


    // Overrides
    @Override
    public byte[] getTerminalDeviceData()
    {
        // Extract Entire tld field from the message. Take away first cmd byte
        byte [] tldField = new byte[_dataLength - 1]; // Take away first cmd on byte
        // A new copy is returned on each call, without the leading command byte.
        System.arraycopy(_data, 1, tldField, 0, _dataLength - 1);
        return tldField;
    }
}
