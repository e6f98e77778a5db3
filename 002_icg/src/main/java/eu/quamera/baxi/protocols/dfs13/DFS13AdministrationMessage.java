/*
 * Serialises an administration command from a GuiCommand into a DFS13 frame with command byte
 * 0x53. The frame is the command byte, twenty ASCII '0' bytes, the operator id characters, the
 * admin code as two big-endian bytes, a field separator, and then any optional data.
 */
package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.threadIO.GuiCommand;
import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.util.Conversions;

public class DFS13AdministrationMessage extends DFS13Message {
    public DFS13AdministrationMessage(GuiCommand gCmd) {
        super(Message.Type.DFS_13_FRAME);
        _GuiCmd = gCmd;
        _cmd = 0x53;
    }

    @Override
    public byte[] getByteArray() {
        int usrDataLength;

        byte[] ba;

        int dp = 0;  // data pointer

        // Null and empty optional data both count as no data, so nothing is written after the
        // separator.
        if (_GuiCmd.getOptionalData() == null) {
            usrDataLength = 0;
        } else {
            if (_GuiCmd.getOptionalData().isEmpty()) {
                usrDataLength = 0;
            } else {
                usrDataLength = _GuiCmd.getOptionalData().length();
            }
        }

        // Sized as 28 plus the optional data length; the fixed part takes 24 bytes plus the
        // operator id, so the size matches exactly for a 4-character id, e.g. id "1234" with data
        // "AB" gives 30 bytes.
        ba = new byte[28 + usrDataLength];
        ba[dp++] = _cmd;

        // 20 bytes of '0'
        ba[dp++] = 0x30;
        ba[dp++] = 0x30;
        ba[dp++] = 0x30;
        ba[dp++] = 0x30;
        ba[dp++] = 0x30;
        ba[dp++] = 0x30;
        ba[dp++] = 0x30;
        ba[dp++] = 0x30;
        ba[dp++] = 0x30;
        ba[dp++] = 0x30;
        ba[dp++] = 0x30;
        ba[dp++] = 0x30;
        ba[dp++] = 0x30;
        ba[dp++] = 0x30;
        ba[dp++] = 0x30;
        ba[dp++] = 0x30;
        ba[dp++] = 0x30;
        ba[dp++] = 0x30;
        ba[dp++] = 0x30;
        ba[dp++] = 0x30;

        System.arraycopy(
                Conversions.charArr2ByteArr(_GuiCmd.getOperID().toCharArray(), _GuiCmd.getOperID().length()),
                0,
                ba, dp, _GuiCmd.getOperID().length()
        );
        dp = dp + _GuiCmd.getOperID().length();

        // High byte first: an admin code of 0x0102 is written as 0x01 then 0x02, and any bits
        // above the low 16 are dropped by the byte casts.
        ba[dp++] = (byte) (_GuiCmd.getAdminCode() >> 8);
        ba[dp++] = (byte) (_GuiCmd.getAdminCode() & 0xff);


        ba[dp++] = 28;                // field separator

        if (usrDataLength > 0) {

            System.arraycopy(
                    Conversions.charArr2ByteArr(_GuiCmd.getOptionalData().toCharArray(), _GuiCmd.getOptionalData().length()),
                    0,
                    ba, dp, usrDataLength
            );
            dp = dp + usrDataLength;
        }
        return ba;
    }
}
