/*
 * Presents a TicketLine as a Product so that product-based views can show it. The description and
 * image come from the line and its product, and the price text is replaced by the line's unit
 * count.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components;

import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.TicketLine;

import java.text.DecimalFormat;

public class LineProduct extends Product {

    private static final long serialVersionUID = 3447358856505972146L;
    private static final DecimalFormat format = new DecimalFormat("0.0#");

    /**
     * Every override reads from this line, so it must be non-null when those methods are called.
     */
    private final TicketLine line;

    public TicketLine getLine() {
        return line;
    }

    public LineProduct(final TicketLine line)
    {
        this.line = line;
    }

    @Override
    public String getDescription() {
        return line.getDescription();
    }

    @Override
    public byte[] getImage() {
        return line.getProduct().getImage();
    }

    @Override
    public String getPriceString() {
        // Shows the quantity, not a price.
        return convertUnitsToString(line.getUnits());
    }

    private static String convertUnitsToString(double units) {
        // Whole counts print without decimals (3.0 gives "3"); other counts use "0.0#", so 2.5
        // gives "2.5" and 1.256 gives "1.26".
        return (int) units ==units?("" + (int) units):format.format(units);
    }
}
