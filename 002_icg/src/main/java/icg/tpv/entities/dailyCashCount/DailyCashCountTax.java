package icg.tpv.entities.dailyCashCount;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Totals for one tax within a daily closing. The public no-arg constructor is what the
 * deserializer needs.
 */
@Root(strict = false)
public class DailyCashCountTax {

    public DailyCashCountTax(){}

    /**
     * baseAmount - Tax amount without applying percentage.
     * */
    @Element(required = false)
    public BigDecimal baseAmount;
    /**
     * percentage - Percentage of tax required, depending on the tax classification.
     * */
    @Element(required = false)
    public double percentage;
    /**
     * quote - Total amount invoiced for this tax established.
     * */
    @Element(required = false)
    public BigDecimal quote;
    /**
     * taxId - Identifier of the tax type
     * */
    @Element(required = false)
    public int taxId;
}
