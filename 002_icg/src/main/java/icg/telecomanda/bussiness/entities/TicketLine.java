/*
 * Models one line of a restaurant order ticket: a product with optional format and cocktail
 * product, a unit count, a discount fraction, comments, and a tree of modifier sub-lines reached
 * through TicketLineModifier, then TicketModifierSlice, then TicketLine. Pricing starts at
 * getBasePrice, goes through getPrice and its recursive getModifiersPrice1, and ends in
 * getTotalLinePrice. Several operations walk the same tree recursively: unit changes, sent flags,
 * invitations, credits and price copying. Methods that pair two lines by index (addUnits,
 * cloneImporte, sameModifiers) assume both trees have the same shape. The hash is computed once
 * and cached, so it reflects the line's contents at the first hashCode call.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.entities.tools.MOrder;
import icg.telecomanda.messages.Messages;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Serializable, so every non-transient field, including the modifier and comment trees, travels
 * with a serialized line.
 */
public class TicketLine implements Serializable {

    private static final long serialVersionUID = 8782534004730772589L;
    /**
     * May be negative for credit lines. setUnits snaps values within 0.00001 of an integer to that
     * integer; withUnits and clone assign it raw.
     */
    private double units;
    private boolean enviada;
    private Date hora;
    private Product product;
    private Format format;
    private boolean selected;
    private List<TicketLineModifier> modifiers = new ArrayList<TicketLineModifier>();

    private List<Comment> comentarios = new ArrayList<Comment>();

    private boolean no = false;

    private Product cocktailProduct = null;

    /**
     * Stored as a fraction in the range produced by setDiscount (15% is held as 0.15); getDiscount
     * converts it back to a percentage.
     */
    private double discount = 0;

    private int orden = 0;
    private int macro = 0;
    private boolean anulado = false;

    private double udsabonadas = 0.0;

    private TicketLine abonode = null;
    /**
     * -999 is the initial value and clone does not copy it, so a cloned line starts with -999
     * again.
     */
    private int numlineaRest = -999;

    private boolean modified = false;

    /**
     * The menu line number and the four origin fields below start at -1; clearTableswitchParams
     * restores the origin fields to -1.
     */
    private int numLineaMenuRest = -1;
    private int salaOrigen = -1;
    private int mesaOrigen = -1;
    private int numLineaOrigen = -1;
    private int codClienteOrigen = -1;

    /**
     * Replaced with a random UUID by both constructors; clone then overwrites the copy's fresh
     * UUID with the source's, so a clone shares the original's GUID.
     */
    private String guidLinea = "";
    private String guidLineaAbono = "";

    /**
     * Stays null until inviteLine or changePrice first records the price in effect; later calls
     * keep the first value rather than overwrite it.
     */
    private Amount defaultPrice = null;

    private boolean servido = false;
    private boolean impreso = false;
    private int posicion = 0;

    private MotivoDto motivoDto = null;

    private int idSalesRate = 0;

    private double lastUnitsAdded = 0;

    private int NOrderTicket = 0;
    /**
     * Read only by setUnits: for a menu line it makes children take the new total divided by PARTS
     * instead of their own units divided by PARTS.
     */
    private boolean controlAllUnits = false;

    private boolean toDelete = false;
    private double unitsToDelete = 0.0;

    private boolean addToMenu = false;

    //Orden original
    private int ordenOrg = -1;

    private int tipoDelivery = -1;

    private String orderTicketImpSerie = "";
    private int orderTicketImpNumero = 0;
    private boolean consumicionMinima = false;
    private int motivoDevolucion = 0;
    private boolean isCalcIncPrecioUds = false;

    //Hash de la linea, se calcula una sola vez y se guarda.
    private Integer hash = null;

    public double getUnits() {
        return units;
    }

    /**
     * Sets this line's units, then optionally divides child units. PARTS == 1 means no division,
     * and a line with modifiers returns right after assigning. When PARTS != 1 at depth 1, every
     * sub-line is divided and recurses with the same PARTS and depth, so the division cascades
     * down the whole tree. Example: PARTS = 2, a non-menu child with 4 units becomes 2, and its
     * own child with 2 becomes 1.
     */
    public void setUnits(double value, double PARTS, int iNivelProfundidad) {
        //redondeamos si la diferencia con el entero mas cercano es despreciable
        if (Math.abs(Math.round(value) - value) < 0.00001)
            units = Math.round(value);
        else
            units = value;

        // The product check comes before any tree walk, so a line without a product only stores
        // its units.
        if (getProduct() == null)
            return;

        if (getModifiers().size() > 0 && PARTS == 1)
            return;

        // Depth values other than 1 never reach the split, so a caller can pass another depth to
        // update this line alone.
        if (PARTS != 1 && iNivelProfundidad == 1) {
            //se reparte en las lineas hijas
            for (TicketLineModifier lm : getModifiers()) {
                for (TicketModifierSlice sl : lm.getUsedSlices()) {
                    for (TicketLine tl : sl.getLines()) {
                        // PARTS == 0 zeroes every child. The recursive call passes PARTS 1, so
                        // grandchildren of a child that has modifiers are not touched.
                        if (PARTS != 0) {
                            // Menu with controlAllUnits: each child gets value / PARTS regardless
                            // of its old count (value 6, PARTS 3 gives 2). Otherwise the child's
                            // existing units are divided.
                            if (getProduct().isMenu() && controlAllUnits == true)
                                tl.setUnits(value / PARTS, PARTS, iNivelProfundidad);
                            else
                                tl.setUnits(tl.getUnits() / PARTS, PARTS, iNivelProfundidad);
                        } else
                            tl.setUnits(0, 1, iNivelProfundidad);
                    }
                }
            }
        }
    }

    /**
     * Assigns directly, with no integer snapping and no propagation to sub-lines, unlike setUnits.
     */
    public TicketLine withUnits(double value) {
        units = value;
        return this;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product value) {
        product = value;
    }

    public TicketLine withProduct(Product value) {
        product = value;
        return this;
    }

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format value) {
        format = value;
        // Changing the format drops any cocktail product, so setCocktailProduct must be called
        // after setFormat to keep it.
        cocktailProduct = null;
    }

    public TicketLine withFormat(Format value) {
        setFormat(value);
        return this;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean value) {
        selected = value;
    }

    public boolean getEnviada() {
        return enviada;
    }

    /**
     * Only true is propagated down the modifier tree; setting false clears this line alone and
     * leaves sub-lines flagged as sent.
     */
    public void setEnviada(boolean value) {
        enviada = value;
        if (enviada == true) {
            for (TicketLineModifier tlm : modifiers) {
                for (TicketModifierSlice tms : tlm.getUsedSlices()) {
                    for (TicketLine tl : tms.getLines()) {
                        tl.setEnviada(value);
                    }
                }
            }
        }
    }

    /**
     * Each new line gets its own random GUID, which isSameBasicLine and isSameLine callers use to
     * tell lines apart.
     */
    public TicketLine() {
        setGuidLinea(UUID.randomUUID().toString());
    }

    /**
     * Copies the product's orden into the line and timestamps it with the current time; the
     * product must not be null because its orden is read here.
     */
    public TicketLine(double units, Product product) {
        setGuidLinea(UUID.randomUUID().toString());
        this.units = units;
        this.product = product;

        //asignar el orden del producto
        this.setOrden(product.getOrden());

        setSelected(false);
        setHora(new Date());
    }

    public List<TicketLineModifier> getModifiers() {
        return modifiers;
    }

    public void setModifiers(List<TicketLineModifier> value) {
        modifiers = value;
    }

    public TicketLine withModifiers(List<TicketLineModifier> value) {
        modifiers = value;
        return this;
    }

    public Date getHora() {
        return hora;
    }

    public void setHora(Date value) {
        hora = value;
    }

    public TicketLine withHora(Date value) {
        hora = value;
        return this;
    }

    public List<Comment> getComentarios() {
        return comentarios;
    }

    public void setComentarios(List<Comment> value) {
        comentarios = value;
    }

    public boolean isNo() {
        return no;
    }

    public void setNo(boolean no) {
        this.no = no;
    }

    public TicketLine withNo(boolean no) {
        this.no = no;
        return this;
    }

    public void setCocktailProduct(Product value) {
        cocktailProduct = value;
    }

    public Product getcocktailProduct() {
        return cocktailProduct;
    }

    /**
     * Converts the stored fraction back to a percentage: 0.15 is returned as 15.0.
     */
    public double getDiscount() {
        return discount * 100.0;
    }

    /**
     * Takes a percentage and caps it at 100 before dividing, so 150 is stored as 1.0 and 15 as
     * 0.15. Negative values are not raised and pass through scaled (-10 becomes -0.1).
     */
    public void setDiscount(double discount) {
        this.discount = discount == 0 ? 0 : Math.min(discount, 100) / 100.0;
    }

    public TicketLine withDiscount(double value) {
        setDiscount(value);
        return this;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int value) {
        orden = value;
    }

    public TicketLine withOrden(int value) {
        setOrden(value);
        return this;
    }

    public int getMacro() {
        return macro;
    }

    public void setMacro(int value) {
        macro = value;
    }

    public boolean getAnulado() {
        return anulado;
    }

    public void setAnulado(boolean value) {
        anulado = value;
    }

    public double getUdsAbonadas() {
        return udsabonadas;
    }

    public void setUdsAbonadas(double uds) {
        udsabonadas = uds;
    }

    public TicketLine withUdsAbonadas(double value) {
        udsabonadas = value;
        return this;
    }

    public TicketLine getAbonoDe() {
        return abonode;
    }

    public void setAbonoDe(TicketLine value) {
        abonode = value;
    }

    public int getNumLineaRest() {
        return numlineaRest;
    }

    public void setNumLineaRest(int value) {
        numlineaRest = value;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean value) {
        modified = value;
    }

    public int getNumLineaMenuRest() {
        return numLineaMenuRest;
    }

    public void setNumLineaMenuRest(int value) {
        numLineaMenuRest = value;
    }

    public int getSalaOrigen() {
        return salaOrigen;
    }

    public void setSalaOrigen(int value) {
        salaOrigen = value;
    }

    public int getMesaOrigen() {
        return mesaOrigen;
    }

    public void setMesaOrigen(int value) {
        mesaOrigen = value;
    }

    public int getNumLineaOrigen() {
        return numLineaOrigen;
    }

    public void setNumLineaOrigen(int value) {
        numLineaOrigen = value;
    }

    public int getCodClienteOrigen() {
        return codClienteOrigen;
    }

    public void setCodClienteOrigen(int value) {
        codClienteOrigen = value;
    }

    public String getGuidLinea() {
        return guidLinea;
    }

    public void setGuidLinea(String value) {
        guidLinea = value;
    }

    public String getGuidLineaAbono() {
        return guidLineaAbono;
    }

    public void setGuidLineaAbono(String value) {
        guidLineaAbono = value;
    }

    public Amount getDefaultPrice() {
        return defaultPrice;
    }

    public void setDefaultPrice(Amount value) {
        defaultPrice = value;
    }

    public boolean getServido() {
        return servido;
    }

    public void setServido(boolean value) {
        servido = value;
    }

    public boolean getImpreso() {
        return impreso;
    }

    public void setImpreso(boolean value) {
        impreso = value;
    }

    public int getPosicionImpresion() {
        return posicion;
    }

    public void setPosicionImpresion(int value) {
        posicion = value;
    }

    public MotivoDto getMotivoDto() {
        return motivoDto;
    }

    /**
     * The motive's descuento is applied through setDiscount, so it is treated as a percentage and
     * capped like any other discount.
     */
    public void setMotivoDto(MotivoDto mDto) {
        motivoDto = mDto;
        setDiscount(motivoDto.getDescuento());
    }

    public int getIdSalesRate() {
        return idSalesRate;
    }

    public void setIdSalesRate(int value) {
        idSalesRate = value;
    }

    public TicketLine withIdSalesRate(int value) {
        setIdSalesRate(value);
        return this;
    }

    public double getLastUnitsAdded() {
        return lastUnitsAdded;
    }

    public void setLastUnitsAdded(double value) {
        lastUnitsAdded = value;
    }

    public TicketLine withLastUnitsAdded(double value) {
        lastUnitsAdded = value;
        return this;
    }

    public int getNOrderTicket() {
        return NOrderTicket;
    }

    public void setNOrderTicket(int value) {
        NOrderTicket = value;
    }

    public TicketLine withNOrderTicket(int value) {
        NOrderTicket = value;
        return this;
    }

    public String getOrderTicketImpSerie() {
        return orderTicketImpSerie;
    }

    public void setOrderTicketImpSerie(String value) {
        orderTicketImpSerie = value;
    }

    public int getOrderTicketImpNumero() {
        return orderTicketImpNumero;
    }

    public void setOrderTicketImpNumero(int value) {
        orderTicketImpNumero = value;
    }

    public boolean isConsumicionMinima() {
        return consumicionMinima;
    }

    public void setConsumicionMinima(boolean value) {
        consumicionMinima = value;
    }

    public int getMotivoDevolucion() {
        return motivoDevolucion;
    }

    public void setMotivoDevolucion(int value) {
        motivoDevolucion = value;
    }

    public boolean getIsCalcIncPrecioUds() {
        return isCalcIncPrecioUds;
    }

    public void setIsCalcIncPrecioUds(boolean value) {
        isCalcIncPrecioUds = value;
    }

    public boolean getControlAllUnits() {
        return controlAllUnits;
    }

    public void setControlAllUnits(boolean value) {
        controlAllUnits = value;
    }

    public TicketLine withControlAllUnits(boolean value) {
        controlAllUnits = value;
        return this;
    }

    public boolean isToDelete() {
        return toDelete;
    }

    public void setToDelete(boolean toDelete) {
        this.toDelete = toDelete;
    }

    public TicketLine withToDelete(boolean toDelete) {
        this.toDelete = toDelete;
        return this;
    }

    public double getUnitsToDelete() {
        return unitsToDelete;
    }

    public void setUnitsToDelete(double unitsToDelete) {
        this.unitsToDelete = unitsToDelete;
    }

    public TicketLine withUnitsToDelete(double unitsToDelete) {
        this.unitsToDelete = unitsToDelete;
        return this;
    }

    public boolean getAddToMenu() {
        return this.addToMenu;
    }

    public void setAddToMenu(boolean value) {
        this.addToMenu = value;
    }

    public TicketLine withAddToMenu(boolean value) {
        this.addToMenu = value;
        return this;
    }

    public int getOrdenOrg() {
        return ordenOrg;
    }

    public void setOrdenOrg(int value) {
        ordenOrg = value;
    }

    public TicketLine withOrdenOrg(int value) {
        ordenOrg = value;
        return this;
    }

    public int getTipoDelivery() {
        return tipoDelivery;
    }

    public void setTipoDelivery(int value) {
        tipoDelivery = value;
    }

    public TicketLine withTipoDelivery(int value) {
        tipoDelivery = value;
        return this;
    }

    /**
     * Builds "format description + space + product description", with "+cocktail" appended when a
     * cocktail product is set, and a localized NO prefix for NO lines. As a side effect it strips
     * the format and cocktail text out of the product's own description, so repeated calls do not
     * duplicate it.
     */
    public String getDescription() {
        String s = "";
        if (getFormat() != null && getFormat().getDescription().trim().length() > 0) {
            // Example: format "Doble" and product "Doble Whisky". The product description becomes
            // "Whisky" and the result is "Doble Whisky". String.replace removes every occurrence,
            // not only a leading one.
            product.setDescription(product.getDescription().replace(format.getDescription(), "").trim());
            s += getFormat().getDescription();
        }
        if (s.trim().length() > 0)
            s += " ";

        if (cocktailProduct != null && cocktailProduct.getDescription().trim().length() > 0) {
            product.setDescription(product.getDescription().replace(cocktailProduct.getDescription(), "").trim());
            s += product.getDescription() + "+" + cocktailProduct.getDescription();
        } else
            s += product.getDescription();

        // The NO prefix text comes from the Messages resource bundle under key
        // DescripcionLineaConNODelante.
        return (isNo() ? Messages.messages.getString("DescripcionLineaConNODelante") + " " : "") + s;
    }

    /**
     * Unit price before modifiers: zero for NO lines, otherwise the format price whenever a format
     * is set (even a zero one), else the product price.
     */
    private Amount getBasePrice() {
        Amount amount;

        if (isNo())
            amount = new Amount(0);
        else {
            amount = product.getPrice();
            if (getFormat() != null)
                amount = getFormat().getPrice();
        }

        return amount;
    }

    /**
     * Recursive total of sub-line prices under this line's modifiers; NO lines contribute zero.
     * The running total r is carried through every slice and sub-line, and each sub-line also adds
     * its own nested modifier total.
     */
    public Amount getModifiersPrice1() {
        Amount r;
        if (isNo())
            r = new Amount(0);
        else {
            r = new Amount(0);

            for (TicketLineModifier modifier : this.modifiers) {
                for (TicketModifierSlice slice : modifier.getUsedSlices()) {
                    for (TicketLine subline : slice.getLines()) {
                        // Sub-lines without a product are skipped entirely, including any
                        // modifiers they hold.
                        if (subline.getProduct() != null) {
                            Amount r1;
                            if (subline.getFormat() != null && subline.getFormat().getPrice().doubleValue() != 0)
                                r1 = r.add(subline.getFormat().getPrice().multiply(new BigDecimal(Math.abs(subline.getUnits()))));
                            else
                                r1 = r.add(subline.getProduct().getPrice().multiply(new BigDecimal(Math.abs(subline.getUnits()))));

                            // Recursion here makes nested modifiers count; a sub-line that is
                            // itself NO returns zero from its own call.
                            r = r1.add(subline.getModifiersPrice1());
                        }
                    }
                }
            }
        }

        return r;
    }

    /**
     * Unit price including modifiers: (base × |units| + modifier total) / |units|. For non-menu
     * lines the modifier total is first scaled by |units|, so the result is base + modifiers per
     * unit. For menus the sub-line totals already represent the whole order and are spread across
     * units. Example, menu: base 10, units 2, sub-lines totalling 6 gives (20 + 6) / 2 = 13.
     */
    public Amount getPrice() {
        Amount a;

        if (isNo())
            a = new Amount(0);
        else {
            // A new Amount is built from the base price's value and currency, so later arithmetic
            // does not touch the product's or format's own Amount.
            a = new Amount(getBasePrice().toBigDecimal(), getBasePrice().getCurrency());

            // Zero units yields a zero price, which also keeps the later divisions from running
            // with a zero divisor.
            if (getUnits() == 0) {
                a = new Amount(0);
            } else {
                // Without modifiers the base price is returned as is, so discount and units are
                // applied only by the callers below.
                if (!getModifiers().isEmpty()) {
                    Amount a1 = a.multiply(new BigDecimal(Math.abs(getUnits())));
                    Amount mod = getModifiersPrice1();

                    // Non-menu example: base 2, units 3, modifiers 0.5 gives (6 + 1.5) / 3 = 2.5,
                    // that is base plus modifiers per unit.
                    if (!product.isMenu())
                        mod = mod.multiply(new BigDecimal(Math.abs(getUnits())));

                    Amount a2 = a1.add(mod);

                    if (getUnits() != 0)
                        a = a2.divide(new BigDecimal(Math.abs(getUnits())));
                    else
                        a = new Amount(0);
                }
            }
        }

        return a;
    }

    /**
     * The check is on the stored fraction, so any nonzero discount, including a negative one,
     * counts as applied.
     */
    public boolean hasDiscountAplied() {
        return discount != 0;
    }

    /**
     * Unit price after discount: price minus price × fraction. Example: 8 with 0.25 gives 6.
     */
    public Amount getDiscountedPrice() {
        Amount up = getPrice();
        if (hasDiscountAplied())
            up = up.subtract(up.multiply(new BigDecimal(discount)));

        return up;
    }

    /**
     * Line total = units × unit price, minus the discount share. Units keep their sign here, so
     * credit lines give negative totals. Example: price 4, units 3, discount 0.25 gives 12 - 3 =
     * 9.
     */
    public Amount getTotalLinePrice() {
        Amount up = new Amount(units).multiply(getPrice());
        if (hasDiscountAplied())
            up = up.subtract(up.multiply(new Amount(discount)));
        return up;
    }

    public String getFormatedLinePrice() {
        return getPrice().toString();
    }

    public String getFormatedTotalLinePrice() {
        return getTotalLinePrice().toString();
    }

    /**
     * Recursively counts sub-lines, their nested modifiers and comments, plus this line's
     * comments; with includeTitles each used slice adds one more. Example: one slice with two
     * sub-lines, one of them with a comment, and includeTitles true gives 1 + 2 + 1 = 4.
     */
    public int getTotalMofiers(boolean includeTitles) {
        int resultado = 0;

        for (TicketLineModifier m : modifiers) {
            for (TicketModifierSlice ms : m.getUsedSlices()) {
                if (includeTitles)  //para las views hay que contar en titulo como otro modificador
                    resultado ++ ;

                resultado += ms.getLines().size();
                for (TicketLine tl : ms.getLines()) {
                    resultado += tl.getTotalMofiers(includeTitles);
                    resultado += tl.getComentarios().size();
                }
            }
        }

        resultado += getComentarios().size();

        return resultado;
    }

    //retorna el numero de lineas de los modificadores mas los comentarios de la linea
    public int getModifierLines() {
        int resultado = 0;

        // Counts only direct sub-lines, without recursion; getTotalMofiers is the recursive
        // version.
        for (TicketLineModifier m : modifiers) {
            for (TicketModifierSlice ms : m.getUsedSlices()) {
                resultado += ms.getLines().size();
            }
        }

        resultado += getComentarios().size();

        return resultado;
    }

    /**
     * Appends a short debug dump; the product must be set because its description is read without
     * a null check.
     */
    public void toString(StringBuffer out) {
        out.append("units: " + this.getUnits() + "\n");
        out.append("product: " + this.getProduct().getDescription() + "\n");

        if (this.getFormat() == null)
            out.append("format: NO TIENE\n");
        else
            out.append("format: " + this.getFormat().getDescription() + "\n");


        out.append("hora: " + this.getHora() + "\n");
        out.append("sent: " + this.getEnviada() + "\n");
        out.append("guid: " + this.getGuidLinea() + "\n");
    }

    /**
     * Deep copy through clone(TicketLine): the fresh line's random GUID is replaced by this line's
     * GUID, so the copy keeps the same identity.
     */
    public TicketLine clone() {
        TicketLine r = new TicketLine();
        clone(r);
        return r;
    }

    /**
     * Copies into r field by field. Fields not listed here (numlineaRest, abonode, macro,
     * posicion, idSalesRate, lastUnitsAdded, controlAllUnits, toDelete, unitsToDelete, addToMenu,
     * ordenOrg, motivoDto and the cached hash) keep r's defaults.
     */
    protected void clone(TicketLine r) {
        r.units = this.units;

        if (product != null) {
            // New Product and Format instances are created and passed to their Clone methods
            // rather than shared with the source.
            r.product = new Product();
            r.product.Clone(this.product);

            // At this point r's format, cocktail product and NO flag are not yet assigned, so
            // r.getDescription() returns just the cloned product description, and the format and
            // cocktail text is stripped from it.
            if (this.format != null && this.format.getDescription().trim().length() > 0)
                r.product.setDescription(r.getDescription().replace(this.format.getDescription(), "").trim());

            if (this.cocktailProduct != null && this.cocktailProduct.getDescription().trim().length() > 0)
                r.product.setDescription(r.getDescription().replace(this.cocktailProduct.getDescription(), "").trim());
        } else
            r.product = null;

        if (this.format != null) {
            r.format = new Format();
            this.format.Clone(r.format);
        } else
            r.format = null;

        r.selected = this.selected;
        r.enviada = this.enviada;
        // The cocktail product is assigned by reference, not copied, unlike product and format.
        r.cocktailProduct = this.cocktailProduct;

        r.hora = this.hora;

        r.no = this.no;

        r.discount = this.discount;

        r.udsabonadas = this.udsabonadas;

        // Modifiers and comments are rebuilt through their own clone methods, so the copy can be
        // edited without affecting this line's tree.
        r.modifiers = new ArrayList<TicketLineModifier>(this.modifiers.size());

        for (TicketLineModifier modifier : this.modifiers)
            r.modifiers.add(modifier.clone());

        r.comentarios = new ArrayList<Comment>(this.comentarios.size());
        r.orden = this.orden;
        r.anulado = this.anulado;
        r.modified = this.modified;
        r.numLineaMenuRest = this.numLineaMenuRest;
        r.salaOrigen = this.salaOrigen;
        r.mesaOrigen = this.mesaOrigen;
        r.numLineaOrigen = this.numLineaOrigen;
        r.codClienteOrigen = this.codClienteOrigen;
        for (Comment comentario : this.comentarios)
            r.comentarios.add(comentario.clone());

        r.guidLinea = this.guidLinea;
        r.guidLineaAbono = this.guidLineaAbono;

        if (this.defaultPrice == null)
            r.defaultPrice = null;
        else
            r.setDefaultPrice(new Amount(this.defaultPrice.doubleValue(), this.defaultPrice.getCurrency()));

        r.impreso = this.impreso;
        r.servido = this.servido;

        r.NOrderTicket = this.NOrderTicket;
        r.tipoDelivery = this.tipoDelivery;
        r.orderTicketImpSerie = this.orderTicketImpSerie;
        r.orderTicketImpNumero = this.orderTicketImpNumero;
        r.consumicionMinima = this.consumicionMinima;
        r.motivoDevolucion = this.motivoDevolucion;
        r.isCalcIncPrecioUds = this.isCalcIncPrecioUds;
    }

    public void switchSelection() {
        selected = !selected;
    }

    /**
     * True when this line or any nested sub-line is a menu with modifiers. A line with no
     * modifiers is false even if its product is a menu.
     */
    public boolean hasMenuLines() {
        boolean r = false;

        if (this.modifiers.size() == 0)
            return r;

        if (this.product.isMenu()) //un menu con modificadores siempre tiene lineas de menu
            return true;

        // Non-menu lines search their sub-lines recursively and stop at the first menu found.
        for (TicketLineModifier modifier : modifiers)
            for (TicketModifierSlice slice : modifier.getUsedSlices())
                for (TicketLine line : slice.getLines())
                    if (line.hasMenuLines())
                        return true;

        return r;
    }

    /**
     * Tests whether in can be merged with this line. Both lines need units of the same strict
     * sign, equal product and tax ids, the same NO flag, format id, comment codes, modifier tree
     * and unit price. Zero units never match. A line whose tree contains menu lines only matches a
     * line with the same GUID.
     */
    public boolean isSameBasicLine(TicketLine in) {
        Product A = this.getProduct();
        Product B = in.getProduct();

        // Example: two separate "coffee" lines with 1 unit each and no modifiers have different
        // GUIDs but no menu lines, so they match when everything else is equal.
        return
                //same sign
                ((this.getUnits() > 0 && in.getUnits() > 0) || (this.getUnits() < 0 && in.getUnits() < 0))
                &&
                //same product
                A.equals(in.getProduct()) && A.getIdTaxSale1() == B.getIdTaxSale1() && A.getIdTaxSale2() == B.getIdTaxSale2()
                        //same NO status
                        && this.isNo() == in.isNo()
                        && (//same line, or different lines without menu lines
                        in.getGuidLinea().equalsIgnoreCase(this.getGuidLinea()) ||
                                (!in.getGuidLinea().equalsIgnoreCase(this.getGuidLinea()) && (!hasMenuLines() || this.getModifiers().size() == 0))
                )

                // same format
                && sameFormat(this, in)

                //same comments
                && sameComentarios(this, in)

                //same modifiers
                && sameModifiers(this, in)

                //same price aplied
                && this.getPrice().equals(in.getPrice())
                ;
    }

    /**
     * Pairs comments by position and requires equal, nonzero codes. Two lines with a free-text
     * comment (code 0) therefore never match, while two lines with no comments do.
     */
    private static boolean sameComentarios(TicketLine A, TicketLine B) {
        boolean r = true;

        if (A.getComentarios().size() == B.getComentarios().size()) {
            for (int i = 0; i < A.getComentarios().size(); i++)
                if (A.getComentarios().get(i).getCodComment() != B.getComentarios().get(i).getCodComment() ||
                        A.getComentarios().get(i).getCodComment() == 0 || B.getComentarios().get(i).getCodComment() == 0)
                    return false;
        } else
            return false;

        return r;
    }

    /**
     * Requires the same number of modifiers, matching ids in order, the same used-slice count and
     * slice position per modifier, and recursively compares the nested lines' modifier trees, with
     * sub-lines paired by index.
     */
    private static boolean sameModifiers(TicketLine A, TicketLine B) {
        boolean r = true;

        if (A.getModifiers().size() == B.getModifiers().size()) {
            for (int i = 0; i < A.getModifiers().size() && r; i++) {
                TicketLineModifier MA = A.getModifiers().get(i);
                TicketLineModifier MB = B.getModifiers().get(i);

                //same modifiers
                if (MA.getModifierId() != MB.getModifierId()) {
                    r = false;
                    break;
                }

                if (MA.getUsedSlices().size() == MB.getUsedSlices().size()) {
                    for (int j = 0; j < MA.getUsedSlices().size() && r; j++) {
                        TicketModifierSlice MAS = MA.getUsedSlices().get(j);
                        TicketModifierSlice MBS = MB.getUsedSlices().get(j);

                        //same slice
                        if (MAS.getSlice() == MBS.getSlice() && MAS.getLines().size() == MBS.getLines().size()) {
                            for (int k = 0; k < MAS.getLines().size(); k++) {
                                r = sameModifiers(MAS.getLines().get(k),
                                        MBS.getLines().get(k));

                                if (!r)
                                    break;
                            }
                        } else {
                            r = false;
                            break;
                        }
                    }
                } else {
                    r = false;
                    break;
                }
            }
        } else
            return false;

        return r;
    }

    /**
     * Lines match when both have no format, or both have formats with the same id; format prices
     * are not compared.
     */
    private static boolean sameFormat(TicketLine A, TicketLine B) {
        return (A.getFormat() == null && B.getFormat() == null)
                || (A.getFormat() != null && B.getFormat() != null && A.getFormat().getFormatId() == B.getFormat().getFormatId());
    }

    /**
     * Computed on the first call and cached in hash, so later changes to units, discount,
     * modifiers or comments do not change the value returned.
     */
    public int hashCode() {
        if (hash == null) {

            int productHash = product.hashCode();
            // Units are truncated to int, so 2.0 and 2.7 hash alike; discount is hashed as a whole
            // percentage (0.155 gives 15).
            int units = (int) this.units;
            int modifiers = modifiersHash();
            int comments = commentsHash();
            int discount = (int) (this.discount * 100);
            int no = isNo() ? 1 : 0;
            int format = this.format == null ? 0 : this.format.getFormatId();

            this.hash =
                    Arrays.hashCode(new int[]{
                            productHash,
                            format,
                            units,
                            modifiers,
                            comments,
                            this.cocktailProduct == null ? 0 : this.cocktailProduct.hashCode(),
                            discount,
                            no});
        }

        return this.hash;
    }

    /**
     * Copies the default, product and format prices from l onto this line and its sub-lines.
     * Sub-lines are paired by index, so l must have at least the same modifier, slice and line
     * structure. New Amount instances avoid sharing l's objects.
     */
    public void cloneImporte(TicketLine l) {

        if (l.getDefaultPrice() == null)
            this.setDefaultPrice(null);
        else
            this.setDefaultPrice(new Amount(l.getDefaultPrice().doubleValue(), l.getDefaultPrice().getCurrency()));

        this.getProduct().setPrice(new Amount(l.getProduct().getPrice().toBigDecimal(), l.getProduct().getPrice().getCurrency()));

        if (this.getFormat() != null && l.getFormat() != null)
            this.getFormat().setPrice(new Amount(l.getFormat().getPrice().toBigDecimal(), l.getFormat().getPrice().getCurrency()));

        for (int i = 0; i < this.getModifiers().size(); i++) {
            TicketLineModifier tlm = this.getModifiers().get(i);

            for (int j = 0; j < tlm.getUsedSlices().size(); j++) {
                TicketModifierSlice tms = tlm.getUsedSlices().get(j);

                for (int k = 0; k < tms.getLines().size(); k++) {
                    tms.getLines().get(k).cloneImporte(
                            l.getModifiers().get(i).getUsedSlices().get(j).getLines().get(k)
                    );
                }
            }
        }
    }

    /**
     * Same as isSameLine(in, false): free-text comments always make the lines differ.
     */
    public boolean isSameLine(TicketLine in) {
        return isSameLine(in, false);
    }

    /**
     * Stricter identity check than isSameBasicLine. Product id and comment flag, the NO flag,
     * format id, the cocktail product (checked only when a format is set), modifiers by equals and
     * in order, comments, and orden must all agree. Units, price and GUID are ignored.
     */
    public boolean isSameLine(TicketLine in, boolean comprobarComentarios) {
        boolean r = false;
        if (in == null) {
            r = false;
        } else if ((product != null && in.getProduct() != null) || product == in.product) {
            if (product != null) {
                if (product.getProductId() != in.getProduct().getProductId()) {
                    return false;
                }
                if (product.isComment() != in.getProduct().isComment()) {
                    return false;
                }
            }
            if (this.no != in.no) {
                r = false;
            } else if ((format != null && in.format != null) || format == in.format) {
                if (format != null) {
                    if (format.getFormatId() != in.format.getFormatId()) {
                        return false;
                    }
                    // Rejects the case where exactly one side has a cocktail product.
                    if ((cocktailProduct == null || in.cocktailProduct == null) && (cocktailProduct != in.cocktailProduct))
                        return false;
                    if (cocktailProduct != null) {
                        if (cocktailProduct.getProductId() != in.cocktailProduct.getProductId())
                            return false;
                        if (cocktailProduct.isComment() != in.cocktailProduct.isComment()) {
                            return false;
                        }
                    }
                }

                if ((modifiers != null && in.modifiers != null) || modifiers == in.modifiers) {
                    if (modifiers != null) {
                        if (modifiers.size() != in.modifiers.size()) {
                            return false;
                        }
                        for (int i = 0; i < modifiers.size(); i++) {
                            if (!modifiers.get(i).equals(in.modifiers.get(i))) {
                                return false;
                            }
                        }
                    }
                    if ((comentarios != null && in.comentarios != null) || comentarios == in.comentarios) {
                        if (comentarios != null) {
                            if (comentarios.size() != in.comentarios.size())
                                return false;
                            for (int i = 0; i < comentarios.size(); i++) {
                                // With comprobarComentarios false, a pair is rejected if the
                                // comments differ by equals or either has code 0. With it true, a
                                // pair is rejected only when at least one has code 0 and the
                                // descriptions differ ignoring case. So "sin sal" and "SIN SAL",
                                // both code 0, are kept.
                                if ((!comentarios.get(i).equals(in.comentarios.get(i))
                                        || comentarios.get(i).getCodComment() == 0 || in.comentarios.get(i).getCodComment() == 0)
                                        && (!comprobarComentarios
                                        || (comentarios.get(i).getCodComment() == 0 || in.comentarios.get(i).getCodComment() == 0)
                                        && !comentarios.get(i).getDescription().equalsIgnoreCase(in.comentarios.get(i).getDescription()))) {
                                    return false;
                                }
                            }
                        }
                        // Once everything else agrees, orden decides the result.
                        r = orden == in.orden;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return r;
    }

    /**
     * Order-sensitive combination of modifier hashes, so the same modifiers in another order give
     * a different line hash.
     */
    private int modifiersHash() {
        int modsHash[] = new int[this.modifiers.size()];

        for (int i = 0; i < modsHash.length; i++) {
            modsHash[i] = this.modifiers.get(i).hashCode();
        }
        return Arrays.hashCode(modsHash);
    }

    private int commentsHash() {
        int cmtsHash[] = new int[this.comentarios.size()];

        for (int i = 0; i < cmtsHash.length; i++) {
            cmtsHash[i] = this.comentarios.get(i).hashCode();
        }
        return Arrays.hashCode(cmtsHash);
    }

    /**
     * Counts direct sub-lines for menu products only; non-menu lines always return 0.
     */
    public int getNumLinesMenu() {
        int result = 0;
        if (this.product.isMenu()) {
            List<TicketLineModifier> llm = this.modifiers;
            for (TicketLineModifier lineamodif : llm) {
                List<TicketModifierSlice> sl = lineamodif.getUsedSlices();
                for (TicketModifierSlice ticketModifierSlice : sl) {
                    result += ticketModifierSlice.getLines().size();
                }
            }
            return result;
        } else {
            return result;
        }
    }

    /**
     * Resets the four origin fields to their -1 defaults.
     */
    public void clearTableswitchParams() {
        this.mesaOrigen = -1;
        this.salaOrigen = -1;
        this.numLineaOrigen = -1;
        this.codClienteOrigen = -1;
    }

    /**
     * Turns the line into a credit: this line takes the given units, then every sub-line is
     * recursively set to the negation of its current units. Example: abonar(-2) on a line whose
     * child has 1 unit leaves the line at -2 and the child at -1.
     */
    public void abonar(double units) {
        // PARTS 1 means setUnits only assigns here, so the children are handled by the loops
        // below. Both branches negate children the same way.
        this.setUnits(units, 1, 1);
        if (this.product.isMenu()) {
            List<TicketLineModifier> llm = this.modifiers;
            for (TicketLineModifier lineamodif : llm) {
                List<TicketModifierSlice> sl = lineamodif.getUsedSlices();
                for (TicketModifierSlice ticketModifierSlice : sl) {
                    List<TicketLine> mll = ticketModifierSlice.getLines();
                    for (TicketLine l : mll) {
                        // Children are negated whatever sign the parent was given, so calling this
                        // twice restores their original sign.
                        l.abonar(-l.getUnits());
                    }
                }
            }

        } else {

            for (TicketLineModifier tlm : this.getModifiers()) {
                for (TicketModifierSlice tms : tlm.getUsedSlices()) {
                    for (TicketLine tl : tms.getLines()) {
                        tl.abonar(-tl.getUnits());
                    }
                }
            }

        }

    }

    /**
     * Adds l's units to this line and recursively to each sub-line paired by index; l must have at
     * least the same modifier tree shape.
     */
    public void addUnits(TicketLine l) {
        this.setUnits(this.getUnits() + l.getUnits(), 1, 1);
        for (int i = 0; i < this.getModifiers().size(); i++) {
            for (int j = 0; j < this.getModifiers().get(i).getUsedSlices().size(); j++) {
                for (int k = 0; k < this.getModifiers().get(i).getUsedSlices().get(j).getLines().size(); k++) {
                    this.getModifiers().get(i).getUsedSlices().get(j).getLines().get(k).addUnits(
                            l.getModifiers().get(i).getUsedSlices().get(j).getLines().get(k));
                }
            }
        }

    }

    /**
     * Merges modifiers that share a modifier id into the first occurrence. Slices at the same
     * position have their lines appended, and new positions are added as slices. Example: two
     * entries for id 5, each with a TOP slice of one line, become one entry with a TOP slice of
     * two lines.
     */
    public void joinModifiers() {
        int idxModifier;
        boolean added;
        List<TicketLineModifier> m = new ArrayList<TicketLineModifier>();

        for (TicketLineModifier lm : this.getModifiers()) {
            // The first TicketLineModifier seen for an id is kept itself, not copied, and receives
            // the later entries' slices and lines.
            idxModifier = GetIndexModifier(lm.getModifierId(), m);
            if (idxModifier == -1)//No exist
                m.add(lm);
            else {
                for (TicketModifierSlice msorigen : lm.getUsedSlices()) {
                    added = false;
                    for (TicketModifierSlice msdestino : m.get(idxModifier).getUsedSlices()) {
                        if (msorigen.getSlice() == msdestino.getSlice()) {
                            msdestino.getLines().addAll(msorigen.getLines());
                            added = true;
                        }
                    }
                    // A source slice whose position has no match is moved as a whole into the kept
                    // modifier.
                    if (!added)
                        m.get(idxModifier).getUsedSlices().add(msorigen);
                }
            }
        }

        this.setModifiers(m);
    }

    public List<Integer> getIdsModifiers() {
        List<Integer> r = new ArrayList<Integer>();

        for (TicketLineModifier m : this.modifiers)
            r.add(m.getModifierId());

        return r;
    }

    /**
     * Removes only the first modifier with that id.
     */
    public void deleteModifier(int IdModifier) {
        for (TicketLineModifier tlm : this.modifiers) {
            if (tlm.getModifierId() == IdModifier) {
                modifiers.remove(tlm);
                // The break stops the for-each right after remove, so the iterator is never
                // advanced over the modified list.
                break;
            }
        }
    }

    /**
     * True only if a modifier with that id exists and has at least one used slice; an empty
     * modifier counts as absent.
     */
    public boolean hasModifier(int IdModifier) {
        for (TicketLineModifier tlm : this.modifiers) {
            if (tlm.getModifierId() == IdModifier && tlm.getUsedSlices().size() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first modifier with that id, or null when none has it.
     */
    public TicketLineModifier getTicketLineModifier(int IdModifier) {
        TicketLineModifier tlm;
        for (Iterator<TicketLineModifier> iterator = this.modifiers.iterator(); iterator.hasNext(); ) {
            tlm = iterator.next();
            if (tlm.getModifierId() == IdModifier)
                return tlm;
        }

        return null;
    }

    /**
     * Makes the line free. It records the current price as default if none is saved, zeroes the
     * product and format prices, applies the same to every sub-line, and marks the line modified.
     */
    public void inviteLine(boolean inviteAll) {

        // Unless inviteAll is set, lines that are credited (udsabonadas > 0, linked through
        // abonoDe, or negative units) are left unchanged. The same check runs on each sub-line, so
        // a credited sub-line keeps its price while its parent is zeroed.
        if (!inviteAll && (this.getUdsAbonadas() > 0 || this.getAbonoDe() != null || this.getUnits() < 0))
            //no me permite invitar un producto abonado parcial o completamente
            return;

        // The first recorded price is preserved, so repeated invitations or a later changePrice do
        // not overwrite the original.
        if (this.getDefaultPrice() == null) {
            Amount dp = this.getPrice();
            this.setDefaultPrice(new Amount(dp.doubleValue(), dp.getCurrency()));
        }

        this.getProduct().setPrice(new Amount(0));

        if (this.getFormat() != null)
            this.getFormat().setPrice(new Amount(0));

        //Invitar los modificadores
        for (TicketLineModifier tlm : this.getModifiers()) {
            for (TicketModifierSlice tms : tlm.getUsedSlices()) {
                for (TicketLine l : tms.getLines()) {
                    l.inviteLine(inviteAll);
                }
            }
        }

        this.setModified(true);
    }

    /**
     * Sets a new unit price for the line. The total of the direct sub-lines' line prices is
     * subtracted first, so base plus sub-lines equals newPrice. The result is written to both
     * format and product, and the line is marked modified. Example: newPrice 12 with sub-lines
     * totalling 3 gives a base of 9.
     */
    public void changePrice(Amount newPrice) {
        if (this.getDefaultPrice() == null) {
            Amount actualPrice = this.getPrice();
            this.setDefaultPrice(new Amount(actualPrice.doubleValue(), actualPrice.getCurrency()));
        }

        Amount incPrice = new Amount(0, newPrice.getCurrency()); // incremento precio de las lineas del modificador
        try {
            // getModifierLines also counts comments, so a line with comments but no modifier lines
            // still enters the loop, which then finds no sub-lines.
            if (this.getProduct().isMenu() || (this.getModifiers() != null && this.getModifierLines() > 0)) {
                for (TicketLineModifier tlm : this.getModifiers()) {
                    for (TicketModifierSlice tlms : tlm.getUsedSlices())
                        for (TicketLine tl : tlms.getLines())
                            incPrice = incPrice.add(tl.getTotalLinePrice());
                }
            }

        } catch (Exception e) {
            incPrice = new Amount(0, newPrice.getCurrency()); //Si falla -> cero
        }

        // Currency of the result comes from newPrice, through the incPrice Amount created with
        // that currency.
        Amount newPrice1 = newPrice.subtract(incPrice); //precio del producto sin incrementos de modificadores

        if (this.getFormat() != null)
            this.getFormat().setPrice(new Amount(newPrice1.doubleValue(), newPrice1.getCurrency()));

        this.getProduct().setPrice(new Amount(newPrice1.doubleValue(), newPrice1.getCurrency()));
        this.setModified(true);
    }

    /**
     * True when at least one sub-line is not cancelled (anulado); scans every sub-line without
     * stopping early.
     */
    public boolean hasModifiersToShow() {
        boolean result = false;
        TicketLineModifier tlm;
        for (Iterator<TicketLineModifier> iterator = this.getModifiers().iterator(); iterator.hasNext(); ) {
            tlm = iterator.next();
            for (Iterator<TicketModifierSlice> iteratorTMS = tlm.getUsedSlices().iterator(); iteratorTMS.hasNext(); ) {
                TicketModifierSlice tms = iteratorTMS.next();
                for (Iterator<TicketLine> iteratorTTL = tms.getLines().iterator(); iteratorTTL.hasNext(); ) {
                    TicketLine ttl = iteratorTTL.next();
                    if (ttl.getAnulado() == false) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Linear search returning the first index with that modifier id, or -1 when absent.
     */
    private int GetIndexModifier(int idModifier, List<TicketLineModifier> m) {
        int r = -1;

        for (int i = 0; i < m.size(); i++) {
            if (m.get(i).getModifierId() == idModifier) {
                r = i;
                break;
            }
        }
        return r;
    }

    /**
     * For each modifier flagged as expensive-portion, reprices the slice lines so the whole item
     * costs as much as its most expensive portion. Pass one sums initial prices per slice and
     * keeps the largest sum. Pass two gives each half (TOP, BOTTOM) maxValue/2 and each quarter
     * maxValue/4, shared among that slice's lines by initial-price weight.
     */
    public void recalculateSlicesPrice() {
        HashMap<Integer, Double> slicesPriceMap = new HashMap<Integer, Double>();
        //busco los midificadores
        Iterator<TicketLineModifier> iteratorModif = this.getModifiers().iterator();
        while (iteratorModif.hasNext()) {
            TicketLineModifier modif = iteratorModif.next();
            try {
                // MOrder is built per modifier only to read its current modifier's
                // isExpensivePortion flag; any exception from it or from the repricing is printed
                // and that modifier is skipped.
                MOrder newOrder = new MOrder(this, this.getUnits(), modif.getModifierId());
                slicesPriceMap.clear();
                double maxValue = 0;

                if (newOrder.getCurrentModifier().isExpensivePortion()) {
                    //busco el precio mas Caro

                    Iterator<TicketModifierSlice> iteratorSlice = modif.getUsedSlices().iterator();
                    // por cada slice busco el array de productos
                    while (iteratorSlice.hasNext()) {
                        TicketModifierSlice slice = iteratorSlice.next();

                        Iterator<TicketLine> iteratorProductsSlice = slice.getLines().iterator();
                        // por cada producto del slice lo añado al arrayy y sumo su precio
                        while (iteratorProductsSlice.hasNext()) {
                            TicketLine sliceLine = iteratorProductsSlice.next();
                            // Running sum per slice id, so several lines on one slice add up (TOP
                            // with 6 and 4 gives 10).
                            if (slicesPriceMap.get(slice.getSlice().getSliceId()) != null) {
                                double value = slicesPriceMap.get(slice.getSlice().getSliceId()) + sliceLine.getProduct().getInitialPrice();
                                slicesPriceMap.put(slice.getSlice().getSliceId(), value);
                            } else
                                slicesPriceMap.put(slice.getSlice().getSliceId(), sliceLine.getProduct().getInitialPrice());

                            //check max value
                            if (slicesPriceMap.get(slice.getSlice().getSliceId()) > maxValue)
                                maxValue = slicesPriceMap.get(slice.getSlice().getSliceId());

                        }

                    }

                    //End of check
                    //Recalcular
                    Iterator<TicketModifierSlice> iteratorSlice2 = modif.getUsedSlices().iterator();
                    // por cada slice busco el array de productos
                    while (iteratorSlice2.hasNext()) {
                        TicketModifierSlice slice = iteratorSlice2.next();

                        Iterator<TicketLine> iteratorProductsSlice = slice.getLines().iterator();
                        // por cada producto del slice reparto el precio mas caro segun su peso en el slice
                        while (iteratorProductsSlice.hasNext()) {
                            TicketLine sliceLine = iteratorProductsSlice.next();

                            // Slice positions not listed in these cases keep their current prices.
                            switch (slice.getSlice()) {
                                case TOP:
                                case BOTTOM:
                                    // Example: TOP lines with 6 and 4 (sum 10) and a BOTTOM line
                                    // with 8; maxValue is 10. The TOP lines become 5 × 60 / 100 =
                                    // 3 and 2, and BOTTOM becomes 5. Total 10.
                                    double newValue = ((maxValue / 2) * ((sliceLine.getProduct().getInitialPrice() * 100 ) / (slicesPriceMap.get(slice.getSlice().getSliceId())))) / 100;
                                    // Lines whose current price is zero or less (for example
                                    // invited lines) keep that price instead of being repriced.
                                    if (sliceLine.getProduct() != null && sliceLine.getProduct().getPrice().doubleValue() > 0) {
                                        sliceLine.getProduct().setPrice(new Amount(newValue));
                                    }
                                    break;
                                case TOP_LEFT:
                                case TOP_RIGHT:
                                case BOTTOM_LEFT:
                                case BOTTOM_RIGHT:

                                    double newValue2 = ((maxValue / 4) * ((sliceLine.getProduct().getInitialPrice() * 100) / slicesPriceMap.get(slice.getSlice().getSliceId()))) / 100;
                                    if (sliceLine.getProduct() != null && sliceLine.getProduct().getPrice().doubleValue() > 0) {
                                        sliceLine.getProduct().setPrice(new Amount(newValue2));
                                    }
                                    break;
                            }
                        }

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Flattens only the direct sub-lines of every modifier and slice into a new list; nested
     * sub-lines are not included.
     */
    public List<TicketLine> getMenuProducts() {
        List<TicketLine> currentMenuLines = new ArrayList<>();

        Iterator<TicketLineModifier> iteratorModif = this.getModifiers().iterator();
        while (iteratorModif.hasNext()) {
            TicketLineModifier modif = iteratorModif.next();

            Iterator<TicketModifierSlice> iteratorSlice = modif.getUsedSlices().iterator();
            while (iteratorSlice.hasNext()) {
                TicketModifierSlice slice = iteratorSlice.next();

                Iterator<TicketLine> iteratorProductsSlice = slice.getLines().iterator();
                while (iteratorProductsSlice.hasNext()) {
                    TicketLine currentLine = iteratorProductsSlice.next();

                    currentMenuLines.add(currentLine);
                }

            }

        }

        return currentMenuLines;
    }

    /**
     * Zeroes the format price of direct sub-lines that are NO and have a format; deeper levels and
     * lines without a format are untouched.
     */
    public void calcFormatPricesNO() {
        Iterator<TicketLineModifier> iteratorModif = this.getModifiers().iterator();
        while (iteratorModif.hasNext()) {
            TicketLineModifier modif = iteratorModif.next();

            Iterator<TicketModifierSlice> iteratorSlice = modif.getUsedSlices().iterator();
            while (iteratorSlice.hasNext()) {
                TicketModifierSlice sliceModif = iteratorSlice.next();

                Iterator<TicketLine> iteratorSlices = sliceModif.getLines().iterator();
                while (iteratorSlices.hasNext()) {
                    TicketLine lineSlice = iteratorSlices.next();
                    //POR CADA LINEA, SI TIENE FORMATO Y TIENE NO CALCULO EL FORMATO PONIENDO SU PRECIO A 0
                    if (lineSlice.isNo() && lineSlice.getFormat() != null) {
                        lineSlice.getFormat().setPrice(new Amount(0));
                    }
                }
            }
        }
    }

    /**
     * For menu products, collects the direct sub-lines whose product has isControlarUnidades set;
     * non-menu lines always return an empty list.
     */
    public ArrayList<TicketLine> getModificadoresControlUnidades() {
        ArrayList<TicketLine> result = new ArrayList<>();
        if (this.product.isMenu()) {
            List<TicketLineModifier> llm = this.modifiers;
            for (TicketLineModifier modif : llm) {
                for (TicketModifierSlice slice : modif.getUsedSlices()) {
                    for (TicketLine line : slice.getLines()) {
                        if (line.getProduct().isControlarUnidades()) {
                            result.add(line);
                        }
                    }
                }
            }
            return result;
        } else {
            return result;
        }
    }
}
