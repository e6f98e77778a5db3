package icg.gateway.entities.comercia.print;

/**
 * One text of a receipt line: its width in columns, its format bits (one bit for each of the
 * terminal's format letters n 1, c 2, s 4, h 8, w 0x10) and its text.
 */
public class ReceiptPrintText {

    public int width;
    public int format = 0;
    private String data = "";

    public ReceiptPrintText(int width) {
        this.width = width;
    }

    public void setData(String data) {
        this.data = data;
    }
}
