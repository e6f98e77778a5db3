/*
 * Serialises a GuiCommand into a fixed 10-byte DFS13 frame with command byte 0xaa: the command, a
 * space (0x20), the operator id characters, then the admin code as two big-endian bytes.
 */
package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.GuiCommand;
import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.util.Conversions;

public class DFS13BibAdministration extends DFS13Message {

    public DFS13BibAdministration(GuiCommand gCmd) {
        super(Message.Type.DFS_13_FRAME);
        _GuiCmd = gCmd;
        _cmd = (byte) 0xaa;
    }

    @Override
    public byte[] getByteArray() {

        byte[] ba;
        int dp = 0; // data pointer

        // The fixed length fits exactly when the operator id is 6 characters (1 + 1 + 6 + 2); a
        // shorter id leaves zero bytes at the end.
        ba = new byte[10];

        /* cmd */
        ba[dp++] = _cmd;

        ba[dp++] = 0x20;

        /* operator id */
        System.arraycopy(Conversions.charArr2ByteArr(_GuiCmd.getOperID().toCharArray(), _GuiCmd.getOperID().length()), 0, ba, dp, _GuiCmd.getOperID().length());
        dp = dp + _GuiCmd.getOperID().length();

        /* admin code */
        ba[dp++] = (byte) (_GuiCmd.getAdminCode() >> 8);
        ba[dp++] = (byte) (_GuiCmd.getAdminCode() & 0xff);

        return ba;
    }

}
