/*
 * Holds one sellable item's catalogue data (ids, tax ids, colours, price and price limits, and
 * many flags) and serves it to the AItemAccessor overrides for description, colours, image, price
 * text and selection. Every field has a setter, and most also have a with method that assigns it
 * and returns this, so values can be chained after a constructor. Only the menu, byDose and
 * autoModifiers flags decide the ticket-line steps and whether the product counts as complex.
 * Identity for equals, hashCode and getId rests on productId, and Clone overwrites this object's
 * fields with another product's values.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.entities.accessors.AItemAccessor;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.types.ETicketLineStep;

import java.util.ArrayList;
import java.util.List;

public class Product extends AItemAccessor {

	private static final long serialVersionUID = 7284457119457929057L;

	/**
	 * Defaults to -1, the same id the no-argument constructor passes. equals, hashCode and getId
	 * all derive from it, so changing it while the product sits in a hash-based collection leaves
	 * the entry filed under the old hash.
	 */
	private int productId = -1;
	private String reference = "";
	private String description = "";
	private int idTaxSale1 = -1;
	private int idTaxSale2 = -1;
	private boolean kit = false;
	private boolean byWeight = false; 
	private int backgroundColor = -13608538;
	private long foregroundColor = 0L;
	private boolean discontinued = false;
	private boolean byDose = false;
	private boolean menu = false;
	private boolean comment = false;
	private boolean macro = false;
	private boolean noDisponible = false;
	private boolean autoModifiers = false;
	private boolean ModifiersNoAuto = false;
	/**
	 * Starts as a zero Amount, and setPrice replaces null with a zero Amount, so this class never
	 * hands out a null price.
	 */
	private Amount price = new Amount(0);
	/**
	 * Starts at 0, but the three- and four-argument constructors set it to -1, so a product built
	 * with Product(int) differs here from one built any other way.
	 */
	private int idSalesRate = 0;
	/**
	 * The setter, the with method and Clone all store the array reference they are given; no copy
	 * is made, so the bytes are shared with the caller.
	 */
	private byte[] image = null;
	private int orden = 0;
	private boolean rootLevelProduct = true;
	private int parentModifier = -1;
	private boolean selected = false;
	private boolean freePrice = false;
	/**
	 * Both limits start as zero Amounts, but their setters store null unchanged, unlike setPrice.
	 * Clone calls toBigDecimal on the source's limits, so those must be non-null before cloning
	 * from it.
	 */
	private Amount minPrice = new Amount(0);
	private Amount maxPrice = new Amount(0);
	private boolean selectableAllTurns = true;
	private boolean esOferta = false;
	private boolean noDtoAplicable = false;
	private boolean ForzarUdsEnterasVenta = false;
	private int position = -1;
	private boolean hasFormats = false;
	private double initialPrice = 0.0;
	
	private int codFavorito = 0; 
	
	private String descSeccion = "";
	
	private boolean completarPlatosMenu = false;
	private String alergenos = "";
	
	private boolean  requestComment = false;

	private boolean  controlarUnidades = false;

	private int codFormato = 0;
	
	/**
	 * Sets only the id and codFavorito; every other field keeps its initializer, so idSalesRate
	 * stays 0 and reference stays empty.
	 */
	public Product(int productId) {
		setProductId(productId);
		setCodFavorito(0);
	}
	
	public void setProductId(int productId) { this.productId = productId; }
	public int getProductId() { return productId; }
	public Product withProductId(int productId) { 
		this.productId = productId; 
		return this; 
	}

	public void setReference(String reference) { this.reference = reference; }
	public String getReference() { return reference; }
	public Product withReference(String reference) { 
		this.reference = reference; 
		return this; 
	}

	public void setDescription(String description) { this.description = description; }
	@Override
	public String getDescription() { return description; }
	public Product withDescription(String description) { 
		this.description = description; 
		return this; 
	}

	public void setIdTaxSale1(int idTaxSale1) { this.idTaxSale1 = idTaxSale1; }
	public int getIdTaxSale1() { return idTaxSale1; }
	public Product withIdTaxSale1(int idTaxSale1) { 
		this.idTaxSale1 = idTaxSale1; 
		return this; 
	}

	public void setIdTaxSale2(int idTaxSale2) { this.idTaxSale2 = idTaxSale2; }
	public int getIdTaxSale2() { return idTaxSale2; }
	public Product withIdTaxSale2(int idTaxSale2) { 
		this.idTaxSale2 = idTaxSale2; 
		return this; 
	}

	public void setKit(boolean kit) { this.kit = kit; }
	public boolean isKit() { return kit; }
	public Product withKit(boolean kit) { 
		this.kit = kit; 
		return this; 
	}

	public void setByWeight(boolean byWeight) { this.byWeight = byWeight; }
	public boolean isByWeight() { return byWeight; }
	public Product withByWeight(boolean byWeight) { 
		this.byWeight = byWeight; 
		return this; 
	}

	public void setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; }
	@Override
	public int getBackgroundColor() { return backgroundColor; }
	public Product withBackgroundColor(int backgroundColor) { 
		this.backgroundColor = backgroundColor; 
		return this; 
	}

	public void setForegroundColor(long foregroundColor) { this.foregroundColor = foregroundColor; }
	public long getForegroundColor() { return foregroundColor; }
	public Product withForegroundColor(long foregroundColor) { 
		this.foregroundColor = foregroundColor; 
		return this; 
	}

	public void setDiscontinued(boolean discontinued) { this.discontinued = discontinued; }
	public boolean isDiscontinued() { return discontinued; }
	public Product withDiscontinued(boolean discontinued) { 
		this.discontinued = discontinued; 
		return this; 
	}

	/**
	 * When menu is false, this flag adds the FORMAT step in getTicketLineSteps and makes isComplex
	 * true.
	 */
	public void setByDose(boolean byDose) { this.byDose = byDose; }
	public boolean isByDose() { return byDose; }
	public Product withByDose(boolean byDose) { 
		this.byDose = byDose; 
		return this; 
	}

	/**
	 * When true, this flag alone decides the ticket-line steps: getTicketLineSteps returns just
	 * MENU and ignores byDose and autoModifiers.
	 */
	public void setMenu(boolean menu) { this.menu = menu; }
	public boolean isMenu() { return menu; } 
	public Product withMenu(boolean menu) { 
		this.menu = menu;
		return this;
	}

	public void setComment(boolean comment) { this.comment = comment; }
	@Override
	public boolean isComment() { return comment; } 
	public Product withComment(boolean comment) { 
		this.comment = comment;
		return this;
	}
	
	public void setMacro(boolean macro) { this.macro = macro; }
	public boolean isMacro() { return macro; } 
	public Product withMacro(boolean macro) { 
		this.macro = macro;
		return this;
	}
	
	public void setNoDisponible(boolean noDisponible) { this.noDisponible = noDisponible; }
	@Override
	public boolean isNoDisponible() { return noDisponible; } 
	public Product withNoDisponible(boolean noDisponible) { 
		this.noDisponible = noDisponible;
		return this;
	}

	/**
	 * When menu is false, this flag adds the MODIFIERS step after any FORMAT step, and it makes
	 * isComplex true by itself.
	 */
	public void setAutoModifiers(boolean autoModifiers) { this.autoModifiers = autoModifiers; }
	public boolean hasAutoModifiers() { return autoModifiers; } 
	public Product withAutoModifiers(boolean autoModifiers) { 
		this.autoModifiers = autoModifiers;
		return this;
	}

	public void setModifiersNoAuto(boolean ModifiersNoAuto) { this.ModifiersNoAuto = ModifiersNoAuto; }
	public boolean hasModifiersNoAuto() { return ModifiersNoAuto; } 
	public Product withModifiersNoAuto(boolean ModifiersNoAuto) { 
		this.ModifiersNoAuto = ModifiersNoAuto;
		return this;
	}
	
	/**
	 * withPrice goes through this setter, so it gets the same null-to-zero substitution; the other
	 * with methods assign their field directly.
	 */
	public void setPrice(Amount price) { this.price = (price == null ? new Amount(0) : price); }
	public Amount getPrice() { return price; }
	public Product withPrice(Amount price) { 
		setPrice(price); 
		return this; 
	}
	
	public int getIdSalesRate() { return idSalesRate;  }
	public void setIdSalesRate(int idSalesRate) { this.idSalesRate = idSalesRate; }
	public Product withIdSalesRate(int idSalesRate) { 
		this.idSalesRate = idSalesRate; 
		return this; 
	}

	public void setImage(byte[] image) { this.image = image; }
	@Override
	public byte[] getImage() { return image; }
	public Product withImage(byte[] image) { 
		this.image = image; 
		return this; 
	}

	public void setOrden(int orden) { this.orden = orden; }
	public int getOrden() { return orden; }
	public Product withOrden(int orden) { 
		this.orden = orden; 
		return this; 
	}

	public void setRootLevelProduct(boolean rootLevelProduct) { this.rootLevelProduct = rootLevelProduct; }
	public boolean isRootLevelProduct() { return rootLevelProduct; }
	public Product withRootLevelProduct(boolean rootLevelProduct) { 
		this.rootLevelProduct = rootLevelProduct; 
		return this; 
	}

	public void setParentModifier(int parentModifier) { this.parentModifier = parentModifier; }
	public int getParentModifier() { return parentModifier; }
	public Product withParentModifier(int parentModifier) { 
		this.parentModifier = parentModifier; 
		return this; 
	}

	public void setSelected(boolean selected) { this.selected = selected; }
	public boolean getSelected() { return selected; }
	public Product withSelected(boolean selected) { 
		this.selected = selected; 
		return this; 
	}

	public void setFreePrice(boolean freePrice) { this.freePrice = freePrice; }
	public boolean getFreePrice() { return freePrice; }
	public Product withFreePrice(boolean freePrice) { 
		this.freePrice = freePrice; 
		return this; 
	}

	/**
	 * Unlike setPrice, null is stored as given here and in setMaxPrice.
	 */
	public void setMinPrice(Amount minPrice) { this.minPrice = minPrice; }
	public Amount getMinPrice() { return minPrice; }
	public Product withMinPrice(Amount minPrice) { 
		this.minPrice = minPrice; 
		return this; 
	}

	public void setMaxPrice(Amount maxPrice) { this.maxPrice = maxPrice; }
	public Amount getMaxPrice() { return maxPrice; }
	public Product withMaxPrice(Amount maxPrice) { 
		this.maxPrice = maxPrice; 
		return this; 
	}

	public void setSelectableAllTurns(boolean selectableAllTurns) { this.selectableAllTurns = selectableAllTurns; }
	public boolean isSelectableAllTurns() { return selectableAllTurns; }
	public Product withSelectableAllTurns(boolean selectableAllTurns) { 
		this.selectableAllTurns = selectableAllTurns; 
		return this; 
	}

	public void setEsOferta(boolean esOferta) { this.esOferta = esOferta; }
	public boolean isEsOferta() { return esOferta; }
	public Product withEsOferta(boolean esOferta) { 
		this.esOferta = esOferta; 
		return this; 
	}

	public void setNoDtoAplicable(boolean noDtoAplicable) { this.noDtoAplicable = noDtoAplicable; }
	public boolean isNoDtoAplicable() { return noDtoAplicable; }
	public Product withNoDtoAplicable(boolean noDtoAplicable) { 
		this.noDtoAplicable = noDtoAplicable; 
		return this; 
	}

	public void setForzarUdsEnterasVenta(boolean ForzarUdsEnterasVenta) { this.ForzarUdsEnterasVenta = ForzarUdsEnterasVenta; }
	public boolean isForzarUdsEnterasVenta() { return ForzarUdsEnterasVenta; }
	public Product withForzarUdsEnterasVenta(boolean ForzarUdsEnterasVenta) { 
		this.ForzarUdsEnterasVenta = ForzarUdsEnterasVenta; 
		return this; 
	}
	public void setPosition(int position) { this.position = position; }
	public int getPosition() { return position; }
	public Product withPosition(int position) { 
		this.position = position; 
		return this; 
	}
	public void setHasFormats(boolean hasFormats) { this.hasFormats = hasFormats; }
	public boolean hasFormats() { return hasFormats; }

	public void setInitialPrice(double initialPrice) { this.initialPrice = initialPrice; }
	public double getInitialPrice() { return initialPrice; }
	
	public int getCodFavorito() { return codFavorito; }
	public void setCodFavorito(int codFavorito) { this.codFavorito = codFavorito; }
	
	public String getDescSeccion(){ return descSeccion; }
	public void setDescSeccion(String descSeccion){ this.descSeccion = descSeccion; }

	public boolean  getCompletarPlatosMenu(){ return completarPlatosMenu; }
	public void setCompletarPlatosMenu(boolean completarPlatosMenu){ this.completarPlatosMenu = completarPlatosMenu; }
	
	public String getAlergenos(){ return alergenos; }
	public void setAlergenos(String alergenos){ this.alergenos = alergenos; }
	
	public boolean isRequestComment() { return requestComment; }
	public void setRequestComment(boolean requestComment) { this.requestComment = requestComment; }

	public boolean isControlarUnidades() { return controlarUnidades; }
	public void setControlarUnidades(boolean controlarUnidades) { this.controlarUnidades = controlarUnidades; }

	public int getCodFormato() { return codFormato; }
	public void setCodFormato(int codFormato) { this.codFormato = codFormato; }
	
	/**
	 * The same three flags drive getTicketLineSteps, so this returns true exactly when that list
	 * would be non-empty.
	 */
	public boolean isComplex() {
		return isMenu() || isByDose() || hasAutoModifiers();
	}
	
	/**
	 * Builds a new list on each call. With menu true the result is [MENU] whatever the other flags
	 * say. With menu false, byDose true and autoModifiers true it is [FORMAT, MODIFIERS], in that
	 * order. With all three false it is an empty list.
	 */
	public List<ETicketLineStep> getTicketLineSteps() {
		List<ETicketLineStep> steps = new ArrayList<>();
		
		if(isMenu()) {
			steps.add(ETicketLineStep.MENU);
		} else {
			if(isByDose()) {
				steps.add(ETicketLineStep.FORMAT);
			}
			
			if(hasAutoModifiers())  {
				steps.add(ETicketLineStep.MODIFIERS);
			}
		}
		
		return steps;
	}
	
	/**
	 * Nothing is cached: each call builds a new TicketLinePath from a freshly computed step list,
	 * so it reflects the flags as they are at call time.
	 */
	public TicketLinePath getTicketLinePath() {
		return new TicketLinePath(getTicketLineSteps());
	}

	/**
	 * Delegates to the three-argument constructor with id -1, an empty description and a zero
	 * price, so it also gets idSalesRate -1 and the explicit flag resets.
	 */
	public Product() {
		this(-1, "", new Amount(0));
	}

	/**
	 * The three-argument constructor runs first and sets the default colour, so the given colour
	 * must be applied afterwards or it would be overwritten.
	 */
	public Product(int productId, String description, Amount price, int backgroundColor) {
		this(productId, description, price);
		setBackgroundColor(backgroundColor);
	}

	/**
	 * Resets the listed fields explicitly, which sets idSalesRate to -1 instead of its initializer
	 * 0. Fields not touched here, such as byDose, menu, comment, macro, noDisponible, position and
	 * codFormato, keep their initializer values.
	 */
	public Product(int productId, String description, Amount price) {
		setProductId(productId);
		setDescription(description);
		setReference("");
		setPrice(price);
		
		setBackgroundColor(-13608538);//Default product color.
		setIdSalesRate(-1);
		setIdTaxSale1(-1);
		setIdTaxSale2(-1);
		
		setDiscontinued(false);
		setByWeight(false);
		setForegroundColor(0);
		setKit(false);

		setAutoModifiers(false);
		setFreePrice(false);
		setMinPrice(new Amount(0));
		setMaxPrice(new Amount(0));
		setNoDtoAplicable(false);
		setModifiersNoAuto(false);
		
		setForzarUdsEnterasVenta(false);
		setCodFavorito(0);
		setCompletarPlatosMenu(false);
		setAlergenos("");
		setRequestComment(false);
		setControlarUnidades(false);
	}

	/**
	 * Matches the three-argument constructor except that it takes a reference. It stops after
	 * codFavorito, so completarPlatosMenu, alergenos, requestComment and controlarUnidades keep
	 * their initializers (false, empty, false, false), which are the same values the other
	 * constructor assigns.
	 */
	public Product(int productId, String description, String reference, Amount price) {
		setProductId(productId);
		setDescription(description);
		setReference(reference);
		setPrice(price);
		
		setBackgroundColor(-13608538);//Default product color.
		setIdSalesRate(-1);
		setIdTaxSale1(-1);
		setIdTaxSale2(-1);
		
		setDiscontinued(false);
		setByWeight(false);
		setForegroundColor(0);
		setKit(false);

		setAutoModifiers(false);
		setFreePrice(false);
		setMinPrice(new Amount(0));
		setMaxPrice(new Amount(0));
		setNoDtoAplicable(false);
		setModifiersNoAuto(false);
		
		setForzarUdsEnterasVenta(false);
		setCodFavorito(0);
	}
	
	@Override
	public String getPriceString() {
		try {
			return getPrice().divide(new Amount(priceAdjustment)).toString();
		} catch (Exception e) {
			return "";
		}
	}
	
	// Divisor aplicado al precio en getPriceString
	private int priceAdjustment = 1;
	/**
	 * No range check is made. With a price of 250 and an adjustment of 100 the text comes from
	 * 2.5. A zero divisor is not rejected here; if the division throws on it, getPriceString
	 * returns an empty string.
	 */
	public void setPriceAdjustment(int priceAdjustment) { this.priceAdjustment = priceAdjustment; }
	
	@Override
	public boolean isSelected() {
		// Reads the same field as getSelected, so the accessor view and the bean getter always
		// agree.
		return getSelected();
	}
	
	@Override
	public boolean isFormat() {
		// Always false for Product, whatever byDose or hasFormats hold.
		return false;
	}
	
	@Override
	public boolean equals(Object obj) {
		// A null argument or another type fails the instanceof test and returns false. Only
		// productId is compared, so products with different descriptions or prices but the same id
		// are equal.
		if(!(obj instanceof Product)) return false;
		return ((Product)obj).getProductId() == this.getProductId();
	}
	
	@Override
	public boolean hasPrice() {
		// The field is never null through this class's setters, so the null check matters only if
		// getPrice is overridden. The abs() of the price is compared with 0.0001, so a price of
		// -0.5 counts while 0.00005 does not.
		return getPrice() != null && getPrice().abs().compareTo(new Amount(0.0001)) >= 0;
	}
	
	@Override
	public int hashCode() {
		// Id 7 hashes to 7 whatever the comment flag holds, matching equals, which compares only the id.
		return getProductId();
	}
	
	/**
	 * Overwrites this product with selectedProduct's values, so selectedProduct must be non-null.
	 * Price, minPrice and maxPrice are rebuilt as new Amounts from their BigDecimal and currency,
	 * so this product does not hold the source's Amount instances. The image array and the
	 * rendering metadata are passed along as returned. Fields not listed here, such as position,
	 * codFormato, descSeccion and priceAdjustment, keep this object's current values.
	 */
	public void Clone(Product selectedProduct) {
		setAutoModifiers(selectedProduct.autoModifiers);
		setBackgroundColor(selectedProduct.getBackgroundColor());
		setByDose(selectedProduct.byDose);
		setByWeight(selectedProduct.byWeight);
		setComment(selectedProduct.comment);
		setDescription(selectedProduct.getDescription());
		setDiscontinued(selectedProduct.discontinued);
		setForegroundColor(selectedProduct.getForegroundColor());
		setFreePrice(selectedProduct.getFreePrice());
		setIdSalesRate(selectedProduct.getIdSalesRate());
		setIdTaxSale1(selectedProduct.getIdTaxSale1());
		setIdTaxSale2(selectedProduct.getIdTaxSale2());
		setImage(selectedProduct.getImage());
		setKit(selectedProduct.isKit());
		setMacro(selectedProduct.isMacro());
		setMaxPrice(new Amount(selectedProduct.getMaxPrice().toBigDecimal(), selectedProduct.getMaxPrice().getCurrency()));
		setMenu(selectedProduct.isMenu());
		setMinPrice(new Amount(selectedProduct.getMinPrice().toBigDecimal(), selectedProduct.getMinPrice().getCurrency()));
		setNoDisponible(selectedProduct.noDisponible);
		setOrden(selectedProduct.getOrden());
		setParentModifier(selectedProduct.getParentModifier());
		setPreparedRenderingMetadata(selectedProduct.getPreparedRenderingMetadata());
		setPrice(new Amount(selectedProduct.getPrice().toBigDecimal(), selectedProduct.getPrice().getCurrency()));
		setProductId(selectedProduct.getProductId());
		setReference(selectedProduct.getReference());
		setRootLevelProduct(selectedProduct.rootLevelProduct);
		setSelectableAllTurns(selectedProduct.selectableAllTurns);
		setSelected(selectedProduct.selected);
		setNoDtoAplicable(selectedProduct.isNoDtoAplicable());
		setModifiersNoAuto(selectedProduct.hasModifiersNoAuto());
		setForzarUdsEnterasVenta(selectedProduct.isForzarUdsEnterasVenta());
		setHasFormats(selectedProduct.hasFormats());
		setCodFavorito(selectedProduct.getCodFavorito());
		setCompletarPlatosMenu(selectedProduct.getCompletarPlatosMenu());
		setAlergenos(selectedProduct.getAlergenos());
		setRequestComment(selectedProduct.isRequestComment());
		setInitialPrice(selectedProduct.getInitialPrice());
		setControlarUnidades(selectedProduct.isControlarUnidades());
	}
	
	@Override
	public int getId() {
		// Returns productId, so the accessor's id matches the value equals compares.
		return getProductId();
	}
}
