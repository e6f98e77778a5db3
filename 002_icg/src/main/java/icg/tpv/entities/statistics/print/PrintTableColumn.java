/*
 * Defines one printed table column by name, width and alignment; the alignment is kept as its
 * integer code and turned back into an Alignment through Alignment.getAlignmentByCode.
 */
package icg.tpv.entities.statistics.print;

import icg.tpv.entities.Alignment;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict = false)
public class PrintTableColumn {
    // All three elements are required, so reading XML that lacks any of them fails.
    @Element
    private String name = null;
    @Element
    public int width = 0;
    @Element
    private int align = Alignment.LEFT.getCode();

    public PrintTableColumn() {

    }

    public PrintTableColumn(String name, int width, Alignment align) {
        this.name = name;
        this.width = width;
        this.align = align.getCode();
    }

    public String getName() {
        return this.name != null ? this.name : "";
    }

    public void setName(String name) {
        this.name = name;
    }

    public Alignment getAlign() {
        return Alignment.getAlignmentByCode(this.align);
    }

    public void setAlign(Alignment align) {
        this.align = align.getCode();
    }

}
