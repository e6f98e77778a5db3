package eu.quamera.baxi.protocols.dfs13;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import eu.quamera.baxi.io.TerminalIO;
import eu.quamera.baxi.log.FileAccess;
import eu.quamera.baxi.threadIO.DataReceived;
import eu.quamera.baxi.threadIO.GuiCommand;
import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.threadIO.message.NetsMessageQueueMap;
import eu.quamera.baxi.threadIO.message.QueueType;

public class DFS13TldFrameTest {

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    public void tldRequestFrameParsesBackToTheSameField() {
        byte[] field = ascii("3999\u001F0000\u001F\u001E");
        assertTrue(TLDParser.validateTldField(TLDParser.enType.REQUEST, field));

        GuiCommand cmd = TLDParser.buildGuiCmdSendDataFromTLD(TLDParser.enType.REQUEST, field);
        byte[] frame = new DFS13SendDataMessage(cmd).getByteArray();
        assertEquals(DFS13Message.Cmd.SEND_DATA, frame[0]);

        DFS13SendDataMessage parsed = (DFS13SendDataMessage) DFS13Message.createMessageFromITU(Message.Type.DFS_13_FRAME, frame, frame.length);
        assertEquals(DFS13SendDataMessage.SendDataCode.TLD_REQUEST_FROM_ECR_TO_ITU, parsed.getSendDataCode());
        assertArrayEquals(field, parsed.getDataFieldInSendDataBuffer());
    }

    @Test
    public void tldResponseFromTerminalYieldsEachTagValue() {
        byte[] frame = ascii("I1:20000000" + "1002\u001F0008\u001F12345678\u001E" + "1004\u001F0002\u001FT7\u001E");
        DFS13Message msg = DFS13Message.createMessageFromITU(Message.Type.DFS_13_FRAME, frame, frame.length);

        TLDDataObject tld = TLDParser.parseDFS13SendDataMessage((DFS13SendDataMessage) msg);
        assertEquals("RESP", tld.getTldTypeAsString());
        assertArrayEquals(ascii("12345678"), TLDParser.getTLDTag(TLDParser.TLD_TAG_TERMINAL_ID, tld.getTldField()));
        assertArrayEquals(ascii("T7"), TLDParser.getTLDTag(TLDParser.TLD_TAG_TERMINAL_VERSION, tld.getTldField()));
        assertNull(TLDParser.getTLDTag(TLDParser.TLD_TAG_ITU_SERIAL_NO, tld.getTldField()));
    }

    @Test
    public void tagValueLongerThan3072BytesIsFound() {
        String value = new String(new char[4000]).replace('\0', 'R');
        byte[] field = ascii("1002\u001F4000\u001F" + value + "\u001E" + "1004\u001F0002\u001FT7\u001E");
        assertArrayEquals(ascii(value), TLDParser.getTLDTag(TLDParser.TLD_TAG_TERMINAL_ID, field));
        assertArrayEquals(ascii("T7"), TLDParser.getTLDTag(TLDParser.TLD_TAG_TERMINAL_VERSION, field));
    }

    @Test
    public void fieldWhoseLengthDoesNotReachTheRecordSeparatorIsRejected() {
        byte[] wrongLength = ascii("1002\u001F0009\u001F12345678\u001E");
        assertNull(TLDParser.getTLDTag(TLDParser.TLD_TAG_TERMINAL_ID, wrongLength));
        assertFalse(TLDParser.validateTldField(TLDParser.enType.REQUEST, ascii("1002\u001F0008\u001F12345678")));
    }

    @Test
    public void ackedUsbFrameFollowedByANewFrameInsteadOfEotReachesTheController() throws Exception {
        FileAccess log = new FileAccess(null, 0, null);
        NetsMessageQueueMap queues = NetsMessageQueueMap.getInstance();
        queues.init(log);
        DFS13LinkLayerUSBSM link = new DFS13LinkLayerUSBSM(queues, new TerminalIO() {
            public void dispose() {}
            public boolean connect() { return true; }
            public boolean disconnect() { return true; }
            public boolean open(int port, int baud, String device) { return true; }
            public boolean close(boolean user) { return true; }
            public boolean isOpen() { return true; }
            public boolean sendMessage(byte[] buf, int length) { return true; }
        }, log);
        link.start();
        DataReceived data = new DataReceived(Message.Type.DATA);
        // DLE STX "C045" DLE ETX LRC, then DLE STX of the next frame in place of EOT.
        data.setdata(ascii("\u0010\u0002C045\u0010\u0003a\u0010\u0002"));
        queues.getMessageQueueHandler(QueueType.DFS_13_LOW_LEVEL).send("test", data);
        Message up = queues.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER).receive("test", 1000);
        link.stopThread();
        queues.getMessageQueueHandler(QueueType.DFS_13_LOW_LEVEL).send("test", new Message(Message.Type.LINK_LAYER_CONTROL));
        link.join();
        assertEquals(Message.Type.DFS_13_FRAME, up.getMsgType());
        assertEquals(45000, ((DFS13ResetTimerMessage) up).getResetTime());
    }
}
