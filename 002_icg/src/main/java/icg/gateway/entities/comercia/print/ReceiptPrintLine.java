package icg.gateway.entities.comercia.print;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a custom receipt section: its width in columns, its type (the terminal's line types
 * txt 100, lbn 101, B0 102, B1 103), its alignment (200 left, 201 centre, 202 right) and its
 * texts in order.
 */
public class ReceiptPrintLine {

    public int width;
    public int type = 100;
    public int alignment = 200;
    public List<ReceiptPrintText> lineTexts = new ArrayList<ReceiptPrintText>();

    public ReceiptPrintLine(int width) {
        this.width = width;
    }
}
