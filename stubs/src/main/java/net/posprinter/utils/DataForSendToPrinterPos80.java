// Stand-in for net.posprinter.utils.DataForSendToPrinterPos80 (AVPOS printer SDK): the standard
// ESC/POS command bytes of an 80 mm printer that the project asks for.
package net.posprinter.utils;

public class DataForSendToPrinterPos80 {

    // ESC t n: character code table
    public static byte[] selectCharacterCodePage(int n) {
        return new byte[] { 0x1B, 0x74, (byte) n };
    }

    // LF
    public static byte[] printAndFeedLine() {
        return new byte[] { 0x0A };
    }

    // GS V m n: cut mode m, feed n before cutting
    public static byte[] selectCutPagerModerAndCutPager(int m, int n) {
        return new byte[] { 0x1D, 0x56, (byte) m, (byte) n };
    }

    // GS a n: automatic status back
    public static byte[] openOrCloseAutoReturnPrintState(int n) {
        return new byte[] { 0x1D, 0x61, (byte) n };
    }
}
